package co.melnoria.plantview.local.components.analyzer.engine;

import co.melnoria.components.engines.Response;
import co.melnoria.tasks.TaskResult;

/**
 * Task result returned by the analyzer engine. Constructors without an error use code 0, and the
 * message-and-error constructor picks 12 when an error is given, so new AnalyzerResponse("x", ex)
 * has code 12. The error accessors read and write the inherited cause.
 */
public class AnalyzerResponse extends TaskResult implements Response
{
    public AnalyzerResponse()
    {
        this(0, null, null);
    }

    public AnalyzerResponse(String message)
    {
        this(0, message, null);
    }

    public AnalyzerResponse(String message, Throwable error)
    {
        this(error == null ? 0 : 12, message, error);
    }

    public AnalyzerResponse(int code, String message)
    {
        this(code, message, null);
    }

    public AnalyzerResponse(int code, String message, Throwable error)
    {
        setCode(code);
        setMessage(message);
        setCause(error);
    }

    public Throwable getError()
    {
        return getCause();
    }

    public void setError(Throwable error)
    {
        setCause(error);
    }
}
