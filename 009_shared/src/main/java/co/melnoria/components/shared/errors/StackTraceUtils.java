package co.melnoria.components.shared.errors;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Objects;

/**
 * Obtain the full stack trace from a caught error as string and/or find a cause in the stack trace.
 */
public class StackTraceUtils {

  /**
   * Convert the stack trace of a caught thrown error in its full extent into a string.
   *
   * @param error the caught thrown error to represent as string
   * @return the string representing the stack trace of the specified error
   * @see java.lang.Throwable#printStackTrace()
   * @see java.lang.Throwable#printStackTrace(PrintWriter)
   */
  public static String stackTrace2String(final Throwable error) {
    // A null error yields null rather than an empty string.
    String retVal = null;

    if (Objects.isNull(error)) {
      return retVal;
    } else {
      final Writer result = new StringWriter();
      final PrintWriter printWriter = new PrintWriter(result);
      // printStackTrace writes the full trace, including its "Caused by" sections.
      error.printStackTrace(printWriter);
      retVal = result.toString();
    }

    return retVal;
  }

  /**
   * Walk down a caught error to find the root cause.
   *
   * @param error the caught thrown error
   * @return the root cause of the caught thrown error
   */
  public static Throwable resolveCause(final Throwable error) {
    // The error must not be null, since the walk calls getCause on it directly.
    Throwable cause = null;
    Throwable result = error;

    // The walk stops when there is no further cause or a cause refers to itself.
    while (null != (cause = result.getCause()) && (result != cause)) {
      result = cause;
    }

    return result;
  }

  /**
   * Retrieve the reported error message of the root cause entailing the specified error.
   *
   * @param error the error that was caught by invoking the method
   * @return the root cause entailing the specified error
   */
  public static String resolveCauseMessage(final Throwable error) {
    final Throwable cause = resolveCause(error);
    // Null when the root cause carries no message.
    return cause.getMessage();
  }
}
