/*
 * Walks the visible subfolders of a project folder, asks E57Scans.listFolder for the scans in
 * each, and reports the ones that can be converted. PVZ eligibility is decided here from the
 * scan's metadata, while VPZ eligibility comes from the scan info itself. Each qualifying scan
 * becomes a ScanElement appended to a single AnalyzerResponse.
 */
package co.melnoria.plantview.local.components.e57pvz.io;

import co.melnoria.vpz.spi.E57ScanInfo;
import co.melnoria.vpz.spi.E57Scans;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

public final class E57ScanAnalyzer {

	private E57ScanAnalyzer() {
	}

	public static AnalyzerResponse analyzeProject(final Path projectPath) throws IOException {
		final AnalyzerResponse response = new AnalyzerResponse();

		// Try-with-resources closes the directory stream even when listFolder throws; any
		// IOException then propagates and no partial response is returned.
		try (final DirectoryStream<Path> entries = Files.newDirectoryStream(projectPath)) {
			for (final Path entry : entries) {
				// skip hidden entries and plain files
				if (entry.getFileName().toString().startsWith(".") || !Files.isDirectory(entry)) {
					continue;
				}

				for (final E57ScanInfo scan : E57Scans.listFolder(entry)) {
					final boolean pvzConvertible = isPvzConvertible(scan);
					final boolean vpzConvertible = scan.isVpzConvertible();

					// Scans that fit neither format are dropped from the response entirely.
					if (pvzConvertible || vpzConvertible) {
						response.getScans().add(toScanElement(scan, pvzConvertible, vpzConvertible));
					}
				}
			}
		}

		return response;
	}

	/**
	 * All five conditions must hold. For example, a scan with rowMaximum 10 and columnMaximum 8 is
	 * rejected even when it has a grid, coordinates and colour, and a scan with only coordinates
	 * and a grid is rejected because it lacks both colour and intensity.
	 */
	static boolean isPvzConvertible(final E57ScanInfo scan) {
		return scan.error == null
				&& scan.rowMaximum <= scan.columnMaximum
				&& scan.hasGrid
				&& scan.hasCoordinates
				&& (scan.hasColor || scan.hasIntensity);
	}

	private static AnalyzerResponse.ScanElement toScanElement(final E57ScanInfo scan,
			final boolean pvzConvertible, final boolean vpzConvertible) {
		final AnalyzerResponse.ScanElement element = new AnalyzerResponse.ScanElement();
		// The path is made absolute so the reported value does not depend on the caller's working
		// directory.
		element.setPath(scan.path.toAbsolutePath());
		element.setIndex(scan.index);
		element.setName(scan.name);
		element.setPointCount((int) scan.pointCount);
		element.setPvzConvertible(pvzConvertible);
		element.setVpzConvertible(vpzConvertible);
		return element;
	}

}
