/*
 * Holds the IO service, project path and project that a plugin job needs, plus one mutable current
 * bucket element. Each subclass turns that element into its plugin's typed input through
 * resolveElementTarget.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Project;

import java.io.IOException;
import java.nio.file.Path;

public abstract class AbstractSupportContext<T> {

    protected IOService ioService;

    protected Path projectPath;

    protected Project project;

    protected BucketElement bucketElement;

    public IOService ioService() {
        return ioService;
    }

    public Path projectPath() {
        return projectPath;
    }

    public Project project() {
        return project;
    }

    public BucketElement element() {
        return bucketElement;
    }

    /**
     * Call this before resolveElementTarget, because every subclass reads bucketElement there.
     * Calling it again points the same context at another element.
     */
    public void element(BucketElement element) {
        bucketElement = element;
    }

    public AbstractSupportContext(IOService ioService, Path projectPath, Project project) {
        this.ioService = ioService;
        this.projectPath = projectPath;
        this.project = project;
    }

    public abstract T resolveElementTarget() throws IOException;

}
