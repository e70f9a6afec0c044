/*
 * Holds one account's rights and progress flags on one project, keyed by project id and account
 * id, plus an optional linked account object. A writer is created empty or through the
 * two-argument constructor or build, then filled in with setters; all flags start false and the
 * save mode starts at NONE. ProjectWriterListAdapter indexes these objects by getAccountId and
 * answers per-account questions through the boolean getters and getSaveMode. Each account id
 * should appear at most once in a list handed to it, since Collectors.toMap throws on duplicate
 * keys.
 */
package co.melnoria.projects.domain;

import java.io.Serializable;

public class ProjectWriter implements Serializable {

    /**
     * Constant names match the boolean field names and saveMode one for one, so a single setting
     * can be referred to by name.
     */
    public enum Flag {
      complete
    , analyze
    , analyzeComplete
    , canExport
    , canImport
    , advancedMerge
    , saveMode
    }
    
    /**
     * In ProjectWriterListAdapter, NONE counts as not active for publishing and any other value
     * counts as active.
     */
    public enum SaveMode {
        NONE, REPLACE, UPDATE, BOTH
    }

    private String projectId;
    private String accountId;
    private boolean complete;
    private boolean analyze;
    private boolean analyzeComplete;
    private boolean canExport;
    private boolean canImport;
    private boolean advancedMerge;
    /**
     * Starts at NONE, so getSaveMode returns a value even on a writer that was never configured.
     */
    private SaveMode saveMode = SaveMode.NONE;

    /**
     * Neither constructor sets this; it stays null until setAccount is called, and toString adds
     * it only when present.
     */
    private ProjectAccount account;

    // getters & setters ######################################################
    
    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isAnalyze() {
        return analyze;
    }

    public void setAnalyze(boolean analyze) {
        this.analyze = analyze;
    }

    public boolean isAnalyzeComplete() {
        return analyzeComplete;
    }

    public void setAnalyzeComplete(boolean analyzeComplete) {
        this.analyzeComplete = analyzeComplete;
    }

    public boolean isCanExport() {
        return canExport;
    }

    public void setCanExport(boolean canExport) {
        this.canExport = canExport;
    }

    public boolean isCanImport() {
        return canImport;
    }

    public void setCanImport(boolean canImport) {
        this.canImport = canImport;
    }

    public boolean isAdvancedMerge() {
        return advancedMerge;
    }

    public void setAdvancedMerge(boolean advancedMerge) {
        this.advancedMerge = advancedMerge;
    }

    public SaveMode getSaveMode() {
        return saveMode;
    }

    public void setSaveMode(SaveMode saveMode) {
        this.saveMode = saveMode;
    }

    public ProjectAccount getAccount() {
        return account;
    }

    public void setAccount(ProjectAccount account) {
        this.account = account;
    }

    // impl ###################################################################
    public ProjectWriter() {
        super();
    }

    /**
     * Sets only the two ids; every flag stays false and the save mode stays NONE.
     */
    public ProjectWriter(String projectId, String accountId) {
        super();
        this.projectId = projectId;
        this.accountId = accountId;
    }

    /**
     * Static shortcut for the two-argument constructor; for example, build("p1", "a1") gives a
     * writer with those ids and default flags.
     */
    public static ProjectWriter build(String projectId, String accountId) {
        return new ProjectWriter(projectId, accountId);
    }

    @Override
    public String toString() {
        // Skips the ids, save mode and account when they are null; for example, projectId p1 with
        // a null accountId and no account gives "ProjectWriter [projectId=p1, complete=false,
        // analyze=false, analyzeComplete=false, canExport=false, canImport=false,
        // advancedMerge=false, saveMode=NONE, ]".
        return "ProjectWriter [" + (projectId != null ? "projectId=" + projectId + ", " : "")
                + (accountId != null ? "accountId=" + accountId + ", " : "")
                + "complete=" + complete + ", analyze=" + analyze + ", analyzeComplete=" + analyzeComplete + ", canExport=" + canExport
                + ", canImport=" + canImport + ", advancedMerge=" + advancedMerge + ", "
                + (saveMode != null ? "saveMode=" + saveMode + ", " : "")
                + (account != null ? "account=" + account : "") + "]";
    }

}
