/*
 * Puts a ReCap project XML into zip-format .rcp archives. write and rewrite build a fresh archive
 * holding a single entry named after the scene id plus ".xml". replace instead swaps the existing
 * XML entry inside an archive and keeps its other entries and its entry name.
 */
package co.melnoria.plantview.local.components.recapconverter.io;

import co.melnoria.components.xparser.XPathParser;
import co.melnoria.plantview.local.components.io.metadata.AutodeskRecapMetadataReader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;

public class RecapXmlWriter
{
	/**
	 * Files.newOutputStream creates or truncates rcpPath, so any earlier content of that file is
	 * lost.
	 */
	public static void write(String sceneId, Path rcpPath, XPathParser xml) throws IOException
	{
		write(zipEntryBySceneId(sceneId), rcpPath, xml);
	}

	public static void rewrite(String sceneId, Path rcpPath, XPathParser xml) throws IOException
	{
		// The temporary name is the absolute path with the current milliseconds appended, e.g.
		// "a.rcp" becomes "a.rcp12345".
		String tempRcpPathName = rcpPath.toAbsolutePath().toString().concat(String.valueOf(System.currentTimeMillis()));
		Path tempRcpPath = Paths.get(tempRcpPathName);

		write(zipEntryBySceneId(sceneId), tempRcpPath, xml);

		// The original is deleted only after the temporary archive is fully written, so a failing
		// write leaves it untouched.
		Files.deleteIfExists(rcpPath);
		Files.move(tempRcpPath, rcpPath);
	}

	public static void replace(Path rcpPath, XPathParser xml) throws IOException
	{
		ZipFile rcpFile = new ZipFile(rcpPath.toFile());
		Optional<FileHeader> xmlHeader = AutodeskRecapMetadataReader.getRcpXmlHeader(rcpPath, rcpFile);
		// With no XML entry found, the archive is left unchanged and nothing signals it.
		if (xmlHeader.isPresent())
		{
			FileHeader xmlFile = xmlHeader.get();
			// The old entry is removed before the new stream is added under its name, so the name
			// is not held twice.
			rcpFile.removeFile(xmlFile);
			rcpFile.addStream(xml.getInputStream(), zipEntryByFilename(xmlFile.getFileName()));
		}
	}

	private static void write(ZipParameters entry, Path rcpPath, XPathParser xml) throws IOException
	{
		// Closing the stream finishes the zip and closes the underlying file stream.
		try (ZipOutputStream rcpZip = new ZipOutputStream(Files.newOutputStream(rcpPath)))
		{
			rcpZip.putNextEntry(entry);
			xml.writeTo(rcpZip);
			rcpZip.closeEntry();
		}
	}

	private static ZipParameters zipEntryByFilename(String filename)
	{
		ZipParameters entry = new ZipParameters();
		entry.setFileNameInZip(filename);
		return entry;
	}

	private static ZipParameters zipEntryBySceneId(String sceneId)
	{
		return zipEntryByFilename(filenameInZip(sceneId));
	}

	private static String filenameInZip(String sceneId)
	{
		// e.g. scene id "s1" gives entry "s1.xml".
		return sceneId.concat(".xml");
	}

	private RecapXmlWriter()
	{

	}
}
