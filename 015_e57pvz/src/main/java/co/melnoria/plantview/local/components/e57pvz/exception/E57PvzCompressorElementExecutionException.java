/*
 * Element-level compressor failure that also keeps the job response returned by the compressor.
 */
package co.melnoria.plantview.local.components.e57pvz.exception;

import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElement;

public class E57PvzCompressorElementExecutionException extends E57PvzCompressorElementException {

    private BaseJobResponse compressorResponse;

    public BaseJobResponse getCompressorResponse() {
        return compressorResponse;
    }

    /**
     * `cause` may be null; the factory passes null when the failure is described only by the
     * response.
     */
    public E57PvzCompressorElementExecutionException(Throwable cause, E57PvzTaskElement current, BaseJobResponse response) {
        super(cause, current);

        this.compressorResponse = response;
    }
}
