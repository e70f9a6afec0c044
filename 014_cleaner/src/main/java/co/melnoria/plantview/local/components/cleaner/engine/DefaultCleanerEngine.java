/*
 * Appends a file-size read and then the delete, so a failed size read skips the delete.
 */
package co.melnoria.plantview.local.components.cleaner.engine;

public class DefaultCleanerEngine extends AbstractCleanerEngine {

    @Override
    public void configure() {
        this.addProcessor(new FileSizeProcessor());
        this.addProcessor(new CleanerElementProcessor());
    }

}
