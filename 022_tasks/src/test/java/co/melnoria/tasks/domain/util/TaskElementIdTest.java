/*
 * Checks the ordering and equality of TaskElementId: ids compare by their values, a null bucket
 * hash sorts before a present one, any id sorts before null, equal fields give equal ids and hash
 * codes, and an anonymous subclass with the same fields is not equal.
 */
package co.melnoria.tasks.domain.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TaskElementIdTest {

	@Test
	void ordersNullFirstAndComparesByValue() {
		TaskElementId a = TaskElementId.with("t", "p", "b", "e1");
		TaskElementId b = TaskElementId.with("t", "p", "b", "e2");
		TaskElementId noBucket = TaskElementId.with("t", "p", null, "e1");

		assertTrue(a.compareTo(b) < 0);
		assertTrue(noBucket.compareTo(a) < 0);
		assertTrue(a.compareTo(null) < 0);
		assertEquals(a, TaskElementId.with("t", "p", "b", "e1"));
		assertEquals(a.hashCode(), TaskElementId.with("t", "p", "b", "e1").hashCode());
		assertNotEquals(a, b);
		TaskElementId subclass = new TaskElementId() {
		};
		subclass.setTaskId("t");
		subclass.setProjectId("p");
		subclass.setBucketHash("b");
		subclass.setBucketElementHash("e1");
		assertNotEquals(a, subclass);
	}
}
