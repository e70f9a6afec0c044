/*
 * Buffers a child process's whole standard output as bytes, then decodes it as UTF-8 text; read it
 * after SystemProcess.exec returns, since exec waits for the reader thread.
 */
package co.melnoria.components.sysprocess.impl;

import co.melnoria.components.sysprocess.StdOutReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Keeps the whole standard output of a child process in memory.
 */
public class ByteArrayStdOutReader implements StdOutReader {

	/**
	 * Empty until read, so the getters then give an empty text.
	 */
	private byte[] response = new byte[0];

	@Override
	public void readFrom(InputStream standardOut) throws IOException {
		this.response = standardOut.readAllBytes();
	}

	public String getResponseUTF8() {
		return new String(response, StandardCharsets.UTF_8);
	}

	public List<String> getResponseLinesUTF8() {
		return getResponseUTF8().lines().collect(Collectors.toList());
	}
}
