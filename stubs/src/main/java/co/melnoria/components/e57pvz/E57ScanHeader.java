package co.melnoria.components.e57pvz;

import co.melnoria.components.shared.Utils;
import co.melnoria.components.shared.errors.StackTraceUtils;
import co.melnoria.components.shared.models.BaseJobResponse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;

import javax.imageio.ImageIO;

import org.zalvorio.data.Data3D;
import org.zalvorio.data.E57Reader;
import org.zalvorio.tree.FloatNode;
import org.zalvorio.tree.ImageFile;
import org.zalvorio.tree.IntegerNode;
import org.zalvorio.tree.Node;
import org.zalvorio.tree.ScaledIntegerNode;
import org.zalvorio.tree.StructureNode;
import org.zalvorio.tree.VectorNode;

/**
 * Stand-in (stubs/) for what Melnoria's E57 converter programs share, which is not in the project: their request and
 * response on the standard streams (<code>{"action":"COMPRESS","request":{"input":&lt;e57&gt;,"index":&lt;scan&gt;,...}}</code>
 * in, a {@link BaseJobResponse} out, the exit status is its code) and the header of the requested scan, read with
 * 001_co's E57 reader: name, grid size, point count, pose and acquisition date.
 */
public final class E57ScanHeader {

	/** E57 dates are GPS times: seconds since this instant. */
	private static final Instant GPS_EPOCH = Instant.parse("1980-01-06T00:00:00Z");

	/** What a converter writes for the scan of a request. */
	public interface Converter {
		void convert(E57ScanHeader scan, JsonNode request) throws IOException;
	}

	public final Path file;
	public final String name;
	public final int columns;
	public final int rows;
	public final long pointCount;
	public final boolean cartesian;
	/** x, y, z */
	public final double[] translation;
	/** w, x, y, z, of length 1 */
	public final double[] quaternion;
	/** acquisitionStart, or <code>null</code> */
	public final Instant date;

	private E57ScanHeader(Path file, Data3D data, double[] translation, double[] quaternion, Instant date) {
		this.file = file;
		this.name = data.name;
		this.columns = (int) data.indexBounds.columnMaximum + 1;
		this.rows = (int) data.indexBounds.rowMaximum + 1;
		this.pointCount = data.pointCount;
		this.cartesian = data.pointFields.cartesianX && data.pointFields.cartesianY && data.pointFields.cartesianZ;
		this.translation = translation;
		double norm = Math.sqrt(quaternion[0] * quaternion[0] + quaternion[1] * quaternion[1] + quaternion[2] * quaternion[2] + quaternion[3] * quaternion[3]);
		this.quaternion = new double[] { quaternion[0] / norm, quaternion[1] / norm, quaternion[2] / norm, quaternion[3] / norm };
		this.date = date;
	}

	/**
	 * Reads the request from the standard input, converts its scan and answers on the standard output; exits with the code.
	 */
	public static void run(Converter converter) throws IOException {
		long start = System.currentTimeMillis();
		ObjectMapper mapper = new ObjectMapper();
		BaseJobResponse response = new BaseJobResponse();
		try {
			JsonNode external = mapper.readTree(System.in);
			if (external == null || !"COMPRESS".equals(external.path("action").asText())) {
				throw new IllegalArgumentException("not a COMPRESS request: " + external);
			}
			JsonNode request = external.path("request");
			String input = request.path("input").asText();
			converter.convert(read(input.startsWith("file:") ? Paths.get(URI.create(input)) : Paths.get(input), request.path("index").asInt()), request);
		} catch (Exception x) {
			response = BaseJobResponse.ko(StackTraceUtils.resolveCauseMessage(x), StackTraceUtils.stackTrace2String(x));
		}
		response.setElapsed(System.currentTimeMillis() - start);
		System.out.println(mapper.writeValueAsString(response));
		System.exit(response.getCode());
	}

	/** The header of the scan (point cloud) <code>index</code> of an E57 file; the scan must have a grid. */
	public static E57ScanHeader read(Path file, int index) {
		E57Reader reader = new E57Reader(file.toString(), 0);
		Data3D data;
		try {
			if (index < 0 || index >= reader.getData3DCount()) {
				throw new IllegalArgumentException(file.getFileName() + " has no scan " + index);
			}
			data = reader.readData3D(index);
		} finally {
			reader.close();
		}
		if (!data.pointFields.rowIndex || !data.pointFields.columnIndex) {
			throw new IllegalArgumentException("scan " + index + " of " + file.getFileName() + " has no grid");
		}
		try (ImageFile imageFile = new ImageFile(file.toString(), 0)) {
			StructureNode scan = imageFile.getRoot().getNode("/data3D").asType(VectorNode.class).getChild(index).asType(StructureNode.class);
			double[] translation = { number(scan, "pose/translation/x", 0), number(scan, "pose/translation/y", 0), number(scan, "pose/translation/z", 0) };
			double[] quaternion = { number(scan, "pose/rotation/w", 1), number(scan, "pose/rotation/x", 0), number(scan, "pose/rotation/y", 0),
					number(scan, "pose/rotation/z", 0) };
			Instant date = scan.hasChild("acquisitionStart/dateTimeValue")
					? GPS_EPOCH.plusMillis(Math.round(number(scan, "acquisitionStart/dateTimeValue", 0) * 1000)) : null;
			return new E57ScanHeader(file, data, translation, quaternion, date);
		}
	}

	private static double number(StructureNode node, String path, double fallback) {
		if (!node.hasChild(path)) {
			return fallback;
		}
		Node value = node.getNode(path);
		switch (value.getNodeType()) {
		case TYPE_FLOAT:
			return value.asType(FloatNode.class).getValue();
		case TYPE_INTEGER:
			return value.asType(IntegerNode.class).getValue();
		case TYPE_SCALED_INTEGER:
			return value.asType(ScaledIntegerNode.class).getScaledValue();
		default:
			throw new IllegalArgumentException(path + " is not a number");
		}
	}

	/** <code>&lt;folder of the E57&gt;/&lt;sanitized scan name&gt;&lt;extension&gt;</code>, as 015 expects it. */
	public Path output(String extension) {
		return file.getParent().resolve(Utils.FileName.sanitize(name != null ? name : "unknown") + extension);
	}

	/** Writes the scan's panorama image beside its output: the grid's proportions, at most 2048 pixels wide, no point data. */
	public void writeJpg() throws IOException {
		int width = Math.min(columns, 2048);
		BufferedImage image = new BufferedImage(width, Math.max(1, (int) ((long) width * rows / columns)), BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.GRAY);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.dispose();
		ImageIO.write(image, "jpg", output(".jpg").toFile());
	}
}
