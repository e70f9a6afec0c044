/*
 * Carries no fields or message; its type alone names the failure.
 */
package co.melnoria.plantview.local.components.recapconverter.exception;

public class NoSuchRecapToConvertFoundException extends ConverterException {
}
