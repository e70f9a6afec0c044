package co.melnoria.stubs.recap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for Autodesk ReCap's <code>decap.exe</code>, as the ReCap converter (017) runs it:
 * <code>decap --importWithLicense &lt;folder&gt; &lt;project&gt; &lt;scan.rcs&gt;...</code>.
 * <br>
 * Imports the scans into a new ReCap project: writes <code>&lt;folder&gt;/&lt;project&gt;.rcp</code> (a ZIP with the
 * project XML, one unstructured scene per scan, the scene id kept: the first <code>{guid}</code> in the scan's
 * header) and its <code>&lt;project&gt; Support</code> folder (a cache file per scan), and prints decap's
 * <code>[I]</code> and <code>[E]</code> lines. A scan that can't be read or has no id gives an <code>[E]</code> line
 * and no project.
 */
public final class Decap {

	private static final Pattern SCAN_ID = Pattern.compile("\\{[0-9A-Fa-f]{8}(-[0-9A-Fa-f]{4}){3}-[0-9A-Fa-f]{12}\\}");
	private static final int HEADER_LENGTH = 64 * 1024;

	public static void main(String[] args) {
		System.exit(run(args, System.out));
	}

	static int run(String[] args, PrintStream out) {
		if (args.length < 4 || !"--importWithLicense".equals(args[0])) {
			out.println("[E] usage: decap --importWithLicense <folder> <project> <scan.rcs>...");
			return 1;
		}
		Path folder = Paths.get(args[1]);
		String project = args[2];
		Map<Path, String> scans = new LinkedHashMap<>();
		for (int i = 3; i < args.length; i++) {
			Path scan = Paths.get(args[i]).toAbsolutePath();
			out.println("[I] Importing '" + scan + "'");
			String id = scanId(scan);
			if (id == null) {
				out.println("[E] '" + scan + "' is not a readable ReCap scan (no scan id)");
				return 1;
			}
			scans.put(scan, id);
		}
		try {
			Path cache = Files.createDirectories(folder.resolve(project + " Support").resolve("Temporary Cache Files"));
			StringBuilder shots = new StringBuilder();
			StringBuilder nodes = new StringBuilder();
			String defaultMapId = cacheId(project + "/Default Map");
			for (Map.Entry<Path, String> scan : scans.entrySet()) {
				String name = scan.getKey().getFileName().toString().replaceFirst("\\.[^.]*$", "");
				String cacheId = cacheId(scan.getValue());
				Files.writeString(cache.resolve(cacheId + ".rch"), "scan=" + scan.getKey() + "\nid=" + scan.getValue() + "\nsize="
						+ Files.size(scan.getKey()) + "\n");
				shots.append("\t\t<ShotInfo id=\"").append(cacheId).append("\" PCPid=\"").append(scan.getValue()).append("\" name=\"")
						.append(attribute(name)).append("\" type=\"UNSTRUCTURED\"/>\n");
				nodes.append("\t\t<VoxelTreeRunTime Id=\"").append(scan.getValue()).append("\">\n\t\t\t<NodeName Value=\"").append(attribute(name))
						.append("\"/>\n\t\t\t<RelativePath Value=\"").append(attribute(scan.getKey().toString()))
						.append("\"/>\n\t\t\t<Translation x=\"0\" y=\"0\" z=\"0\"/>\n\t\t\t<Rotation x=\"0\" y=\"0\" z=\"0\"/>\n\t\t</VoxelTreeRunTime>\n");
				out.println("[I] Scan " + scan.getValue() + " imported");
			}
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Autodesk>\n\t<Project>\n" + shots + "\t\t<map name=\"Default Map\" id=\""
					+ defaultMapId + "\"/>\n\t</Project>\n\t<Nodes>\n" + nodes + "\t</Nodes>\n</Autodesk>\n";
			Path rcp = folder.resolve(project + ".rcp");
			try (OutputStream file = Files.newOutputStream(rcp); ZipOutputStream zip = new ZipOutputStream(file)) {
				zip.putNextEntry(new ZipEntry(project + ".xml"));
				zip.write(xml.getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			out.println("[I] Project '" + rcp.toAbsolutePath() + "' written");
			return 0;
		} catch (IOException x) {
			out.println("[E] " + x);
			return 1;
		}
	}

	/** The scan id of the header, or <code>null</code>. */
	private static String scanId(Path scan) {
		if (!Files.isRegularFile(scan)) {
			return null;
		}
		try (InputStream in = Files.newInputStream(scan)) {
			Matcher id = SCAN_ID.matcher(new String(in.readNBytes(HEADER_LENGTH), StandardCharsets.ISO_8859_1));
			return id.find() ? id.group() : null;
		} catch (IOException x) {
			return null;
		}
	}

	/** A cache id (32 upper-case hex digits), the same for the same seed. */
	private static String cacheId(String seed) {
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase();
	}

	private static String attribute(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private Decap() {
	}
}
