/*
 * Raised when no scan is available to compress.
 */
package co.melnoria.plantview.local.components.e57pvz.exception;

public class NoSuchScanToCompressFoundException extends E57PvzException { }
