/*
 * Two import modes; DataImportContext keeps its own replaceData flag rather than this enum.
 */
package co.melnoria.projects.data.movement;

public enum ImportType {
	INSERT_UPDATE, REPLACE
}
