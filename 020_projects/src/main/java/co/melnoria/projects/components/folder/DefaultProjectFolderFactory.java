/*
 * Builds a folder name from a project's folder value and its creation date.
 */
package co.melnoria.projects.components.folder;

import co.melnoria.projects.domain.Project;

import org.apache.commons.lang3.time.FastDateFormat;

public class DefaultProjectFolderFactory implements ProjectFolderFactory {
	
	/**
	 * A single static formatter is shared by all calls, so a name reads like "my_project-"
	 * followed by the date in this pattern.
	 */
	protected static final FastDateFormat sdf = FastDateFormat.getInstance("yyyy.MM.dd-HH.mm.ss");

	@Override
	public String build(Project project) {
		StringBuilder builder = new StringBuilder();
		builder.append(clean(project.getFolder()));
		builder.append("-");
		builder.append(sdf.format(project.getCreateDate()));
		
		return builder.toString();
	}
	
	private String clean(String value) {
		// Lowercases the value and keeps only digits, letters, plus signs and spaces. It then
		// turns each whitespace run into one underscore, so "My  Project!" becomes "my_project". A
		// null folder throws NullPointerException here.
		return value.toLowerCase().replaceAll("[^\\d\\p{L}+ ]", "").replaceAll("\\s+", "_");
	}
	
}
