/*
 * Builds analyzer test objects without a database or file system: a running task, bucket elements
 * of project p1 in bucket photos, and an AnalyzerContext. The context's row service and event sink
 * ignore every call, and its messages answer with their code. The JPEG and PDF mime types are
 * loaded in the static block, which runs when the class is first initialized, before any builder
 * here or MAPPER can be used.
 */
package co.melnoria.plantview.local.components.analyzer.engine;

import co.melnoria.components.i18n.I18nMessages;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.service.AnalyzerTaskElementService;
import co.melnoria.plantview.local.components.analyzer.service.MetadataSnapshot;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.projects.domain.Bucket;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.MimeGroup;
import co.melnoria.projects.domain.MimeType;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.domain.Task;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Paths;
import java.util.List;

/**
 * An analyzer context with no database nor file system: task element rows and events go nowhere,
 * messages are their codes, the mime types are JPEG and PDF (thumbnails and tiles).
 */
public class AnalyzerFixture {

	/**
	 * Ignores unknown JSON properties, so responses carrying fields the job classes do not declare
	 * can still be read.
	 */
	public static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	static {
		// Both types share the group image and allow thumbnails and tiles, so job rules that check
		// these flags find them on.
		MimeGroup group = new MimeGroup();
		group.setKey("image");
		MimeType jpeg = mimeType("image/jpeg", MimeTypes.JPEG, group);
		MimeType pdf = mimeType("application/pdf", MimeTypes.PDF, group);
		MimeTypes.load(List.of(jpeg, pdf), List.of(group));
	}

	private static MimeType mimeType(String mimeType, MimeTypes code, MimeGroup group) {
		MimeType type = new MimeType(mimeType, group.getKey(), false, 1);
		type.setMimeCode(code.name());
		type.setUseThumbs(true);
		type.setUseTiles(true);
		type.setGroup(group);
		return type;
	}

	public static Task task() {
		Task task = new Task();
		task.setId("t1");
		task.setState(Task.State.RUNNING);
		return task;
	}

	/**
	 * The hash is also the element name and the last part of its id. Two elements built with the
	 * same hash and different checksums therefore describe one file, as seen on disk and as
	 * stored.
	 */
	public static BucketElement element(String hash, String mimeType, String checksum) {
		Bucket bucket = new Bucket();
		bucket.setId(Bucket.BucketId.with("p1", "photos"));
		bucket.setFolder("photos");
		BucketElement element = new BucketElement();
		element.setId(BucketElement.BucketElementId.with("p1", "photos", hash));
		element.setBucket(bucket);
		element.setName(hash);
		element.setMimeType(mimeType);
		element.setChecksum(checksum);
		return element;
	}

	/**
	 * @return a context of the task with these task elements, and these elements found in the database
	 */
	public static AnalyzerContext context(Task task, List<AnalyzerTaskElement> elements, List<BucketElement> existing) {
		Project project = new Project();
		project.setId("p1");
		// The anonymous subclass fills the protected lists in its instance initializer, which runs
		// after the AnalyzerContext constructor, so the context starts with these task elements
		// and existing elements.
		AnalyzerContext context = new AnalyzerContext(task, project, Paths.get("/tmp"), "local", MetadataSnapshot.EMPTY, true,
				AnalysisOptions.withDefaults()) {
			{
				taskElements.addAll(elements);
				existingBucketElementsFound.addAll(existing);
			}
		};
		// Start, update and end of task element rows do nothing, so element state changes stay in
		// memory, where tests read them.
		AnalyzerTaskElementService rows = new AnalyzerTaskElementService() {
			@Override
			public void startTaskElement(AnalyzerTaskElement taskElement) {
			}

			@Override
			public void updateTaskElement(AnalyzerTaskElement taskElement) {
			}

			@Override
			public void endTaskElement(AnalyzerTaskElement taskElement) {
			}
		};
		// Returning the code lets tests compare task messages with message keys such as
		// msg.analyzer.task.termination.cancelled.
		I18nMessages messages = new I18nMessages() {
			@Override
			public String getMessage(String code, Object[] args) {
				return code;
			}
		};
		context.setServices(null, rows, null, messages, MAPPER, null, null, event -> {
		});
		return context;
	}
}
