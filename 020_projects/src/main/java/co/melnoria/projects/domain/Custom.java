package co.melnoria.projects.domain;

/**
 * User settings of a bucket element that override the values read from its file.
 * <br>
 * No member is read in Java yet; the fields come with the mapper that stores them.
 */
public class Custom {

	@Override
	public String toString() {
		return "Custom []";
	}
}
