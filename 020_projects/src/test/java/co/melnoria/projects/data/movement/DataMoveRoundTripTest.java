/*
 * Checks data export and import end to end. DefaultDataWriter writes each record as its data type
 * name, an equals sign and its JSON on its own line, and counts records by type. A gzipped dump of
 * a project, a bucket, a bucket element and a bucket trigger is then fed to DataImportService. Its
 * repository is a proxy that captures the records passed to the insert...Temp statements, so the
 * test can compare them with the originals.
 */
package co.melnoria.projects.data.movement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.projects.data.movement.repository.DataMoveRepository;
import co.melnoria.projects.data.movement.services.DataImportService;
import co.melnoria.projects.data.movement.writer.DataWriter;
import co.melnoria.projects.data.movement.writer.DefaultDataWriter;
import co.melnoria.projects.domain.BaseBucketElement;
import co.melnoria.projects.domain.BaseBucketElement.BucketElementId;
import co.melnoria.projects.domain.Bucket;
import co.melnoria.projects.domain.Coords;
import co.melnoria.projects.domain.Dimension;
import co.melnoria.projects.domain.Project;
import co.melnoria.projects.domain.Symlink;
import co.melnoria.projects.domain.TriggerBucket;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

class DataMoveRoundTripTest {

	/**
	 * One mapper serves the writer, the expected strings and the import service, so all sides use
	 * the same JSON form.
	 */
	private final ObjectMapper mapper = new ObjectMapper();

	@Test
	void writerWritesOneTypedJsonLinePerRecordAndCountsThem() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataWriter writer = new DefaultDataWriter(out, mapper);
		write(writer, DataType.BUCKETS, bucket("photos"));
		// No setDataType before this call: the writer keeps BUCKETS from the previous one, so this
		// record is tagged and counted under it too.
		writer.serialize(bucket("scans"));

		String nl = System.lineSeparator();
		assertEquals("BUCKETS=" + mapper.writeValueAsString(bucket("photos")) + nl
				+ "BUCKETS=" + mapper.writeValueAsString(bucket("scans")) + nl, out.toString(StandardCharsets.UTF_8));
		// Two records of one type give a single counter entry of 2.
		assertEquals(Map.of(DataType.BUCKETS, 2), writer.getCounters());
	}

	@Test
	void importReadsBackTheRecordsTheWriterWrote() throws Exception {
		Project project = new Project();
		project.setId("p1");
		project.setCheckinDate(new Date(1700000000000L));
		project.setScanLink(true);

		BaseBucketElement element = new BaseBucketElement();
		element.setId(BucketElementId.with("p1", "scans", "Scan 1.rcp"));
		element.setDimension(Dimension.with(4096, 2048));
		element.getCubic().setFront("_f");
		element.getExif().setOrientation(6);
		element.getTruview().setCoords(Coords.of(1.5, -2.0, null));
		element.getTruview().setSymlink(Symlink.of("scans.pano", "Scan 1.jpg"));

		TriggerBucket trigger = new TriggerBucket();
		trigger.setId(Bucket.BucketId.with("p1", "photos"));

		ByteArrayOutputStream dump = new ByteArrayOutputStream();
		// Closing the GZIPOutputStream in try-with-resources writes the gzip trailer; reading dump
		// before the close would give an incomplete stream.
		try (GZIPOutputStream gzip = new GZIPOutputStream(dump)) {
			DataWriter writer = new DefaultDataWriter(gzip, mapper);
			write(writer, DataType.PROJECTS, project);
			write(writer, DataType.BUCKETS, bucket("photos"));
			write(writer, DataType.BUCKETS_ELEMENTS, element);
			write(writer, DataType.TRIG_BUCKETS, trigger);
		}

		Map<String, List<Object>> inserted = new HashMap<>();
		DataImportService service = importService(inserted);
		DataImportContext context = new DataImportContext("pk", "p1", List.of(DataType.PROJECTS, DataType.BUCKETS,
				DataType.BUCKETS_ELEMENTS, DataType.TRIG_BUCKETS), false);

		DataImportResult result = service.importData(dump.toByteArray(), context);

		assertTrue(result.isOk(), () -> String.valueOf(result.getError()));
		Project projectRead = (Project) inserted.get("insertProjectTemp").get(0);
		assertEquals(project.getCheckinDate(), projectRead.getCheckinDate());
		assertTrue(projectRead.isScanLink());
		assertEquals("photos", ((Bucket) inserted.get("insertBucketTemp").get(0)).getFolder());

		BaseBucketElement elementRead = (BaseBucketElement) inserted.get("insertBucketElementTemp").get(0);
		assertEquals(element.getId(), elementRead.getId());
		assertEquals(2048, elementRead.getDimension().getHeight());
		// The suffix set with setFront comes back in the map under the key f.
		assertEquals(Map.of("f", "_f"), elementRead.getCubic().mapSuffix());
		assertEquals(6, elementRead.getExif().getOrientationSafe());
		// Truview is compared through its equals, so its coords, one of them null, and its symlink
		// must survive the JSON round trip.
		assertEquals(element.getTruview(), elementRead.getTruview());

		assertEquals(trigger.getId(), ((TriggerBucket) inserted.get("insertTriggerBucketTemp").get(0)).getId());
		// readProject reads the same gzipped bytes again and returns an Optional holding the
		// project record.
		assertEquals(project.getId(), service.readProject(dump.toByteArray()).get().getId());
	}

	/**
	 * Sets the type before each record, since the writer tags and counts records by the type
	 * current when serialize is called.
	 */
	private static void write(DataWriter writer, DataType dataType, Object data) throws Exception {
		writer.setDataType(dataType);
		writer.serialize(data);
	}

	/**
	 * A MIME bucket of project p1 whose folder equals its hash, so the import test can check the
	 * folder read back.
	 */
	private static Bucket bucket(String hash) {
		Bucket bucket = new Bucket();
		bucket.setId(Bucket.BucketId.with("p1", hash));
		bucket.setFolder(hash);
		bucket.setType(Bucket.Type.MIME);
		return bucket;
	}

	/**
	 * an import service whose repository keeps, by statement, the records given to the insert*Temp statements
	 */
	private DataImportService importService(Map<String, List<Object>> inserted) throws Exception {
		// The JDK proxy answers every repository call with null; calls whose name starts with
		// insert and ends with Temp also append their second argument, a list of records, to the
		// list kept under the method name.
		DataMoveRepository repository = (DataMoveRepository) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DataMoveRepository.class }, (proxy, method, args) -> {
					if (method.getName().startsWith("insert") && method.getName().endsWith("Temp")) {
						inserted.computeIfAbsent(method.getName(), k -> new ArrayList<>()).addAll((List<?>) args[1]);
					}
					return null;
				});
		// Built with new rather than by Spring, so its two collaborators are set by reflection
		// below.
		DataImportService service = new DataImportService();
		inject(service, "dataMoveRepository", repository);
		inject(service, "objectMapper", mapper);
		return service;
	}

	private static void inject(Object target, String fieldName, Object value) throws Exception {
		// getDeclaredField looks only at the class itself, so the field must be declared in
		// DataImportService and not in a superclass.
		Field field = target.getClass().getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(target, value);
	}
}
