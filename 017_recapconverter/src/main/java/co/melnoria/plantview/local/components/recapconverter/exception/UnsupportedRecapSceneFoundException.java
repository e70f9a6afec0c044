/*
 * Reports scenes the converter cannot process and keeps the list so callers can show them.
 */
package co.melnoria.plantview.local.components.recapconverter.exception;

import co.melnoria.plantview.local.components.recapconverter.io.RecapScene;

import java.util.List;

public class UnsupportedRecapSceneFoundException extends ConverterException {

	private List<RecapScene> unsupporteScenes;

	/**
	 * Returns the list given to the constructor, which may be null.
	 */
	public List<RecapScene> getScenes() {
		return unsupporteScenes;
	}

	public UnsupportedRecapSceneFoundException(List<RecapScene> unsupporteScenes) {
		super();
		this.unsupporteScenes = unsupporteScenes;
	}

	@Override
	public String toString() {
		// A null list prints as "Unsupported scenes []".
		return "Unsupported scenes [" + (unsupporteScenes != null ? "unsupporteScenes=" + unsupporteScenes : "") + "]";
	}

}
