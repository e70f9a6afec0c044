/*
 * Request naming an input file path and the index of the scan inside it; the index is boxed, so it
 * reads null when unset, and toString prints both.
 */
package co.melnoria.plantview.local.components.e57pvz.io;

import java.nio.file.Path;

/**
 * The VPZ plug-in's request: one scan of an E57 file.
 */
public class VpzCompressorRequest {

	protected Path input;

	protected Integer index;

	public Path getInput() {
		return input;
	}

	public void setInput(Path input) {
		this.input = input;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	@Override
	public String toString() {
		return "VpzCompressorRequest [input=" + input + ", index=" + index + "]";
	}

}
