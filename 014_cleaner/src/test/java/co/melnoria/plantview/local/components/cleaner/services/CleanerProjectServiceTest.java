/*
 * Checks that deleting a bucket element's data removes the project tree elements showing it in
 * chunks of at most 100, each exactly once and in order. A proxy repository lists 250 ids for the
 * element and records every bulk delete it receives.
 */
package co.melnoria.plantview.local.components.cleaner.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import co.melnoria.projects.domain.BaseBucketElement.BucketElementId;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.repository.ProjectsRepository;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class CleanerProjectServiceTest {

	/** The tree elements of a bucket element are deleted in chunks, each of them once. */
	@Test
	@SuppressWarnings("unchecked")
	void theTreeElementsOfADeletedElementAreDeletedOnceInChunks() {
		List<String> uuids = IntStream.range(0, 250).mapToObj(i -> "uuid-" + i).collect(Collectors.toList());
		List<List<String>> deleted = new ArrayList<>();
		CleanerProjectService service = new CleanerProjectService();
		// the repository as the database answers it: the tree elements that show the element, and the deletes
		service.projectsRepository = (ProjectsRepository) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ProjectsRepository.class }, (proxy, method, args) -> {
					if (method.getName().equals("bulkDeleteProjectElement")) {
						// The third argument is copied, so a list the service reuses or clears
						// after the call cannot change what was recorded.
						deleted.add(new ArrayList<>((List<String>) args[2]));
					}
					return method.getName().equals("listRecursiveProjectElementIdByBucketElementId") ? uuids : null;
				});
		BucketElement element = new BucketElement();
		element.setId(BucketElementId.with("p1", "photos", "photo.jpg"));
		element.setMimeType("image/jpeg");

		service.deleteBucketElementData("local", element);

		// 250 ids in chunks of 100 give 100, 100 and 50. The flattened chunks equal the id list,
		// so no id is skipped, repeated or reordered.
		assertEquals(List.of(100, 100, 50), deleted.stream().map(List::size).collect(Collectors.toList()));
		assertEquals(uuids, deleted.stream().flatMap(List::stream).collect(Collectors.toList()));
	}
}
