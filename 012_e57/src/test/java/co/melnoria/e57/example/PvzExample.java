package co.melnoria.e57.example;

import co.melnoria.e57.exception.E57Exception;
import co.melnoria.e57.io.ScanPoint;
import co.melnoria.e57.io.ScanReader;
import co.melnoria.e57.spi.Header;
import co.melnoria.e57.spi.Spi;

import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

/**
 * 012's reader calls on a PVZ file given on the command line: its header ({@link Spi#read}, {@link Spi#readImagePixelOffset}) and
 * the point at a grid index ({@link ScanReader#readPointByIndex}) and at an angle on the panorama of the scan
 * ({@link ScanReader#readPointByAngle}).
 *
 * <p>Arguments: <code>file.pvz column row panoramaColumns panoramaRows bearing inclination</code> (degrees).
 */
public class PvzExample {

	public static void main(String[] args) throws IOException {
		Path pvz = Path.of(args[0]);
		// The channel is closed before the ScanReader calls, which open the file again by its
		// path.
		try (SeekableByteChannel channel = Files.newByteChannel(pvz)) {
			Header header = Spi.read(channel);
			// The date prints as null when the header has no timestamp.
			System.out.printf("%s: date %s, translation %s %s %s, first row %d%n", pvz, header.getScanDate(), header.getTranslation().getX(),
					header.getTranslation().getY(), header.getTranslation().getZ(), Spi.readImagePixelOffset(channel));
		}
		// Only E57Exception is caught. Missing or unparsable arguments end the program with their
		// own exception.
		try {
			print("column " + args[1] + ", row " + args[2],
					ScanReader.readPointByIndex(pvz, Integer.parseInt(args[1]), Integer.parseInt(args[2])));
			print("bearing " + args[5] + ", inclination " + args[6], ScanReader.readPointByAngle(pvz,
					Integer.parseInt(args[3]), Integer.parseInt(args[4]), Float.parseFloat(args[5]),
					Float.parseFloat(args[6])));
		} catch (E57Exception e) {
			System.out.println(pvz + ": " + e.getMessage());
		}
	}

	private static void print(String at, Optional<ScanPoint> point) {
		// An empty result, such as a row above the first row of the scan, prints "no point".
		System.out.println(at + ": " + point.map(ScanPoint::toString).orElse("no point"));
	}
}
