/*
 * Pairs a list of owned projects with one flag saying whether new projects may be created; both
 * are set without checks, so the list may be null.
 */
package co.melnoria.projects.domain;

import java.util.List;

public class ProjectsOwnedListWrapper {

    private List<ProjectOwned> projects;
    /**
     * False until setCanCreateProjects is called.
     */
    private boolean canCreateProjects;
    
    public List<ProjectOwned> getProjects() {
        return projects;
    }
    public void setProjects(List<ProjectOwned> projects) {
        this.projects = projects;
    }
    public boolean isCanCreateProjects() {
        return canCreateProjects;
    }
    public void setCanCreateProjects(boolean canCreateProjects) {
        this.canCreateProjects = canCreateProjects;
    }

}
