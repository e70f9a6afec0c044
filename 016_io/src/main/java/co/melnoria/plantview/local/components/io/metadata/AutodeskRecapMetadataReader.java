/*
 * Reads scan metadata from a Recap RCP file, a zip archive holding an XML project description.
 * getRcpXml takes the first zip entry whose name ends in ".xml" and decodes it as UTF-8. read
 * parses that XML with XPathParser and fills a Scan from the single scene node: the UUID, the
 * translation as coordinates, and a north direction derived from the Z rotation. Failures to open,
 * decode or parse are rethrown as RuntimeException carrying the file path.
 */
package co.melnoria.plantview.local.components.io.metadata;

import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.io.IOUtils;
import co.melnoria.components.time.TimeUtils;
import co.melnoria.components.xparser.XNode;
import co.melnoria.components.xparser.XPathParser;
import co.melnoria.plantview.local.components.io.autodesk.RecapXmlHandler;
import co.melnoria.projects.domain.Coords;
import co.melnoria.projects.domain.Scan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class AutodeskRecapMetadataReader {

	/**
	 * Read the XML data of an RCP file.
	 * <ul>
	 * <li>Collect UUID, center and orientation.</li>
	 * </ul>
	 * 
	 */
	public static Scan read(Path rcpPath) {
		
		// A null result means the archive has no XML entry, reported as a decoding error.
		String rcpXml = getRcpXml(rcpPath);
		if (rcpXml == null) {
			throw new RuntimeException("Error decoding recap file '" + rcpPath);
		}
		
		Scan scan = null;
		try (BufferedReader metaReader = new BufferedReader(new StringReader(rcpXml))) {
			XPathParser xPathParser = new XPathParser(metaReader);
			scan = readBase(xPathParser);
		} catch (Throwable e) {
			throw new RuntimeException("Error reading recap metadata '" 
					+ rcpPath + "': " + ThrowableUtils.prettyPrintShort(e), e);
		}

		return scan;
	}
	
	/**
	 * Fills fields only when the XML lists exactly one scene; zero or several scenes return an
	 * empty Scan.
	 */
	private static Scan readBase(XPathParser xPathParser) {
		Scan scan = new Scan();
		List<XNode> nodes = RecapXmlHandler.listScenes(xPathParser);
		if (nodes.size() == 1) {
			XNode node = nodes.get(0);
			String uuid = node.getStringAttribute("Id");
			if (Objects.nonNull(uuid)) {
				// UUID: Id="{073d45f1-4793-489c-bb7b-236cdd06c091}"
				scan.setUuid(uuid.substring(1, (uuid.length() - 1)));
			}
			// The scan date is the time of reading, not a value from the file.
			scan.setScanDate(TimeUtils.now());
			XNode translation = node.evalNode("Translation");
			Coords coords = Coords.of(
					translation.getDoubleAttribute("x"),
					translation.getDoubleAttribute("y"),
					translation.getDoubleAttribute("z"));
			scan.setCoords(coords);
			XNode rotation = node.evalNode("Rotation");
			// Rotation for recap is zero to the left (West)
			scan.setNorthDirection(computeNorthDirection(rotation.getDoubleAttribute("z")));
		}
		return scan;
	}
	
	/**
	 * Returns null, not an exception, when no entry name ends in ".xml".
	 */
	public static String getRcpXml(Path rcpPath) {
		ZipFile rcpFile = new ZipFile(rcpPath.toFile());
		Optional<FileHeader> xmlHeader = getRcpXmlHeader(rcpPath, rcpFile);
		String xmlBuffer = null;
		if (xmlHeader.isPresent()) {
			FileHeader header = xmlHeader.get();
			try (
				InputStreamReader reader = new InputStreamReader(
						rcpFile.getInputStream(header), StandardCharsets.UTF_8)
			) {
				xmlBuffer = IOUtils.allBytesToString(reader);
			} catch (IOException e) {
				throw new RuntimeException("Error buffering recap xml data '" 
						+ rcpPath + "': " + ThrowableUtils.prettyPrintShort(e), e);
			}
		}
		return xmlBuffer;
	}
	
	/**
	 * The name match is case-sensitive and keeps only the first match in archive header order.
	 */
	public static Optional<FileHeader> getRcpXmlHeader(Path rcpPath, ZipFile rcpFile) {
		Optional<FileHeader> xmlHeader = Optional.empty();
		try {
			xmlHeader = rcpFile.getFileHeaders().stream()
					.filter(fh -> fh.getFileName().endsWith(".xml")).findFirst();
		} catch (ZipException e) {
			throw new RuntimeException("Error reading recap file headers '" 
					+ rcpPath + "': " + ThrowableUtils.prettyPrintShort(e), e);
		}
		return xmlHeader;
	}
	
	/**
	 * Same XML extraction as read, but hands back the parser so callers can run their own queries.
	 */
	public static XPathParser getRcpXmlParser(Path rcpPath) {
		
		String rcpXml = getRcpXml(rcpPath);
		if (rcpXml == null) {
			throw new RuntimeException("Error decoding recap file '" + rcpPath);
		}
		
		XPathParser xPathParser = null;
		try (BufferedReader metaReader = new BufferedReader(new StringReader(rcpXml))) {
			xPathParser = new XPathParser(metaReader);
		} catch (Throwable e) {
			throw new RuntimeException("Error reading recap metadata '" 
					+ rcpPath + "': " + ThrowableUtils.prettyPrintShort(e), e);
		}

		return xPathParser;
	}
	
	/**
	 * Shifts the West-based angle by -90 degrees and wraps results below -180 back into range: z =
	 * -100 gives -190, then 190 - 180 = 10 and 180 - 10 = 170. z = 30 gives -60 with no wrap. A
	 * null input is returned as null.
	 */
	public static Double computeNorthDirection(Double z) {
		// Rotation for recap is zero to the left (West)
		if (z != null) {
			z = z - 90d;
			if (z < -180d) {
				z = Math.abs(z) - 180d;
				z = 180d - z;
			}
		}
		return z;
	}
	
	
	private AutodeskRecapMetadataReader() {}

}
