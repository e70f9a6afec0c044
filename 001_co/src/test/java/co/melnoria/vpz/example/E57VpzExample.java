package co.melnoria.vpz.example;

import co.melnoria.chunkio.VpzFormatException;
import co.melnoria.vpz.spi.E57ScanInfo;
import co.melnoria.vpz.spi.E57Scans;
import co.melnoria.vpz.spi.Header;
import co.melnoria.vpz.spi.Measurement;
import co.melnoria.vpz.spi.SurfaceNormal;
import co.melnoria.vpz.spi.VpzScan;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * 001's reader calls on files given on the command line: the scans of the <code>.e57</code> files of a folder
 * ({@link E57Scans#listFolder}), a VPZ's header ({@link VpzScan#header}) and the range, point and surface normal
 * along one sight direction ({@link VpzScan#measure}, {@link VpzScan#surface}).
 *
 * <p>Arguments: <code>folder file.vpz azimuth elevation</code> (degrees).
 */
public class E57VpzExample {

	public static void main(String[] args) throws IOException {
		// A file that cannot be read comes back as one entry with error set rather than as an
		// exception, so the listing goes on past it.
		for (E57ScanInfo scan : E57Scans.listFolder(Path.of(args[0]))) {
			System.out.println(scan.error != null ? scan.path + ": " + scan.error
					: String.format("%s scan %d %s: %d points, row max %d, column max %d, grid %b, panorama %b,"
							+ " intensity %b, colour %b, VPZ convertible %b", scan.path, scan.index, scan.name,
							scan.pointCount, scan.rowMaximum, scan.columnMaximum, scan.hasGrid, scan.hasPanorama,
							scan.hasIntensity, scan.hasColor, scan.isVpzConvertible()));
		}
		// The angles are parsed before the VPZ is opened, so a bad number stops the run before
		// that file is read.
		double azimuth = Double.parseDouble(args[2]), elevation = Double.parseDouble(args[3]);
		// The scan is closed when the block ends. Only format errors are caught and printed with
		// the file name; other IOExceptions leave main.
		try (VpzScan vpz = VpzScan.open(Path.of(args[1]))) {
			Header header = vpz.header();
			System.out.printf("%s: %d x %d, translation %s, quaternion %s, meta %s%n", args[1], header.width,
					header.height, Arrays.toString(header.translation), Arrays.toString(header.quaternion),
					header.metaJson);
			Measurement measurement = vpz.measure(azimuth, elevation);
			System.out.printf("azimuth %s, elevation %s: %s, range %s, point %s%n", azimuth, elevation,
					measurement.kind, measurement.range, Arrays.toString(measurement.realPoint));
			SurfaceNormal surface = vpz.surface(azimuth, elevation);
			System.out.printf("surface: %s, normal %s%n", surface.reason, Arrays.toString(surface.normal));
		} catch (VpzFormatException e) {
			System.out.println(args[1] + ": " + e.getMessage());
		}
	}
}
