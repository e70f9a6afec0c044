/*
 * Holds the job processor that raised it and the BaseJobResponse it received, and uses the
 * response's message as its own message.
 */
package co.melnoria.plantview.local.components.analyzer.engine.exception;

import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.ElementJobProcessorAdapter;

public class ExternalJobException
extends RuntimeException {

    private Object source;
    private BaseJobResponse jobResponse;

    public BaseJobResponse getJobResponse() {
        return jobResponse;
    }

    public Object getSource() {
        return source;
    }

    /**
     * Dereferences source, so it assumes the constructor received a non-null processor.
     */
    public String getSourceClassName() {
        return source.getClass().getSimpleName();
    }

    public <T extends ElementJobProcessorAdapter> ExternalJobException(T source, BaseJobResponse jobResponse) {
        // The cause is passed as explicitly null, and the response must be non-null because its
        // message is read here.
        super(jobResponse.getMessage(), null);
        this.source = source;
        this.jobResponse = jobResponse;
    }

    /**
     * Produces three newline-terminated lines for processor, code and message. A fourth line is
     * added only when the response carries a non-null error.
     */
    public String toPrettyString() {
        StringBuilder builder = new StringBuilder();
        builder.append("# Job Processor : ").append(getSourceClassName()).append("\n");
        builder.append("# Response code : ").append(this.jobResponse.getCode()).append("\n");
        builder.append("# Response msg  : ").append(this.jobResponse.getMessage()).append("\n");
        if(this.jobResponse.getError() != null) {
            builder.append("# Response error: ").append(this.jobResponse.getError()).append("\n");
        }
        return builder.toString();
    }

}
