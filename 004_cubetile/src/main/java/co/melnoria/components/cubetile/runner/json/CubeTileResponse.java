/*
 * Response written by CubeTileApplication, carrying only BaseJobResponse's fields.
 */
package co.melnoria.components.cubetile.runner.json;

import co.melnoria.components.shared.models.BaseJobResponse;

public class CubeTileResponse extends BaseJobResponse {}
