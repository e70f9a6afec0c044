/*
 * Contract for reading and setting a hotspot's distance from the own scan.
 */
package co.melnoria.projects.domain;

public interface SpatialHotspot {

	Double getDistanceFromOwnScan();
	void setDistanceFromOwnScan(Double distance);
	
}
