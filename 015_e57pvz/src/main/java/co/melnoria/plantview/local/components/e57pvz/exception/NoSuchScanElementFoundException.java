/*
 * Raised when a requested scan element cannot be found.
 */
package co.melnoria.plantview.local.components.e57pvz.exception;

public class NoSuchScanElementFoundException extends E57PvzException { }
