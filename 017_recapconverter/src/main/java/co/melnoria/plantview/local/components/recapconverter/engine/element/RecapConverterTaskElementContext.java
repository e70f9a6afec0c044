/*
 * Per-element context for one scene conversion. It wraps one task element and its scene, and
 * forwards shared state to the parent conversion context: partition key, project, IO service,
 * message source, task element service and event publisher. Every origin and target path is
 * derived from a single element folder plus the bucket element name or the scene name. Processors
 * use the path and listing helpers to find files to move or copy, and call runDecap for the decap
 * step. startElement must run before endElement or any audit method, because those write into the
 * audit record that startElement creates.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.element;

import co.melnoria.components.auditing.domain.AuditRecapConverterElement;
import co.melnoria.components.engines.ChildContextBase;
import co.melnoria.components.i18n.I18nMessages;
import co.melnoria.components.time.TimeUtils;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.components.shared.io.FilenameUtils;
import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElement;
import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElementId;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterContext;
import co.melnoria.plantview.local.components.recapconverter.events.AuditRecapConverterElementEndEvent;
import co.melnoria.plantview.local.components.recapconverter.events.AuditRecapConverterElementStartEvent;
import co.melnoria.plantview.local.components.recapconverter.events.RecapConverterElementEndEvent;
import co.melnoria.plantview.local.components.recapconverter.io.RecapScene;
import co.melnoria.plantview.local.components.recapconverter.io.decap.DecapResponse;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.domain.util.TaskElement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;

public class RecapConverterTaskElementContext extends ChildContextBase<RecapConverterContext> {

    private RecapConverterTaskElement element;
    private RecapScene recapScene;
    private AuditRecapConverterElement auditElement;
    /**
     * Log prefix computed once in the constructor, so changing the element's bucket folder, name
     * or scene later does not update it.
     */
    private String childLogId;

    public RecapConverterTaskElement getElement() {
        return element;
    }
    public I18nMessages getMessageSource() {
        return getParentContext().getMessageSource();
    }

    public RecapConverterTaskElementContext(RecapConverterContext parentContext,
                                            RecapConverterTaskElement element,
                                            RecapScene recapScene) {
        super(parentContext);
        this.element = element;
        this.recapScene = recapScene;
        // Must follow the field assignments, because buildChildLogId reads element.
        this.childLogId = buildChildLogId();
    }

    public String getPartitionKey() {
        return getParentContext().getPartitionKey();
    }
    public Path getProjectPath() {
        return getParentContext().getProjectPath();
    }
    public Project getProject() {
        return getParentContext().getProject();
    }
    public IOService getIOService() {
        return getParentContext().getIOService();
    }

    public RecapScene.Action getElementAction() {
        return element.getAction();
    }
    public boolean isElementAction(RecapScene.Action action) {
        // Compares with equals on the element's action, so a null action on the element throws
        // NullPointerException instead of returning false.
        return getElementAction().equals(action);
    }
    public boolean notElementAction(RecapScene.Action action) {
        return !isElementAction(action);
    }
    public RecapScene getRecapScene() {
        return recapScene;
    }

    /**
     * Single base folder for the element, combined by the IO service from the project path, the
     * project's folder path and the element's bucket folder. Every origin and target path below
     * resolves from here, so sources and results share one folder.
     */
    public Path getFolderPath() {
        return getParentContext().getIOService().plantviewPath(
                getProjectPath(),
                getProject().getFolderPath(),
                element.getBucketFolder());
    }

    /**
     * Path: %plantview%\project\xxx\{bucketElementHash}
     */
    public Path getOriginRcpPath() {
        // The origin file is named by the bucket element hash taken from the id, not by the scene
        // name. The cast needs the id to be a RecapConverterTaskElementId, or it throws
        // ClassCastException.
        return getFolderPath().resolve(((RecapConverterTaskElementId)element.getId()).getBucketElementHash());
    }

    /**
     * Path: %plantview%\project\xxx\{bucket} Support\{scene}.rcs
     */
    public Path getOriginRcsPath() {
         return getOriginSupportPath().resolve(element.getSceneName().concat(".rcs"));
    }

    /**
     * Path: %plantview%\project\xxx\{bucket} Support\
     */
    public Path getOriginSupportPath() {
        // The origin support folder takes its name from the bucket element name via
        // FilenameUtils.getName, with " Support" appended, while the target support folder uses
        // the scene name instead.
        return getFolderPath()
                .resolve(withSupportSuffix(FilenameUtils.getName(element.getBucketElementName())));
    }

    /**
     * Lista di file sorgenti di origine in {bucket} Support
     */
    public List<Path> listOriginSupportFiles() throws IOException {
        Path currentSupportPath = getOriginSupportPath();
        // Files.walk recurses through every depth and also yields the start folder itself.
        // Try-with-resources closes the stream and releases directory handles. A missing support
        // folder makes the walk throw an IOException.
        try (Stream<Path> walk = Files.walk(currentSupportPath)) {
            // Keeps entries at any depth whose name equals the scene name exactly.
            return walk
                    .filter(this::matchSceneName)
                    .collect(Collectors.toList());
        }
    }

    /**
     * Path: %plantview%\project\xxx\{bucket} Support\Temporary Cache Files\
     */
    public Path getOriginSupportTempCachePath() {
        return getOriginSupportPath().resolve("Temporary Cache Files");
    }
    /**
     * Lista di file cache di origine in Temporary Cache Files
     */
    public List<Path> listOriginSupportTempCacheFiles() throws IOException {
        Path currentTempCachePath = getOriginSupportTempCachePath();
        // Same recursive walk as for the support files, but over the temporary cache folder and
        // filtered by the cache id rules in matchSceneIdCache.
        try (Stream<Path> walk = Files.walk(currentTempCachePath)) {
            return walk
                    .filter(this::matchSceneIdCache)
                    .collect(Collectors.toList());
        }
    }

    /**
     * Path: .\{scene} Support\
     */
    public String getTargetSupportRelativePath() {
        // Built as a string with backslash separators rather than a Path, so the result stays in
        // this form on any platform; scene "S1" gives ".\S1 Support".
        return ".\\".concat(element.getSceneName()).concat(" Support");
    }
    /**
     * Path: .\{scene} Support\{scene}.rcs
     */
    public String getTargetSupportRcsRelativePath() {
        // For scene "S1" this gives ".\S1 Support\S1.rcs"; the .rcc variant below differs only in
        // the extension.
        return getTargetSupportRelativePath().concat("\\").concat(element.getSceneName()).concat(".rcs");
    }
    /**
     * Path: .\{scene} Support\{scene}.rcc
     */
    public String getTargetSupportRccRelativePath() {
        return getTargetSupportRelativePath().concat("\\").concat(element.getSceneName()).concat(".rcc");
    }

    /**
     * Path: %plantview%\project\xxx\{scene}.rcp
     */
    public Path getTargetRcpPath() {
        return getFolderPath().resolve(element.getSceneName().concat(".rcp"));
    }

    /**
     * Path: %plantview%\project\xxx\{scene} Support\
     */
    public Path getTargetSupportPath() {
        return getFolderPath().resolve(withSupportSuffix(element.getSceneName()));
    }

    /**
     * Path: %plantview%\project\xxx\{scene} Support\Temporary Cache Files\
     */
    public Path getTargetSupportTempCachePath() {
        return getTargetSupportPath().resolve("Temporary Cache Files");
    }

    /**
     * Lista di file di destinazione in {scene} Support
     */
    public List<Path> listTargetSupportFiles() throws IOException {
        // Target paths are derived from the origin listing, not from the target folder, so they
        // can be listed before the target exists. Each origin match keeps its file name but is
        // placed directly under the target support folder, which flattens any nested matches.
        Path targetSupportPath = getTargetSupportPath();

        Path originSupportPath = getOriginSupportPath();

        try (Stream<Path> walk = Files.walk(originSupportPath)) {
            return walk
                    .filter(this::matchSceneName)
                    .map(p -> targetSupportPath.resolve(p.toAbsolutePath().getFileName().toString()))
                    .collect(Collectors.toList());
        }
    }

    /**
     * Lista di file cache di destinazione in Temporary Cache Files
     */
    public List<Path> listTargetSupportTempCacheFiles() throws IOException {
        Path targetSupportTempCachePath = getTargetSupportTempCachePath();

        Path originSupportTempCachePath = getOriginSupportTempCachePath();

        // Same derivation as listTargetSupportFiles, mapping each matching origin cache entry to
        // its file name under the target temporary cache folder.
        try (Stream<Path> walk = Files.walk(originSupportTempCachePath)) {
            return walk
                    .filter(this::matchSceneIdCache)
                    .map(p -> targetSupportTempCachePath.resolve(p.toAbsolutePath().getFileName().toString()))
                    .collect(Collectors.toList());
        }
    }

    public String withSupportSuffix(String name) {
        return name.concat(" Support");
    }

    private boolean matchSceneName(Path path) {
        String name = FilenameUtils.getName(path);
        return name.equals(element.getSceneName());
    }
    /**
     * A cache entry matches if its name starts with the element's id cache, or equals either the
     * group map or the default map id cache exactly. With id cache "abc", both "abc.dat" and
     * "abc_2" match.
     */
    private boolean matchSceneIdCache(Path path) {
        String name = FilenameUtils.getName(path);
        return name.startsWith(element.getIdCache()) ||
               name.equals(element.getGroupMapIdCache()) ||
               name.equals(element.getDefaultMapIdCache());
    }


    /**
     * Calls the parent's decap handler with the scene name, the element folder and the origin .rcs
     * path, up to licenseErrorRetry times. It stops at the first response without a license error,
     * and waits 3 seconds after each license error. It returns the last response, so with 3
     * attempts that all hit license errors the third response is returned.
     */
    public DecapResponse runDecap(Logger logger, int licenseErrorRetry) {
        DecapResponse response = null;
        for (int i = 0; i < licenseErrorRetry; i++) {
            response = getParentContext().decapExecHandler()
                    .runDecap(element.getSceneName(), getFolderPath(), Arrays.asList(getOriginRcsPath()));

            if (!response.hasLicenseError()) {
                break;
            }
            warn(logger, "DECAP Licensing Error, attempt {}", i + 1);
            TimeUtils.threadWait(3000L);
        }

        return response;
    }


    public AuditRecapConverterElement getAuditElement() {
        return auditElement;
    }

    /**
     * Stamps the element WORKING with the current time and hands it to the task element service.
     * It then builds a fresh audit record copying action, partition key as account, both hashes,
     * project, scene and cache ids, start time and state, and publishes it as an audit start
     * event.
     */
    public void startElement() {
        element.setInitDate(TimeUtils.now());
        element.setState(TaskElement.State.WORKING);
        // State and init date are set first so the service receives them.
        getParentContext().getTaskElementService().startTaskElement(element);

        auditElement = new AuditRecapConverterElement();
        auditElement.setAction(getElementAction().name());
        auditElement.setAccountId(getPartitionKey());

        auditElement.setBucketElementHash(((RecapConverterTaskElementId)element.getId()).getBucketElementHash());
        auditElement.setBucketHash(((RecapConverterTaskElementId)element.getId()).getBucketHash());

        auditElement.setProjectId(getProject().getId());

        auditElement.setSceneId(element.getSceneId());
        auditElement.setSceneName(element.getSceneName());
        auditElement.setIdCache(element.getIdCache());
        auditElement.setGroupMapIdCache(element.getGroupMapIdCache());
        auditElement.setDefaultMapIdCache(element.getDefaultMapIdCache());

        auditElement.setStartTime(element.getInitDate());
        auditElement.setState(element.getState().name());

        auditElement.setTaskId(getParentContext().getTaskId());

        getParentContext().getEventPublisher().publishEvent(AuditRecapConverterElementStartEvent.buildEvent(this, auditElement));
    }


    /**
     * Expects the end date, final state and error message already set on the element, as
     * EndElementPostProcessor does before calling this. The element is ended in the service and an
     * end event is published, then the audit record gets end time, error and state and is
     * published as an audit end event.
     */
    public void endElement() {
        getParentContext().getTaskElementService().endTaskElement(element);
        getParentContext().getEventPublisher().publishEvent(RecapConverterElementEndEvent.of(this, getPartitionKey(), element));

        auditElement.setEndTime(element.getEndDate());
        auditElement.setError(element.getErrorMessage());
        auditElement.setState(element.getState().name());
        getParentContext().getEventPublisher().publishEvent(AuditRecapConverterElementEndEvent.buildEvent(this, auditElement));
    }

    /**
     * The audit progress methods forward to the record created in startElement, so calling them
     * earlier throws NullPointerException.
     */
    public void auditBuildStart(long totalBytes, String target) {
        auditElement.auditBuildStart(totalBytes, target);
    }

    public void auditBuildSync(long bytesCopied, long bytesPerSecond, short copyRate) {
        auditElement.auditBuildSync(bytesCopied, bytesPerSecond, copyRate);
    }

    public void auditBuildEnd() {
        auditElement.auditBuildClean();
    }

    public void auditBuildFileStart(String currentFileName) {
        auditElement.auditBuildFileStart(currentFileName);
    }

    public void auditBuildFileEnd() {
        auditElement.auditBuildFileEnd();
    }

    /**
     * Bucket folder "B", element name "x.rcp" and scene "S1" give "- B/x.rcp [S1]".
     */
    private String buildChildLogId() {
        final StringBuilder dynId = new StringBuilder();
        dynId.append("- ");
        dynId.append(element.getBucketFolder()).append("/").append(element.getBucketElementName());
        dynId.append(" [");
        dynId.append(element.getSceneName());
        dynId.append("]");
        return dynId.toString();
    }

    public String childLogId() {
        return childLogId;
    }
}
