/*
 * Exception for an import that hit repeated hotspot entries; it keeps the list and builds its
 * message from it as a bracketed, quoted text.
 */
package co.melnoria.projects.data.movement.exception;

import co.melnoria.projects.data.movement.DataImportContext;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class DuplicateHotspotImportException extends ImportException {
	
	private List<String> duplicates;

	public List<String> getDuplicates() {
		return duplicates;
	}
	
	public DuplicateHotspotImportException(DataImportContext context, List<String> duplicates) {
		super(context, duplicates(duplicates));
		this.duplicates = duplicates;
	}
	
	private static Function<String, String> addQuote = s -> "\"" + s + "\"";

	/**
	 * Example: ["a", "b"] gives ["a", "b"] with each name wrapped in double quotes. A null or
	 * empty list gives null, so the exception message is then null.
	 */
	public static String duplicates(List<String> duplicates) {
		return duplicates != null && !duplicates.isEmpty() 
				? "".concat("[").concat(duplicates.stream()
					.map(addQuote)
					.collect(Collectors.joining(", ")))
					.concat("]")
				: null;
	}

}
