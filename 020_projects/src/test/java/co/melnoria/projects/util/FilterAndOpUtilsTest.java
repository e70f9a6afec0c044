/*
 * Checks the tag and company exclusion filters: with AND they skip items lacking a selected
 * option, a no-tags or no-exclusions marker turns filtering off, and with OR they never skip.
 */
package co.melnoria.projects.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.projects.domain.ProjectCompany;
import co.melnoria.projects.domain.ProjectTag;
import co.melnoria.projects.util.FilterAndOpUtils.FilterOptionExclusion;
import co.melnoria.projects.util.FilterAndOpUtils.FilterOptionTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class FilterAndOpUtilsTest {

	@Test
	void andSkipsItemsThatMissASelectedTag() {
		FilterOptionTag filter = new FilterOptionTag(ids("t1", "t2"), true);

		assertFalse(filter.andOpSkip(tags("t2", "t1")));
		// Extra tags keep an item when two are selected, and order does not matter; a null tag
		// list is skipped.
		assertFalse(filter.andOpSkip(tags("t1", "t2", "t3")));
		assertTrue(filter.andOpSkip(tags("t1", "t3")));
		assertTrue(filter.andOpSkip(tags("t1")));
		assertTrue(filter.andOpSkip(null));
	}

	@Test
	void andWithOneSelectedTagKeepsOnlyItemsWithThatTagAlone() {
		assertFalse(new FilterOptionTag(ids("t1"), true).andOpSkip(tags("t1")));
		// With a single selected tag, the extra tag makes the item skipped, unlike the two-tag
		// case above.
		assertTrue(new FilterOptionTag(ids("t1"), true).andOpSkip(tags("t1", "t2")));
	}

	@Test
	void strictAndSkipsItemsWithAnotherNumberOfTags() {
		FilterOptionTag filter = new FilterOptionTag(ids("t1", "t2"), true);

		// The strict check only compares the number of tags: a and b match neither selected id,
		// yet the item is kept.
		assertFalse(filter.andOpSkipStrict(tags("a", "b")));
		assertTrue(filter.andOpSkipStrict(tags("a")));
		assertTrue(filter.andOpSkipStrict(null));
	}

	@Test
	void noTagsOptionIsTakenOutOfTheListAndDisablesSkipping() {
		List<String> optionIds = ids("t1", "notags");
		FilterOptionTag filter = new FilterOptionTag(optionIds, true);

		assertTrue(filter.hasNoOptions());
		assertEquals(List.of("t1"), filter.getOptionIds());
		// The marker is removed from the caller's list itself, which is why ids builds a mutable
		// ArrayList.
		assertEquals(List.of("t1"), optionIds);
		assertFalse(filter.andOpSkip(tags("t2")));
		assertFalse(filter.andOpSkipStrict(tags("t1", "t2")));
	}

	@Test
	void orOrNoOptionIdsNeverSkip() {
		assertFalse(new FilterOptionTag(ids("t1", "t2"), false).andOpSkip(tags("t3")));
		assertFalse(new FilterOptionTag(ids("t1", "t2"), false).andOpSkipStrict(tags("t3")));
		// A null id list never skips either.
		assertFalse(new FilterOptionTag(null, true).andOpSkip(tags("t1")));
	}

	@Test
	void exclusionFilterComparesCompanyIds() {
		FilterOptionExclusion filter = new FilterOptionExclusion(ids("c1", "c2"), true);

		// Company ids are matched, not object identity, and order does not matter.
		assertFalse(filter.andOpSkip(List.of(company("c2"), company("c1"))));
		assertTrue(filter.andOpSkip(List.of(company("c1"), company("c3"))));
		// The noexclusions marker plays the role of notags for exclusions.
		assertTrue(new FilterOptionExclusion(ids("c1", "noexclusions"), true).hasNoOptions());
	}

	private static List<String> ids(String... ids) {
		return new ArrayList<>(Arrays.asList(ids));
	}

	private static List<ProjectTag> tags(String... tagIds) {
		return Arrays.stream(tagIds).map(tagId -> {
			ProjectTag tag = new ProjectTag();
			tag.setId(ProjectTag.ProjectTagId.with("p1", tagId));
			return tag;
		}).collect(Collectors.toList());
	}

	private static ProjectCompany company(String id) {
		ProjectCompany company = new ProjectCompany();
		company.setId(id);
		return company;
	}
}
