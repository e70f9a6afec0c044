/*
 * Marker analyzer exception that declares no members, so it has only the implicit default
 * constructor.
 */
package co.melnoria.plantview.local.components.analyzer.engine.exception;

public class NoSuchElementToProcessException
        extends
        AnalyzerException {

}
