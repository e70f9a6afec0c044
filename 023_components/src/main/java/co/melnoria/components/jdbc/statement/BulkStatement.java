package co.melnoria.components.jdbc.statement;

import java.util.List;
import java.util.function.Consumer;

/**
 * Runs a statement over a long list in chunks (keeps multi-row inserts and IN lists short).
 */
public final class BulkStatement {

	public static final int CHUNK_SIZE = 100;

	/**
	 * Calls the action with consecutive sub-lists of at most {@link #CHUNK_SIZE} items; not at all for
	 * an empty list.
	 */
	public static <T> void execute(List<T> items, Consumer<List<T>> chunkAction) {
		for (int from = 0; from < items.size(); from += CHUNK_SIZE) {
			chunkAction.accept(items.subList(from, Math.min(items.size(), from + CHUNK_SIZE)));
		}
	}

	private BulkStatement() {
	}
}
