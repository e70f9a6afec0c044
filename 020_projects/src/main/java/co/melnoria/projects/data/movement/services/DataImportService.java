/*
 * Loads a gzip-compressed, UTF-8 text export into the database inside one Spring transaction. Each
 * line holds a data type prefix, an equals sign and a JSON record. The record is decoded with
 * Jackson into the matching domain class, checked by the context's import filters, buffered per
 * type and written in batches into per-type temporary tables. After the whole text is read, the
 * repository merges the temporary rows into the target tables and marks obsolete rows, and then
 * the temporary tables are dropped. The DataImportContext carries all per-run state: data types,
 * buffers, filters, handlers, junk list, partition key and the merge and replace flags. Import
 * handlers are called at fixed points around these steps, and separate public methods peek at the
 * first project record or run a raw query and log its rows.
 */
package co.melnoria.projects.data.movement.services;

import co.melnoria.components.jdbc.ibatis.LogResultHandler;
import co.melnoria.components.jdbc.ibatis.QueryManagementFacility;
import co.melnoria.projects.data.movement.DataImportContext;
import co.melnoria.projects.data.movement.DataImportResult;
import co.melnoria.projects.data.movement.DataJunk;
import co.melnoria.projects.data.movement.DataType;
import co.melnoria.projects.data.movement.ImportFilter;
import co.melnoria.projects.data.movement.ImportHandler;
import co.melnoria.projects.data.movement.repository.DataMoveRepository;
import co.melnoria.projects.domain.BaseBucketElement;
import co.melnoria.projects.domain.BaseProjectElement;
import co.melnoria.projects.domain.Bucket;
import co.melnoria.projects.domain.BucketElementExclusion;
import co.melnoria.projects.domain.BucketElementTag;
import co.melnoria.projects.domain.Project;
import co.melnoria.projects.domain.ProjectElement3DPosition;
import co.melnoria.projects.domain.ProjectElement3DShown;
import co.melnoria.projects.domain.ProjectElementHotspot;
import co.melnoria.projects.domain.ProjectFilter;
import co.melnoria.projects.domain.ProjectHotspot;
import co.melnoria.projects.domain.ProjectHotspotCoords;
import co.melnoria.projects.domain.ProjectHotspotExclusion;
import co.melnoria.projects.domain.ProjectHotspotLink;
import co.melnoria.projects.domain.ProjectHotspotTag;
import co.melnoria.projects.domain.ProjectPreset;
import co.melnoria.projects.domain.ProjectTag;
import co.melnoria.projects.domain.ProjectVtSettings;
import co.melnoria.projects.domain.TriggerBucket;
import co.melnoria.projects.domain.TriggerBucketElement;
import co.melnoria.projects.domain.TriggerBucketElementExclusion;
import co.melnoria.projects.domain.TriggerBucketElementTag;
import co.melnoria.projects.domain.TriggerProjectElement;
import co.melnoria.projects.domain.TriggerProjectElement3DPosition;
import co.melnoria.projects.domain.TriggerProjectElement3DShown;
import co.melnoria.projects.domain.TriggerProjectElementHotspot;
import co.melnoria.projects.domain.TriggerProjectHotspot;
import co.melnoria.projects.domain.TriggerProjectHotspotCoords;
import co.melnoria.projects.domain.TriggerProjectHotspotExclusion;
import co.melnoria.projects.domain.TriggerProjectHotspotLink;
import co.melnoria.projects.domain.TriggerProjectHotspotTag;
import co.melnoria.projects.domain.TriggerProjectTag;
import co.melnoria.projects.domain.XStorageElement;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.zip.GZIPInputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
@Transactional
public class DataImportService {

    /**
     * Holds every per-type SQL operation used here: declare, insert, merge, obsolete and drop for
     * each temporary table, plus the raw query entry point.
     */
    @Autowired
    private DataMoveRepository dataMoveRepository;

    /**
     * Jackson mapper that turns the JSON part of each line into a domain object, both in the
     * import loop and in readProject.
     */
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Runs the whole import pipeline in a fixed order: declare temp tables, preLoad handlers, read
     * and batch-insert, flush the remaining buffers, preHandle handlers, merge, obsolete,
     * postHandle handlers. Any exception from those steps is stored in the returned result instead
     * of being thrown. Exceptions raised while dropping the tables or in finallyHandle are not
     * caught and leave the method.
     */
    public DataImportResult importData(byte[] projectBuffer, DataImportContext context) {
        DataImportResult result = new DataImportResult(context);

        // The reader is opened in the resource clause, so bad gzip input fails here and goes to
        // the same catch block as any later step. Closing the reader happens before the catch and
        // finally blocks run.
        try (BufferedReader bufferedReader = buildBufferedReader(projectBuffer)) {
            // Temporary tables must exist before preLoad and before the first batch insert,
            // because both run against them.
            declareTemporaryTable(context);
            runPreLoader(context);
            // Reads every line, but only full batches are written to the temporary tables here. A
            // type's last partial batch stays in its buffer until the flush on the next line.
            readAdnInsertTemporaryTable(bufferedReader, context);
            // Without this flush, up to 100 trailing records of each type would stay in memory and
            // never reach the merge.
            flushInsertTemporaryTable(context);
            // preHandle sees the temporary tables fully populated but the target tables not yet
            // merged.
            runPreHandler(context);
            // Merge runs before obsolete, so rows marked obsolete are judged against data that
            // already includes this import.
            mergeData(context);
            obsoleteData(context);
            runPostHandler(context);
        } catch (Exception ex) {
            // The failure is recorded on the result, and the caller must inspect it because no
            // exception reaches them. Because the exception is swallowed, Spring would otherwise
            // commit, so the next line has to mark the transaction for rollback explicitly.
            result.ko(ex);
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly(); // a failed import changes nothing
        } finally {
            // The drop runs on success and on failure. The nested try ensures finallyHandle is
            // still called even if a drop statement throws.
            try {
                dropTemporaryTable(context);
            } finally {
                runFinallyHandler(context); // always
            }
        }

        // On failure this is the same result object, now marked by ko with the caught exception.
        return result;
    }

    /**
     * Scans the decompressed text only as far as the first PROJECTS line and decodes it. No
     * context, filters or temporary tables are involved, so the database is not touched. Malformed
     * JSON on that line surfaces as an IOException from Jackson.
     */
    public Optional<Project> readProject(byte[] projectBuffer) throws IOException {
        Project project = null;

        try (BufferedReader bufferedReader = buildBufferedReader(projectBuffer)) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines with no equals sign give null here and are skipped, as in the import loop.
                DataType dataType = decodeDataType(line);

                if (dataType != null) {
                    if (DataType.PROJECTS.equals(dataType)) {
                        project = objectMapper.readValue(cutDataTypeFromLine(dataType, line), Project.class);
                        // Stops at the first project record, so any later PROJECTS lines in the
                        // same buffer are ignored.
                        break;
                    }
                }
            }
        }

        // Empty when the buffer contains no PROJECTS line at all.
        return Optional.ofNullable(project);
    }

    /**
     * Wraps the bytes in gzip decompression and decodes them as UTF-8. The GZIPInputStream
     * constructor reads the gzip header at once, so a buffer that is not gzip data throws
     * IOException before any line is read.
     */
    private BufferedReader buildBufferedReader(byte[] projectBuffer) throws IOException {
        return new BufferedReader(new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(projectBuffer)), "UTF-8"));
    }

    /**
     * Calls preLoad on every handler in list order, after the temporary tables exist but before
     * any line is read. An exception from a handler stops the loop and aborts the import into the
     * catch block of importData.
     */
    private void runPreLoader(DataImportContext context) throws IOException {
        List<ImportHandler> importHandlers = context.getImportHandlers();

        for (ImportHandler importHandler : importHandlers) {
            importHandler.preLoad(context);
        }
    }

    /**
     * Calls preHandle in list order until a handler returns false. A false return only skips
     * preHandle on the handlers after it; the merge, obsolete and postHandle steps still run.
     */
    private void runPreHandler(DataImportContext context) throws IOException {
        List<ImportHandler> importHandlers = context.getImportHandlers();

        boolean nextHandler = true;
        for (ImportHandler importHandler : importHandlers) {
            nextHandler = importHandler.preHandle(context);
            if (!nextHandler) {
                break;
            }
        }
    }

    /**
     * Reached only when merging and obsoleting finished without an exception. Every handler is
     * called in list order, with no way for one to stop the rest.
     */
    private void runPostHandler(DataImportContext context) {
        List<ImportHandler> importHandlers = context.getImportHandlers();
        for (ImportHandler importHandler : importHandlers) {
            importHandler.postHandle(context);
        }
    }

    /**
     * Runs after the temporary tables are dropped, whether the import succeeded or failed. An
     * exception from one handler skips the handlers after it and propagates out of importData.
     */
    private void runFinallyHandler(DataImportContext context) {
        List<ImportHandler> importHandlers = context.getImportHandlers();
        for (ImportHandler importHandler : importHandlers) {
            importHandler.finallyHandle(context);
        }
    }

    /**
     * Returns null to keep the record, or a DataJunk describing why it was dropped. Filters whose
     * supports method rejects the type are skipped. The first supporting filter that answers false
     * decides, and filters after it are not consulted. With no filters, or none supporting the
     * type, every record is kept.
     */
    private DataJunk applyFilter(DataImportContext context, DataType dataType, Object data) {
        List<ImportFilter> importFilters = context.getImportFilters();

        boolean goahead = true;
        for (ImportFilter importFilter : importFilters) {
            if (importFilter.supports(dataType)) {
                goahead = importFilter.doFilter(context, data);
                if (!goahead) {
                    // The junk reason names the rejecting filter's class, e.g. "Discarded by
                    // com.example.MyFilter filter", which helps trace which filter removed a
                    // record.
                    return DataJunk.newJunk(dataType, data, "Discarded by ".concat(importFilter.getClass().getName()).concat(" filter"));
                }
            }
        }

        // Null here means every supporting filter accepted the record.
        return null;
    }

    /**
     * Streams the text line by line, decodes each record, filters it and adds it to its type's
     * buffer. A buffer is written out as soon as it grows past 100 entries, which bounds memory
     * per type regardless of file size.
     */
    private void readAdnInsertTemporaryTable(BufferedReader bufferedReader, DataImportContext context) throws IOException {
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            DataType dataType = decodeDataType(line);
            if (dataType != null) {
                // A null buffer means the context does not import this type, so the line is
                // skipped without decoding its JSON.
                List<Object> dataBuffer = context.getBuffer(dataType);
                if (dataBuffer != null) {
                    Object record = readObject(context, dataType, line);
                    // readObject gives null only for a type with no case in its switch; such lines
                    // are dropped silently rather than recorded as junk.
                    if (record != null) {
                        DataJunk junk = applyFilter(context, dataType, record);
                        if (junk == null) {
                            dataBuffer.add(record);
                            // With the strict greater-than test a batch is written when the 101st
                            // record is added. For example, 250 records of one type are written as
                            // 101 here, then another 101, and the remaining 48 are written by the
                            // flush step.
                            if (dataBuffer.size() > 100) {
                                insertTemporaryTable(context, dataType, dataBuffer);
                            }
                        } else {
                            // Rejected records are collected on the context, not written anywhere
                            // by this class.
                            context.addJunk(junk);
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the text before the first equals sign as the type name. For example,
     * "BUCKETS={"a":"b=c"}" yields "BUCKETS", and equals signs inside the JSON do not matter. A
     * line with no equals sign returns null.
     */
    private DataType decodeDataType(String line) {
        int eqidx = line.indexOf("=", 0);
        if (eqidx > -1) {
            String type = line.substring(0, eqidx);
            return DataType.decode(type);
        } else {
            return null;
        }
    }

    /**
     * Declares one temporary table per type the context imports. dropTemporaryTable walks the same
     * getDataTypes list to remove them again.
     */
    private void declareTemporaryTable(DataImportContext context) {
        for (DataType dataType : context.getDataTypes()) {
            declareTemporaryTable(dataType);
        }
    }

    /**
     * Maps each data type to its repository declare call. A type without a case declares nothing,
     * and its later inserts and merges would have no table.
     */
    private void declareTemporaryTable(DataType dataType) {
        switch (dataType) {
            case BUCKETS:
                dataMoveRepository.declareBucketTemp();
                break;
            case BUCKETS_ELEMENTS:
                dataMoveRepository.declareBucketElementTemp();
                break;
            case PROJECTS:
                dataMoveRepository.declareProjectTemp();
                break;
            case PROJECTS_VT_SETTINGS:
                dataMoveRepository.declareProjectVtSettingsTemp();
                break;
            case PROJECTS_PRESETS:
                dataMoveRepository.declareProjectPresetTemp();
                break;
            case PROJECTS_FILTERS:
                dataMoveRepository.declareProjectFilterTemp();
                break;
            case PROJECTS_ELEMENTS:
                dataMoveRepository.declareProjectElementTemp();
                break;
            case PROJECTS_HOTSPOTS:
                dataMoveRepository.declareProjectHotspotTemp();
                break;
            case PROJECTS_HOTSPOTS_COORDS:
                dataMoveRepository.declareProjectHotspotCoordsTemp();
                break;
            case PROJECTS_HOTSPOTS_EXCLUSIONS:
                dataMoveRepository.declareProjectHotspotExclusionTemp();
                break;
            case PROJECTS_HOTSPOTS_LINKS:
                dataMoveRepository.declareProjectHotspotLinkTemp();
                break;
            case PROJECTS_ELEMENTS_HOTSPOTS:
                dataMoveRepository.declareProjectElementHotspotTemp();
                break;
            case PROJECTS_ELEMENTS_3D_SHOWN:
                dataMoveRepository.declareProjectElement3DShownTemp();
                break;
            case PROJECTS_ELEMENTS_3D_POSITION:
                dataMoveRepository.declareProjectElement3DPositionTemp();
                break;
            case PROJECTS_ELEMENTS_3D_LINKED_POSITION:
                dataMoveRepository.declareProjectElement3DLinkedPositionTemp();
                break;
            case PROJECTS_TAGS:
                dataMoveRepository.declareProjectTagTemp();
                break;
            case BUCKETS_ELEMENTS_TAGS:
                dataMoveRepository.declareBucketElementTagTemp();
                break;
            case BUCKETS_ELEMENTS_EXCLUSIONS:
                dataMoveRepository.declareBucketElementExclusionTemp();
                break;
            case PROJECTS_HOTSPOTS_TAGS:
                dataMoveRepository.declareProjectHotspotTagTemp();
                break;
            case X_STORAGE_ELEMENTS:
                dataMoveRepository.declareXStorageElementTemp();
                break;
            case TRIG_PROJECTS_TAGS:
                dataMoveRepository.declareTriggerProjectTagTemp();
                break;
            case TRIG_BUCKETS:
                dataMoveRepository.declareTriggerBucketTemp();
                break;
            case TRIG_BUCKETS_ELEMENTS:
                dataMoveRepository.declareTriggerBucketElementTemp();
                break;
            case TRIG_BUCKETS_ELEMENTS_TAGS:
                dataMoveRepository.declareTriggerBucketElementTagTemp();
                break;
            case TRIG_BUCKETS_ELEMENTS_EXCLUSIONS:
                dataMoveRepository.declareTriggerBucketElementExclusionTemp();
                break;
            case TRIG_PROJECTS_HOTSPOTS:
                dataMoveRepository.declareTriggerProjectHotspotTemp();
                break;
            case TRIG_PROJECTS_HOTSPOTS_COORDS:
                dataMoveRepository.declareTriggerProjectHotspotCoordsTemp();
                break;
            case TRIG_PROJECTS_HOTSPOTS_EXCLUSIONS:
                dataMoveRepository.declareTriggerProjectHotspotExclusionTemp();
                break;
            case TRIG_PROJECTS_HOTSPOTS_LINKS:
                dataMoveRepository.declareTriggerProjectHotspotLinkTemp();
                break;
            case TRIG_PROJECTS_HOTSPOTS_TAGS:
                dataMoveRepository.declareTriggerProjectHotspotTagTemp();
                break;
            case TRIG_PROJECTS_ELEMENTS:
                dataMoveRepository.declareTriggerProjectElementTemp();
                break;
            case TRIG_PROJECTS_ELEMENTS_3D_SHOWN:
                dataMoveRepository.declareTriggerProjectElement3DShownTemp();
                break;
            case TRIG_PROJECTS_ELEMENTS_3D_POSITION:
                dataMoveRepository.declareTriggerProjectElement3DPositionTemp();
                break;
            case TRIG_PROJECTS_ELEMENTS_3D_LINKED_POSITION:
                dataMoveRepository.declareTriggerProjectElement3DLinkedPositionTemp();
                break;
            case TRIG_PROJECTS_ELEMENTS_HOTSPOTS:
                dataMoveRepository.declareTriggerProjectElementHotspotTemp();
                break;
        }
    }

    /**
     * Strips the type prefix and lets Jackson build the domain class for that type. Jackson errors
     * on bad JSON propagate as IOException and abort the import. The context argument is not read
     * here.
     */
    private Object readObject(DataImportContext context, DataType dataType, String line) throws IOException {
        String data = cutDataTypeFromLine(dataType, line);
        switch (dataType) {
            case BUCKETS:
                return objectMapper.readValue(data, Bucket.class);
            case BUCKETS_ELEMENTS:
                return objectMapper.readValue(data, BaseBucketElement.class);
            case PROJECTS:
                return objectMapper.readValue(data, Project.class);
            case PROJECTS_VT_SETTINGS:
                return objectMapper.readValue(data, ProjectVtSettings.class);
            case PROJECTS_PRESETS:
                return objectMapper.readValue(data, ProjectPreset.class);
            case PROJECTS_FILTERS:
                return objectMapper.readValue(data, ProjectFilter.class);
            case PROJECTS_ELEMENTS:
                return objectMapper.readValue(data, BaseProjectElement.class);
            case PROJECTS_HOTSPOTS:
                return objectMapper.readValue(data, ProjectHotspot.class);
            case PROJECTS_HOTSPOTS_COORDS:
                return objectMapper.readValue(data, ProjectHotspotCoords.class);
            case PROJECTS_HOTSPOTS_EXCLUSIONS:
                return objectMapper.readValue(data, ProjectHotspotExclusion.class);
            case PROJECTS_HOTSPOTS_LINKS:
                return objectMapper.readValue(data, ProjectHotspotLink.class);
            case PROJECTS_ELEMENTS_HOTSPOTS:
                return objectMapper.readValue(data, ProjectElementHotspot.class);
            case PROJECTS_ELEMENTS_3D_SHOWN:
                return objectMapper.readValue(data, ProjectElement3DShown.class);
            case PROJECTS_ELEMENTS_3D_POSITION:
                return objectMapper.readValue(data, ProjectElement3DPosition.class);
            // Linked positions decode into the same class as plain positions; they differ only in
            // the temporary table and merge statement they go through.
            case PROJECTS_ELEMENTS_3D_LINKED_POSITION:
                return objectMapper.readValue(data, ProjectElement3DPosition.class);
            case PROJECTS_TAGS:
                return objectMapper.readValue(data, ProjectTag.class);
            case BUCKETS_ELEMENTS_TAGS:
                return objectMapper.readValue(data, BucketElementTag.class);
            case BUCKETS_ELEMENTS_EXCLUSIONS:
                return objectMapper.readValue(data, BucketElementExclusion.class);
            case PROJECTS_HOTSPOTS_TAGS:
                return objectMapper.readValue(data, ProjectHotspotTag.class);
            case X_STORAGE_ELEMENTS:
                return objectMapper.readValue(data, XStorageElement.class);
            case TRIG_PROJECTS_TAGS:
                return objectMapper.readValue(data, TriggerProjectTag.class);
            case TRIG_BUCKETS:
                return objectMapper.readValue(data, TriggerBucket.class);
            case TRIG_BUCKETS_ELEMENTS:
                return objectMapper.readValue(data, TriggerBucketElement.class);
            case TRIG_BUCKETS_ELEMENTS_TAGS:
                return objectMapper.readValue(data, TriggerBucketElementTag.class);
            case TRIG_BUCKETS_ELEMENTS_EXCLUSIONS:
                return objectMapper.readValue(data, TriggerBucketElementExclusion.class);
            case TRIG_PROJECTS_HOTSPOTS:
                return objectMapper.readValue(data, TriggerProjectHotspot.class);
            case TRIG_PROJECTS_HOTSPOTS_COORDS:
                return objectMapper.readValue(data, TriggerProjectHotspotCoords.class);
            case TRIG_PROJECTS_HOTSPOTS_EXCLUSIONS:
                return objectMapper.readValue(data, TriggerProjectHotspotExclusion.class);
            case TRIG_PROJECTS_HOTSPOTS_LINKS:
                return objectMapper.readValue(data, TriggerProjectHotspotLink.class);
            case TRIG_PROJECTS_HOTSPOTS_TAGS:
                return objectMapper.readValue(data, TriggerProjectHotspotTag.class);
            case TRIG_PROJECTS_ELEMENTS:
                return objectMapper.readValue(data, TriggerProjectElement.class);
            case TRIG_PROJECTS_ELEMENTS_3D_SHOWN:
                return objectMapper.readValue(data, TriggerProjectElement3DShown.class);
            case TRIG_PROJECTS_ELEMENTS_3D_POSITION:
                return objectMapper.readValue(data, TriggerProjectElement3DPosition.class);
            case TRIG_PROJECTS_ELEMENTS_3D_LINKED_POSITION:
                // Same pairing for trigger records: linked and plain positions share one class and
                // are separated only by their tables.
                return objectMapper.readValue(data, TriggerProjectElement3DPosition.class);
            case TRIG_PROJECTS_ELEMENTS_HOTSPOTS:
                return objectMapper.readValue(data, TriggerProjectElementHotspot.class);
        }

        // Reached only for a type with no case above; the caller treats null as "skip this line".
        return null;
    }

    /**
     * Writes whatever is left in each buffer after reading ends. Buffers already emptied by a
     * full-batch write are skipped here, and insertTemporaryTable repeats that empty check.
     */
    private void flushInsertTemporaryTable(DataImportContext context) {
        Map<DataType, List<Object>> buffers = context.getBuffers();

        for (DataType dataType : buffers.keySet()) {
            List<Object> buffer = buffers.get(dataType);
            if (!buffer.isEmpty()) {
                insertTemporaryTable(context, dataType, buffer);
            }
        }
    }

    /**
     * Sends one batch to the type's temporary table, tagged with the context's partition key, and
     * then empties the buffer so the caller can keep filling it. An empty buffer is a no-op.
     */
    private void insertTemporaryTable(DataImportContext context, DataType dataType, List<Object> dataBuffer) {
        if (!dataBuffer.isEmpty()) {
            switch (dataType) {
                case BUCKETS:
                    // The partition key travels with every batch; the same key is later passed to
                    // merge and obsolete, which tie them to the rows of this run.
                    dataMoveRepository.insertBucketTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case BUCKETS_ELEMENTS:
                    dataMoveRepository.insertBucketElementTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case PROJECTS:
                    dataMoveRepository.insertProjectTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case PROJECTS_VT_SETTINGS:
                    dataMoveRepository.insertProjectVtSettingsTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case PROJECTS_PRESETS:
                    dataMoveRepository.insertProjectPresetTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case PROJECTS_FILTERS:
                    dataMoveRepository.insertProjectFilterTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case PROJECTS_ELEMENTS:
                    dataMoveRepository.insertProjectElementTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case PROJECTS_HOTSPOTS:
                    dataMoveRepository.insertProjectHotspotTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case PROJECTS_HOTSPOTS_COORDS:
                    dataMoveRepository.insertProjectHotspotCoordsTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case PROJECTS_HOTSPOTS_EXCLUSIONS:
                    dataMoveRepository.insertProjectHotspotExclusionTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case PROJECTS_HOTSPOTS_LINKS:
                    dataMoveRepository.insertProjectHotspotLinkTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case PROJECTS_ELEMENTS_HOTSPOTS:
                    dataMoveRepository.insertProjectElementHotspotTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case PROJECTS_ELEMENTS_3D_SHOWN:
                    dataMoveRepository.insertProjectElement3DShownTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case PROJECTS_ELEMENTS_3D_POSITION:
                    dataMoveRepository.insertProjectElement3DPositionTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case PROJECTS_ELEMENTS_3D_LINKED_POSITION:
                    dataMoveRepository.insertProjectElement3DLinkedPositionTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case PROJECTS_TAGS:
                    dataMoveRepository.insertProjectTagTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case BUCKETS_ELEMENTS_TAGS:
                    dataMoveRepository.insertBucketElementTagTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case BUCKETS_ELEMENTS_EXCLUSIONS:
                    dataMoveRepository.insertBucketElementExclusionTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case PROJECTS_HOTSPOTS_TAGS:
                    dataMoveRepository.insertProjectHotspotTagTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case X_STORAGE_ELEMENTS:
                    dataMoveRepository.insertXStorageElementTemp(context.getPartitionKey(), dataBuffer);
                    break;
                case TRIG_PROJECTS_TAGS:
                    // Trigger types are written only when the context's merge flag is set.
                    // Otherwise the batch is not inserted, but it is still cleared below.
                    if (context.isMergeData()) {
                        dataMoveRepository.insertTriggerProjectTagTemp(context.getPartitionKey(), dataBuffer);
                    }
                    break;
                case TRIG_BUCKETS:
                    if (context.isMergeData()) {
                        dataMoveRepository.insertTriggerBucketTemp(context.getPartitionKey(), dataBuffer);
                    }
                    break;
                case TRIG_BUCKETS_ELEMENTS:
                    if (context.isMergeData()) {
                        dataMoveRepository.insertTriggerBucketElementTemp(context.getPartitionKey(), dataBuffer);
                    }
                    break;
                case TRIG_BUCKETS_ELEMENTS_TAGS:
                    if (context.isMergeData()) {
                        dataMoveRepository.insertTriggerBucketElementTagTemp(context.getPartitionKey(), dataBuffer);
                    }
                    break;
                case TRIG_BUCKETS_ELEMENTS_EXCLUSIONS:
                    if (context.isMergeData()) {
                        dataMoveRepository.insertTriggerBucketElementExclusionTemp(context.getPartitionKey(), dataBuffer);
                    }
                    break;
                case TRIG_PROJECTS_HOTSPOTS:
                    if (context.isMergeData()) {
                        dataMoveRepository.insertTriggerProjectHotspotTemp(context.getPartitionKey(), dataBuffer);
                    }
                    break;
                case TRIG_PROJECTS_HOTSPOTS_COORDS:
                    if (context.isMergeData()) {
                        dataMoveRepository.insertTriggerProjectHotspotCoordsTemp(context.getPartitionKey(), dataBuffer);
                    }
                    break;
                case TRIG_PROJECTS_HOTSPOTS_EXCLUSIONS:
                    if (context.isMergeData()) {
                        dataMoveRepository.insertTriggerProjectHotspotExclusionTemp(context.getPartitionKey(), dataBuffer);
                    }
                    break;
                case TRIG_PROJECTS_HOTSPOTS_LINKS:
                    if (context.isMergeData()) {
                        dataMoveRepository.insertTriggerProjectHotspotLinkTemp(context.getPartitionKey(), dataBuffer);
                    }
                    break;
                case TRIG_PROJECTS_HOTSPOTS_TAGS:
                    if (context.isMergeData()) {
                        dataMoveRepository.insertTriggerProjectHotspotTagTemp(context.getPartitionKey(), dataBuffer);
                    }
                    break;
                case TRIG_PROJECTS_ELEMENTS:
                    if (context.isMergeData()) {
                        dataMoveRepository.insertTriggerProjectElementTemp(context.getPartitionKey(), dataBuffer);
                    }
                    break;
                case TRIG_PROJECTS_ELEMENTS_3D_SHOWN:
                    if (context.isMergeData()) {
                        dataMoveRepository.insertTriggerProjectElement3DShownTemp(context.getPartitionKey(), dataBuffer);
                    }
                    break;
                case TRIG_PROJECTS_ELEMENTS_3D_POSITION:
                    if (context.isMergeData()) {
                        dataMoveRepository.insertTriggerProjectElement3DPositionTemp(context.getPartitionKey(), dataBuffer);
                    }
                    break;
                case TRIG_PROJECTS_ELEMENTS_3D_LINKED_POSITION:
                    if (context.isMergeData()) {
                        dataMoveRepository.insertTriggerProjectElement3DLinkedPositionTemp(context.getPartitionKey(), dataBuffer);
                    }
                    break;
                case TRIG_PROJECTS_ELEMENTS_HOTSPOTS:
                    if (context.isMergeData()) {
                        dataMoveRepository.insertTriggerProjectElementHotspotTemp(context.getPartitionKey(), dataBuffer);
                    }
                    break;
            }

            // Clearing after the switch covers every branch, including trigger batches skipped by
            // the merge flag, so those records are dropped and the buffer does not grow.
            dataBuffer.clear();
        }
    }

    /**
     * Merges each imported type in the order getDataTypes returns them, after all temporary rows
     * have been written.
     */
    private void mergeData(DataImportContext context) {
        for (DataType dataType : context.getDataTypes()) {
            mergeData(context, dataType);
        }
    }

    /**
     * Only non-trigger types have a merge call here; trigger types have no case and are not merged
     * by this method. Most calls also pass the context's replace flag to the repository.
     */
    private void mergeData(DataImportContext context, DataType dataType) {
        switch (dataType) {
            case BUCKETS:
                dataMoveRepository.mergeBucket(context.getPartitionKey(), context.isReplaceData());
                break;
            case BUCKETS_ELEMENTS:
                dataMoveRepository.mergeBucketElement(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS:
                dataMoveRepository.mergeProject(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_VT_SETTINGS:
                // Virtual tour settings, presets and filters are merged with only the partition
                // key and never receive the replace flag.
                dataMoveRepository.mergeProjectVtSettings(context.getPartitionKey());
                break;
            case PROJECTS_PRESETS:
                dataMoveRepository.mergeProjectPreset(context.getPartitionKey());
                break;
            case PROJECTS_FILTERS:
                dataMoveRepository.mergeProjectFilter(context.getPartitionKey());
                break;
            case PROJECTS_ELEMENTS:
                dataMoveRepository.mergeProjectElement(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_HOTSPOTS:
                dataMoveRepository.mergeProjectHotspot(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_HOTSPOTS_COORDS:
                dataMoveRepository.mergeProjectHotspotCoords(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_HOTSPOTS_EXCLUSIONS:
                dataMoveRepository.mergeProjectHotspotExclusion(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_HOTSPOTS_LINKS:
                dataMoveRepository.mergeProjectHotspotLink(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_ELEMENTS_HOTSPOTS:
                dataMoveRepository.mergeProjectElementHotspot(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_ELEMENTS_3D_SHOWN:
                dataMoveRepository.mergeProjectElement3DShown(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_ELEMENTS_3D_POSITION:
                dataMoveRepository.mergeProjectElement3DPosition(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_ELEMENTS_3D_LINKED_POSITION:
                dataMoveRepository.mergeProjectElement3DLinkedPosition(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_TAGS:
                dataMoveRepository.mergeProjectTag(context.getPartitionKey(), context.isReplaceData());
                break;
            case BUCKETS_ELEMENTS_TAGS:
                dataMoveRepository.mergeBucketElementTag(context.getPartitionKey(), context.isReplaceData());
                break;
            case BUCKETS_ELEMENTS_EXCLUSIONS:
                dataMoveRepository.mergeBucketElementExclusion(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_HOTSPOTS_TAGS:
                dataMoveRepository.mergeProjectHotspotTag(context.getPartitionKey(), context.isReplaceData());
                break;
            case X_STORAGE_ELEMENTS:
                dataMoveRepository.mergeXStorageElement(context.getPartitionKey(), context.isReplaceData());
                break;
        }
    }

    /**
     * Uses its own list, getObsoleteDataTypes, separate from the import list, so a type can be
     * obsoleted without being merged and the other way round.
     */
    private void obsoleteData(DataImportContext context) {
        for (DataType dataType : context.getObsoleteDataTypes()) {
            obsoleteData(context, dataType);
        }
    }

    /**
     * Only the types with a case here are obsoleted. PROJECTS, PROJECTS_VT_SETTINGS,
     * PROJECTS_FILTERS and all trigger types fall through with no call.
     */
    private void obsoleteData(DataImportContext context, DataType dataType) {
        switch (dataType) {
            case BUCKETS:
                dataMoveRepository.obsoleteBucket(context.getPartitionKey(), context.isReplaceData());
                break;
            case BUCKETS_ELEMENTS:
                dataMoveRepository.obsoleteBucketElement(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_PRESETS:
                // Presets are obsoleted with only the partition key, matching their merge call,
                // which also takes no replace flag.
                dataMoveRepository.obsoleteProjectPreset(context.getPartitionKey());
                break;
            case PROJECTS_ELEMENTS:
                dataMoveRepository.obsoleteProjectElement(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_HOTSPOTS:
                dataMoveRepository.obsoleteProjectHotspot(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_HOTSPOTS_COORDS:
                dataMoveRepository.obsoleteProjectHotspotCoords(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_HOTSPOTS_EXCLUSIONS:
                dataMoveRepository.obsoleteProjectHotspotExclusion(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_HOTSPOTS_LINKS:
                dataMoveRepository.obsoleteProjectHotspotLink(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_ELEMENTS_HOTSPOTS:
                dataMoveRepository.obsoleteProjectElementHotspot(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_ELEMENTS_3D_SHOWN:
                dataMoveRepository.obsoleteProjectElement3DShown(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_ELEMENTS_3D_POSITION:
                dataMoveRepository.obsoleteProjectElement3DPosition(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_ELEMENTS_3D_LINKED_POSITION:
                dataMoveRepository.obsoleteProjectElement3DLinkedPosition(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_TAGS:
                dataMoveRepository.obsoleteProjectTag(context.getPartitionKey(), context.isReplaceData());
                break;
            case BUCKETS_ELEMENTS_TAGS:
                dataMoveRepository.obsoleteBucketElementTag(context.getPartitionKey(), context.isReplaceData());
                break;
            case BUCKETS_ELEMENTS_EXCLUSIONS:
                dataMoveRepository.obsoleteBucketElementExclusion(context.getPartitionKey(), context.isReplaceData());
                break;
            case PROJECTS_HOTSPOTS_TAGS:
                dataMoveRepository.obsoleteProjectHotspotTag(context.getPartitionKey(), context.isReplaceData());
                break;
            case X_STORAGE_ELEMENTS:
                dataMoveRepository.obsoleteXStorageElement(context.getPartitionKey(), context.isReplaceData());
                break;
        }
    }

    /**
     * Drops one temporary table per imported type. It is called from the finally block, so it also
     * runs after a failure part way through the import.
     */
    private void dropTemporaryTable(DataImportContext context) {
        for (DataType dataType : context.getDataTypes()) {
            dropTemporaryTable(dataType);
        }
    }

    /**
     * Mirrors declareTemporaryTable case by case, trigger types included; a type with no case here
     * leaves its table in place.
     */
    private void dropTemporaryTable(DataType dataType) {
        switch (dataType) {
            case BUCKETS:
                dataMoveRepository.dropBucketTemp();
                break;
            case BUCKETS_ELEMENTS:
                dataMoveRepository.dropBucketElementTemp();
                break;
            case PROJECTS:
                dataMoveRepository.dropProjectTemp();
                break;
            case PROJECTS_VT_SETTINGS:
                dataMoveRepository.dropProjectVtSettingsTemp();
                break;
            case PROJECTS_PRESETS:
                dataMoveRepository.dropProjectPresetTemp();
                break;
            case PROJECTS_FILTERS:
                dataMoveRepository.dropProjectFilterTemp();
                break;
            case PROJECTS_ELEMENTS:
                dataMoveRepository.dropProjectElementTemp();
                break;
            case PROJECTS_HOTSPOTS:
                dataMoveRepository.dropProjectHotspotTemp();
                break;
            case PROJECTS_HOTSPOTS_COORDS:
                dataMoveRepository.dropProjectHotspotCoordsTemp();
                break;
            case PROJECTS_HOTSPOTS_EXCLUSIONS:
                dataMoveRepository.dropProjectHotspotExclusionTemp();
                break;
            case PROJECTS_HOTSPOTS_LINKS:
                dataMoveRepository.dropProjectHotspotLinkTemp();
                break;
            case PROJECTS_ELEMENTS_HOTSPOTS:
                dataMoveRepository.dropProjectElementHotspotTemp();
                break;
            case PROJECTS_ELEMENTS_3D_SHOWN:
                dataMoveRepository.dropProjectElement3DShownTemp();
                break;
            case PROJECTS_ELEMENTS_3D_POSITION:
                dataMoveRepository.dropProjectElement3DPositionTemp();
                break;
            case PROJECTS_ELEMENTS_3D_LINKED_POSITION:
                dataMoveRepository.dropProjectElement3DLinkedPositionTemp();
                break;
            case PROJECTS_TAGS:
                dataMoveRepository.dropProjectTagTemp();
                break;
            case BUCKETS_ELEMENTS_TAGS:
                dataMoveRepository.dropBucketElementTagTemp();
                break;
            case BUCKETS_ELEMENTS_EXCLUSIONS:
                dataMoveRepository.dropBucketElementExclusionTemp();
                break;
            case PROJECTS_HOTSPOTS_TAGS:
                dataMoveRepository.dropProjectHotspotTagTemp();
                break;
            case X_STORAGE_ELEMENTS:
                dataMoveRepository.dropXStorageElementTemp();
                break;
            case TRIG_PROJECTS_TAGS:
                dataMoveRepository.dropTriggerProjectTagTemp();
                break;
            case TRIG_BUCKETS:
                dataMoveRepository.dropTriggerBucketTemp();
                break;
            case TRIG_BUCKETS_ELEMENTS:
                dataMoveRepository.dropTriggerBucketElementTemp();
                break;
            case TRIG_BUCKETS_ELEMENTS_TAGS:
                dataMoveRepository.dropTriggerBucketElementTagTemp();
                break;
            case TRIG_BUCKETS_ELEMENTS_EXCLUSIONS:
                dataMoveRepository.dropTriggerBucketElementExclusionTemp();
                break;
            case TRIG_PROJECTS_HOTSPOTS:
                dataMoveRepository.dropTriggerProjectHotspotTemp();
                break;
            case TRIG_PROJECTS_HOTSPOTS_COORDS:
                dataMoveRepository.dropTriggerProjectHotspotCoordsTemp();
                break;
            case TRIG_PROJECTS_HOTSPOTS_EXCLUSIONS:
                dataMoveRepository.dropTriggerProjectHotspotExclusionTemp();
                break;
            case TRIG_PROJECTS_HOTSPOTS_LINKS:
                dataMoveRepository.dropTriggerProjectHotspotLinkTemp();
                break;
            case TRIG_PROJECTS_HOTSPOTS_TAGS:
                dataMoveRepository.dropTriggerProjectHotspotTagTemp();
                break;
            case TRIG_PROJECTS_ELEMENTS:
                dataMoveRepository.dropTriggerProjectElementTemp();
                break;
            case TRIG_PROJECTS_ELEMENTS_3D_SHOWN:
                dataMoveRepository.dropTriggerProjectElement3DShownTemp();
                break;
            case TRIG_PROJECTS_ELEMENTS_3D_POSITION:
                dataMoveRepository.dropTriggerProjectElement3DPositionTemp();
                break;
            case TRIG_PROJECTS_ELEMENTS_3D_LINKED_POSITION:
                dataMoveRepository.dropTriggerProjectElement3DLinkedPositionTemp();
                break;
            case TRIG_PROJECTS_ELEMENTS_HOTSPOTS:
                dataMoveRepository.dropTriggerProjectElementHotspotTemp();
                break;
        }
    }

    /**
     * Removes the enum name plus the equals sign. For example, "BUCKETS={...}" has a 7-character
     * name, so substring(8) returns "{...}". This relies on the line's prefix being exactly as
     * long as the constant's name.
     */
    private String cutDataTypeFromLine(DataType dataType, String line) {
        return line.substring(dataType.name().length() + 1);
    }

    /**
     * Runs the given query through the repository and passes each row to a LogResultHandler. Any
     * Throwable, errors included, is printed to standard error and swallowed, so the caller gets
     * no signal that the query failed.
     */
    public void logQuery(String query) {
        try {
            dataMoveRepository.query(query, new LogResultHandler());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Runs the query with a QueryManagementFacility as the row handler and then asks it to log
     * what it buffered.
     */
    public void qmf(String query) {
        QueryManagementFacility qmf = new QueryManagementFacility(query);

        try {
            dataMoveRepository.query(query, qmf);
            // logBuffer is called only after the query has returned, so a failing query prints its
            // stack trace and logs nothing.
            qmf.logBuffer();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
