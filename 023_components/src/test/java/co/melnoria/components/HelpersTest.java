/*
 * Checks small helpers by their results: a two-key map, chunked bulk execution, count and byte
 * formatting, natural string order, and the lookup order of environment settings. Only the
 * environment test touches outside state: it reads the real PATH variable and briefly sets a
 * system property.
 */
package co.melnoria.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import co.melnoria.components.env.Environment;
import co.melnoria.components.jdbc.statement.BulkStatement;
import co.melnoria.components.string.FormatUtils;
import co.melnoria.components.string.StringComparators;
import co.melnoria.components.structure.map.Map2Map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class HelpersTest {

	@Test
	void map2Map() {
		Map2Map<String, String, Integer> map = new Map2Map<>(true);
		map.put("a", "1", 1);
		map.put("a", "2", 2);
		// Removing by both keys returns the stored value, while the other entry under "a" stays
		// readable.
		assertEquals(2, map.remove("a", "2"));
		assertEquals(1, map.get("a", "1"));
		assertNull(map.get("b", "1"));
		assertEquals(1, map.remove("a", "1"));
		assertNull(map.get("a", "1"));
	}

	@Test
	void bulkStatementChunks() {
		List<Integer> sizes = new ArrayList<>();
		// 250 items are expected in chunks of 100, 100 and 50, in that order.
		BulkStatement.execute(IntStream.range(0, 250).boxed().collect(Collectors.toList()), chunk -> sizes.add(chunk.size()));
		assertEquals(List.of(100, 100, 50), sizes);
		// An empty list is expected never to reach the callback, so the count stays at 3.
		BulkStatement.execute(List.of(), chunk -> sizes.add(-1));
		assertEquals(3, sizes.size());
	}

	@Test
	void formats() {
		assertEquals("", FormatUtils.plural(1));
		assertEquals("s", FormatUtils.plural(0));
		assertEquals("is", FormatUtils.plural(1, "are", "is"));
		assertEquals("are", FormatUtils.plural(2, "are", "is"));
		assertEquals("1023 B", FormatUtils.formatByteUnits(1023));
		// 1536 / 1024 = 1.5, shown with one decimal; 1023 stays below a kilobyte and is shown in
		// bytes.
		assertEquals("1.5 KB", FormatUtils.formatByteUnits(1536));
		assertEquals("2.0 GB", FormatUtils.formatByteUnits(2L * 1024 * 1024 * 1024));
	}

	@Test
	void naturalOrder() {
		List<String> names = Arrays.asList("img10", null, "img2", "img", "b1", "img02");
		names.sort(StringComparators.getNaturalComparator());
		// null is expected first, and digits compare by value, so img2 precedes img10; "img" with
		// no digits precedes every numbered img.
		assertEquals(Arrays.asList(null, "b1", "img", "img02", "img2", "img10"), names);
	}

	@Test
	void environmentLookupOrder() {
		// no system property "path": the environment variable in upper case
		assertEquals(System.getenv("PATH"), Environment.getProperty("path"));
		// A system property under the same name wins over the environment variable; the finally
		// block clears it so later lookups see PATH again.
		System.setProperty("path", "from-system-property");
		try {
			assertEquals("from-system-property", Environment.getProperty("path"));
		} finally {
			System.clearProperty("path");
		}
		assertEquals(6, Environment.getInteger("plantview.test.absent", 6));
		assertNull(Environment.getInteger("plantview.test.absent"));
	}
}
