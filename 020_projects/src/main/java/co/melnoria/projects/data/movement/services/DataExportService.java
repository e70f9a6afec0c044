/*
 * Exports one project's rows into a gzip-compressed in-memory buffer and reports the outcome in a
 * DataExportResult. exportProject walks the data types of the export context in their list order.
 * For each type it switches the shared DataWriter to that type, then serialize runs the matching
 * DataMoveRepository query, which streams rows through a WriterResultHandler into the writer.
 * Export failures are caught and recorded in the result instead of being thrown.
 */
package co.melnoria.projects.data.movement.services;

import co.melnoria.projects.data.movement.DataExportContext;
import co.melnoria.projects.data.movement.DataExportResult;
import co.melnoria.projects.data.movement.DataType;
import co.melnoria.projects.data.movement.repository.DataMoveRepository;
import co.melnoria.projects.data.movement.writer.DataWriter;
import co.melnoria.projects.data.movement.writer.DefaultDataWriter;
import co.melnoria.projects.data.movement.writer.WriterResultHandler;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.util.Optional;
import java.util.zip.GZIPOutputStream;

import org.apache.ibatis.session.ResultHandler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level read-only transaction applies to exportProject when called through the Spring
 * proxy, so every query of one export runs inside it, including those reached through the internal
 * serialize calls.
 */
@Service
@Transactional(readOnly = true)
public class DataExportService {

	@Autowired
	private DataMoveRepository dataMoveRepository;
	
	@Autowired
	private ObjectMapper objectMapper;
	
	/**
	 * Export exceptions are not thrown to the caller. On success the result gets the writer's
	 * counters and the compressed bytes. On failure it gets the exception, plus the counters if
	 * the writer had been created.
	 */
	public DataExportResult exportProject(String projectId, DataExportContext exportContext) {
		// initialize dataWriter with compression
		byte[] projectBuffer = null;
		DataWriter dataWriter = null;
		WriterResultHandler handler = null;
		Exception error = null;
		DataExportResult result = new DataExportResult(exportContext);
		try {
			// The gzip stream wraps the byte stream, so everything the writer emits is compressed
			// before it reaches memory.
			try(ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
				GZIPOutputStream outputStream = new GZIPOutputStream(arrayOutputStream);) {
				dataWriter = new DefaultDataWriter(outputStream, objectMapper);
				handler = new WriterResultHandler(dataWriter);
				// The writer is switched to each type before that type's query runs, so the rows
				// that follow are written under the right type.
				for(DataType dataType : exportContext.getDataTypes()) {
					dataWriter.setDataType(dataType);
					serialize(handler, dataType, projectId, exportContext.getPartitionKey());
				}
				// This explicit close writes the remaining compressed data and the gzip trailer.
				// Reading the buffer before it would give an incomplete archive. The second close
				// from try-with-resources does nothing on an already-closed gzip stream.
				outputStream.close();
				projectBuffer = arrayOutputStream.toByteArray();
			}
		} catch (Exception x) {
			error = x;
		} finally {
			// On this path dataWriter was assigned before the loop, so reading its counters cannot
			// hit null.
			if(error == null) {
				result.ok(dataWriter.getCounters(), projectBuffer);	
			} else {
				// The Optional covers a failure before the writer existed, for example while the
				// gzip header is written in its constructor. The counters are then passed as null.
				result.ko(Optional.ofNullable(dataWriter).map(dw -> dw.getCounters()).orElse(null), error);
			}
		}
		return result;
	}
	
	/**
	 * Maps each data type to its repository export query and passes the project id, the partition
	 * key and the handler that receives every fetched row. A type with no case here writes nothing
	 * and raises no error, so a new DataType needs its own case to be exported.
	 */
	protected void serialize(ResultHandler<?> handler, DataType dataType, String projectId, String partitionKey) {
		switch(dataType) {
			case BUCKETS:
				dataMoveRepository.exportBucket(projectId, partitionKey, handler);
				break;
			case BUCKETS_ELEMENTS:
				dataMoveRepository.exportBucketElement(projectId, partitionKey,handler);
				break;
			// Only the backup context from DataMoveContextFactory lists this type, so it is
			// exported only for backups.
			case X_STORAGE_ELEMENTS:
				dataMoveRepository.exportXStorageElement(projectId, partitionKey, handler);
				break;
			case PROJECTS:
				dataMoveRepository.exportProject(projectId, partitionKey, handler);
				break;
			case PROJECTS_VT_SETTINGS:
				dataMoveRepository.exportProjectVtSettings(projectId, partitionKey, handler);
				break;
			case PROJECTS_PRESETS:
				dataMoveRepository.exportProjectPreset(projectId, partitionKey, handler);
				break;
			case PROJECTS_FILTERS:
				dataMoveRepository.exportProjectFilter(projectId, partitionKey, handler);
				break;
			case PROJECTS_ELEMENTS:
				dataMoveRepository.exportProjectElement(projectId, partitionKey, handler);
				break;
			case PROJECTS_HOTSPOTS:
				dataMoveRepository.exportProjectHotspot(projectId, partitionKey, handler);
				break;
			case PROJECTS_HOTSPOTS_COORDS:
				dataMoveRepository.exportProjectHotspotCoords(projectId, partitionKey, handler);
				break;
			case PROJECTS_HOTSPOTS_EXCLUSIONS:
				dataMoveRepository.exportProjectHotspotExclusion(projectId, partitionKey, handler);
				break;
			case PROJECTS_HOTSPOTS_LINKS:
				dataMoveRepository.exportProjectHotspotLink(projectId, partitionKey, handler);
				break;
			case PROJECTS_HOTSPOTS_TAGS:
				dataMoveRepository.exportProjectHotspotTag(projectId, partitionKey, handler);
				break;
			case PROJECTS_ELEMENTS_HOTSPOTS:
				dataMoveRepository.exportProjectElementHotspot(projectId, partitionKey, handler);
				break;
			case PROJECTS_ELEMENTS_3D_SHOWN:
				dataMoveRepository.exportProjectElement3DShown(projectId, partitionKey, handler);
				break;
			case PROJECTS_ELEMENTS_3D_POSITION:
				dataMoveRepository.exportProjectElement3DPosition(projectId, partitionKey, handler);
				break;
			case PROJECTS_ELEMENTS_3D_LINKED_POSITION:
				dataMoveRepository.exportProjectElement3DLinkedPosition(projectId, partitionKey, handler);
				break;
			case PROJECTS_TAGS:
				dataMoveRepository.exportProjectTag(projectId, partitionKey, handler);
				break;
			case BUCKETS_ELEMENTS_TAGS:
				dataMoveRepository.exportBucketElementTag(projectId, partitionKey, handler);
				break;
			case BUCKETS_ELEMENTS_EXCLUSIONS:
				dataMoveRepository.exportBucketElementExclusion(projectId, partitionKey, handler);
				break;
			// The TRIG_ cases are reached only when the context lists trigger types, which the
			// factory's export contexts do only when a partition key is given.
			case TRIG_PROJECTS_TAGS:
				dataMoveRepository.exportTriggerProjectTag(projectId, partitionKey, handler);
				break;
			case TRIG_BUCKETS:
				dataMoveRepository.exportTriggerBucket(projectId, partitionKey, handler);
				break;
			case TRIG_BUCKETS_ELEMENTS:
				dataMoveRepository.exportTriggerBucketElement(projectId, partitionKey, handler);
				break;
			case TRIG_BUCKETS_ELEMENTS_TAGS:
				dataMoveRepository.exportTriggerBucketElementTag(projectId, partitionKey, handler);
				break;
			case TRIG_BUCKETS_ELEMENTS_EXCLUSIONS:
				dataMoveRepository.exportTriggerBucketElementExclusion(projectId, partitionKey, handler);
				break;
			case TRIG_PROJECTS_ELEMENTS:
				dataMoveRepository.exportTriggerProjectElement(projectId, partitionKey, handler);
				break;
			case TRIG_PROJECTS_HOTSPOTS:
				dataMoveRepository.exportTriggerProjectHotspot(projectId, partitionKey, handler);
				break;
			case TRIG_PROJECTS_HOTSPOTS_COORDS:
				dataMoveRepository.exportTriggerProjectHotspotCoords(projectId, partitionKey, handler);
				break;
			case TRIG_PROJECTS_HOTSPOTS_EXCLUSIONS:
				dataMoveRepository.exportTriggerProjectHotspotExclusion(projectId, partitionKey, handler);
				break;
			case TRIG_PROJECTS_HOTSPOTS_LINKS:
				dataMoveRepository.exportTriggerProjectHotspotLink(projectId, partitionKey, handler);
				break;
			case TRIG_PROJECTS_HOTSPOTS_TAGS:
				dataMoveRepository.exportTriggerProjectHotspotTag(projectId, partitionKey, handler);
				break;
			case TRIG_PROJECTS_ELEMENTS_3D_SHOWN:
				dataMoveRepository.exportTriggerProjectElement3DShown(projectId, partitionKey, handler);
				break;
			case TRIG_PROJECTS_ELEMENTS_3D_POSITION:
				dataMoveRepository.exportTriggerProjectElement3DPosition(projectId, partitionKey, handler);
				break;
			case TRIG_PROJECTS_ELEMENTS_3D_LINKED_POSITION:
				dataMoveRepository.exportTriggerProjectElement3DLinkedPosition(projectId, partitionKey, handler);
				break;
			case TRIG_PROJECTS_ELEMENTS_HOTSPOTS:
				dataMoveRepository.exportTriggerProjectElementHotspot(projectId, partitionKey, handler);
				break;
			// Unlisted types fall through silently, leaving that part of the export empty.
			default:
				break;
		}
	}
}
