package co.melnoria.projects.domain;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Lookup view over a project's writers, keyed by account id. Every per-account query answers false
 * when the account has no writer, and the not* variants answer true.
 */
public class ProjectWriterListAdapter implements Serializable {

    /**
     * Shared instance with no writers, so every lookup misses and the count is 0.
     */
    public static final ProjectWriterListAdapter EMPTY = new ProjectWriterListAdapter(null);
    
    private List<ProjectWriter> writers;
    private Map<String, ProjectWriter> writerMap = Collections.emptyMap();

    // getters & setters ######################################################
    public List<ProjectWriter> getProjectWriters() {
        return writers;
    }
    
    /**
     * @param companyId
     * @return list of project writers being members of the given company
     */
    public List<ProjectWriter> getProjectWriters(String companyId) {
        // Every writer needs a non-null account and company id, or this throws
        // NullPointerException. A null companyId matches no writer.
        return writers.stream()
                .filter(w -> w.getAccount().getCompanyId().equals(companyId))
                .collect(Collectors.toList());
    }

    /**
     * @param accountId
     * @return project writer with account id
     */
    public Optional<ProjectWriter> getProjectWriter(String accountId) {
        return Optional.ofNullable(writerMap.get(accountId));
    }

    /**
     * @return number of writers assigned to the project
     */
    public int getWriterCount() {
        // Counts map entries. This equals the list size, since duplicate account ids fail in the
        // constructor.
        return writerMap.size();
    }
    
    /**
     * @param accountId
     * @return is assigned to accountId
     */
    public boolean isAssignedTo(String accountId) {
        return writerMap.containsKey(accountId);
    }

    /**
     * @param accountId
     * @return is assigned only to accountId
     */
    public boolean isAssignedOnlyTo(String accountId) {
        // True only for a project with exactly one writer, and that writer is this account.
        return isAssignedTo(accountId) && (getWriterCount() == 1);
    }
    
    public boolean notAssignedTo(String accountId) {
        return !isAssignedTo(accountId);
    }
    
    /**
     * @return is assigned writer active for publishing, means savemode is NOT NONE
     */
    public boolean isPublishActive(String accountId) {
        // An absent writer gives false. A writer whose saveMode is null makes this throw
        // NullPointerException.
        return getProjectWriter(accountId).map(pw -> !pw.getSaveMode().equals(ProjectWriter.SaveMode.NONE)).orElse(false);
    }

    /**
     * @return is assigned writer NOT active for publishing, means savemode is NONE or no writer assigned
     */
    public boolean notPublishActive(String accountId) {
        return !isPublishActive(accountId);
    }

    /**
     * The writer's saveMode must be non-null. A null argument gives false for any writer that has
     * a save mode.
     */
    protected boolean isPublishSaveMode(String accountId, ProjectWriter.SaveMode saveMode) {
        return getProjectWriter(accountId).map(pw -> pw.getSaveMode().equals(saveMode)).orElse(false);
    }
    
    public boolean notPublishSaveMode(String accountId, ProjectWriter.SaveMode saveMode) {
        return !isPublishSaveMode(accountId, saveMode);
    }
    
    /**
     * @return is assigned writer has save mode REPLACE
     */
    public boolean isPublishSaveModeReplace(String accountId) {
        return isPublishSaveMode(accountId, ProjectWriter.SaveMode.REPLACE);
    }
    
    /**
     * @return is assigned writer has save mode BOTH
     */
    public boolean isPublishSaveModeBoth(String accountId) {
        return isPublishSaveMode(accountId, ProjectWriter.SaveMode.BOTH);
    }
    
    /**
     * @return is assigned writer has save mode UPDATE
     */
    public boolean isPublishSaveModeUpdate(String accountId) {
        return isPublishSaveMode(accountId, ProjectWriter.SaveMode.UPDATE);
    }
    
    /**
     * @return is assigned writer has none write right
     */
    public boolean isPublishSaveModeNone(String accountId) {
        return isPublishSaveMode(accountId, ProjectWriter.SaveMode.NONE);
    }
    
    /**
     * @return is assigned writer completed edit time
     */
    public boolean isEditComplete(String accountId) {
        return getProjectWriter(accountId).map(pw -> pw.isComplete()).orElse(false);
    }

    /**
     * @return is assigned writer NOT completed edit time
     */
    public boolean notEditComplete(String accountId) {
        return !isEditComplete(accountId);
    }
    
    /**
     * @return is assigned writer has analyze right
     */
    public boolean isAnalyze(String accountId) {
        return getProjectWriter(accountId).map(pw -> pw.isAnalyze()).orElse(false);
    }

    /**
     * @return is assigned writer completed analyze
     */
    public boolean isAnalyzeComplete(String accountId) {
        return getProjectWriter(accountId).map(pw -> pw.isAnalyzeComplete()).orElse(false);
    }

    /**
     * @return is assigned writer has import right
     */
    public boolean isCanImport(String accountId) {
        return getProjectWriter(accountId).map(pw -> pw.isCanImport()).orElse(false);
    }

    /**
     * @return is assigned writer has export right
     */
    public boolean isCanExport(String accountId) {
        return getProjectWriter(accountId).map(pw -> pw.isCanExport()).orElse(false);
    }

    /**
     * @return is assigned writer has advanced merge right
     */
    public boolean isAdvancedMerge(String accountId) {
        return getProjectWriter(accountId).map(pw -> pw.isAdvancedMerge()).orElse(false);
    }
    
    // impl ###################################################################
    public ProjectWriterListAdapter(List<ProjectWriter> writers) {
        // A null list becomes empty, so writers is never null afterwards.
        this.writers = Optional.ofNullable(writers).orElse(Collections.emptyList());
        // Collectors.toMap throws IllegalStateException when two writers share an account id.
        this.writerMap = this.writers.stream().collect(Collectors.toMap(ProjectWriter::getAccountId, Function.identity()));
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        // Each writer needs its account set. Entries are separated by " - ".
        for (int i=0, imax=writers.size(); i<imax; i++) {
            ProjectWriter writer = writers.get(i);
            if (i>0) builder.append(" - ");
            builder.append(writer.getAccount().getUsername());
            builder.append("  complete=").append(writer.isComplete());
            builder.append(", analyze=").append(writer.isAnalyze());
            builder.append(", analyzeComplete=").append(writer.isAnalyzeComplete());
            builder.append(", canExport=").append(writer.isCanExport());
            builder.append(", canImport=").append(writer.isCanImport());
            builder.append(", isAdvancedMerge=").append(writer.isAdvancedMerge());
            builder.append(", saveMode=").append(writer.getSaveMode());
        }
        builder.append("]");
        return builder.toString();
    }
    
}
