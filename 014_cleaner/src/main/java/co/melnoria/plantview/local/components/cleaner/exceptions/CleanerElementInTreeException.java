/*
 * Raised when an element that is still in use would be deleted. The message is the element id's
 * string, so element and id must be non-null.
 */
package co.melnoria.plantview.local.components.cleaner.exceptions;

import co.melnoria.projects.domain.BucketElement;

public class CleanerElementInTreeException extends CleanerException {
    public CleanerElementInTreeException(BucketElement element) {
        super(element.getId().toString());
    }
}
