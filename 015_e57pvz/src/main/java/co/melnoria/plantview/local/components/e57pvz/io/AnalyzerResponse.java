/*
 * Carries the result of a project analysis: a job response whose list holds one ScanElement for
 * each scan that can be converted to PVZ, VPZ or both. E57ScanAnalyzer fills it by appending to
 * the list returned from getScans. Each element records where the scan lives, its position and
 * name, its point count and the two convertibility flags.
 */
package co.melnoria.plantview.local.components.e57pvz.io;

import co.melnoria.components.shared.models.BaseJobResponse;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class AnalyzerResponse extends BaseJobResponse {

	public static class ScanElement {

		protected Path path;

		/**
		 * Starts at -1 until setIndex stores the scan's position, unlike the boxed index in
		 * CompressorRequest, which stays null when unset.
		 */
		protected int index = -1;

		protected String name;

		protected int pointCount;
		
		protected boolean pvzConvertible;

		protected boolean vpzConvertible;

		public Path getPath() {
			return path;
		}

		public void setPath(Path path) {
			this.path = path;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getPointCount() {
			return pointCount;
		}

		public void setPointCount(int pointCount) {
			this.pointCount = pointCount;
		}
		
		public boolean isPvzConvertible() {
			return pvzConvertible;
		}

		public void setPvzConvertible(final boolean pvzConvertible) {
			this.pvzConvertible = pvzConvertible;
		}

		public boolean isVpzConvertible() {
			return vpzConvertible;
		}

		public void setVpzConvertible(final boolean vpzConvertible) {
			this.vpzConvertible = vpzConvertible;
		}

		@Override
		public String toString() {
			// Path and name are printed only when non-null, so an element with neither set prints
			// starting from index=.
			return "ScanElement [" + (path != null ? "path=" + path + ", " : "") + "index=" + index + ", "
					+ (name != null ? "name=" + name + ", " : "") + "pointCount=" + pointCount + ", pvzConvertible="
					+ pvzConvertible + ", vpzConvertible=" + vpzConvertible + "]";
		}

	}

	/**
	 * Starts as an empty list rather than null, so callers can add through getScans without a
	 * check; setScans replaces the list object itself.
	 */
	protected List<ScanElement> scans = new ArrayList<>();

	public List<ScanElement> getScans() {
		return scans;
	}

	public void setScans(List<ScanElement> scans) {
		this.scans = scans;
	}

}
