package co.melnoria.components.shared.errors;

import java.util.Objects;
import java.util.stream.Stream;

/**
 * Represent an instance of a <code>java.lang.Throwable</code> differently (i.e. more customized) as
 * basically according to the OOP concepts.
 *
 * <p>Figure out if an instance of a <code>java.lang.Throwable</code> has a specific class somewhere
 * in the stack trace, pluck the instance of this class somewhere in the stack trace, pluck the cause
 * of a specified error.
 */
public class ThrowableUtils {

  /**
   * Reformat exception output.
   *
   * @param error the thrown and caught error to represent
   * @return the specified error further processed and representable as string
   */
  public static String prettyPrint(final Throwable error) {
    // Defaults to the whole chain with package-qualified class names.
    return prettyPrint(error, true);
  }

  /**
   * Reformat exception output in a traversed and/or outermost truncated way.
   *
   * @param error the thrown and caught error to represent
   * @param complete whether to iterate an error up to its latest cause
   * @return the specified error further processed and representable as string
   */
  public static String prettyPrint(final Throwable error, final boolean complete) {
    // Null in, null out.
    if (Objects.isNull(error)) {
      return null;
    }

    final StringBuilder print = new StringBuilder();

    // Every link is joined with " => ", for example "java.lang.RuntimeException: a =>
    // java.io.IOException: b".
    if (complete) {
      print.append(prettyMessage(error));

      Throwable cause = null;
      Throwable result = error;
      while (null != (cause = result.getCause()) && (result != cause)) {
        result = cause;
        print.append(" => ").append(prettyMessage(result));
      }
    } else {
      // The truncated form prints only the root cause, and uses its simple class name, unlike the
      // complete form.
      print.append(prettyMessage(StackTraceUtils.resolveCause(error), false));
    }

    return print.toString();
  }

  /**
   * Reformat exception output with simple class names, from the error up to its latest cause.
   *
   * @param error the thrown and caught error to represent
   * @return the specified error further processed and representable as string
   */
  public static String prettyPrintShort(final Throwable error) {
    return prettyPrintShort(error, true);
  }

  /**
   * Reformat exception output with simple class names in a traversed and/or outermost truncated way.
   *
   * @param error the thrown and caught error to represent
   * @param complete whether to iterate an error up to its latest cause (otherwise the root cause only)
   * @return the specified error further processed and representable as string
   */
  public static String prettyPrintShort(final Throwable error, final boolean complete) {
    if (Objects.isNull(error)) {
      return null;
    }

    // Only the root cause, such as "IOException: b".
    if (!complete) {
      return prettyMessage(StackTraceUtils.resolveCause(error), false);
    }

    // The same chain as prettyPrint but with simple names: "RuntimeException: a => IOException:
    // b".
    final StringBuilder print = new StringBuilder(prettyMessage(error, false));
    Throwable cause = null;
    Throwable result = error;
    while (null != (cause = result.getCause()) && (result != cause)) {
      result = cause;
      print.append(" => ").append(prettyMessage(result, false));
    }

    return print.toString();
  }

  /**
   * The full stack trace of an error as string.
   *
   * @param error the caught thrown error
   * @return the stack trace, <code>null</code> for a <code>null</code> error
   * @see StackTraceUtils#stackTrace2String(Throwable)
   */
  public static String stackTrace2String(final Throwable error) {
    // Null in, null out.
    return StackTraceUtils.stackTrace2String(error);
  }

  /**
   * <code>Exception</code> equivalent to <code>Class.getName()</code>
   *
   * @param error the thrown and caught error to represent
   * @return the specified error further processed and representable as string
   */
  protected static String prettyMessage(final Throwable error) {
    // Keeps the package, e.g. "java.io.IOException".
    return prettyMessage(error, true);
  }

  /**
   * <code>Exception</code> equivalent to <code>Class.getName()</code> or <code>Class.getSimpleName()</code>
   *
   * @param error the thrown and caught error to represent
   * @param withPackage whether to retain package information
   * @return the specified error further processed and representable as string
   * @see java.lang.Class#getName()
   */
  protected static String prettyMessage(final Throwable error, final boolean withPackage) {
    // When the message is null, the ": " separator is left out and only the class name remains.
    final StringBuilder builder = new StringBuilder();

    if (withPackage) {
      builder.append(error.getClass().getName());
    } else {
      builder.append(error.getClass().getSimpleName());
    }

    if (null != error.getMessage()) {
      builder.append(": ").append(error.getMessage());
    }

    return builder.toString();
  }

  /**
   * Walk down a caught error to find the root cause.
   *
   * @param error the caught thrown error
   * @return the root cause of the caught thrown error
   * @see java.lang.Throwable#getCause()
   */
  public static Throwable resolveCause(final Throwable error) {
    // Unlike StackTraceUtils.resolveCause, a null error is accepted here.
    if (Objects.isNull(error)) {
      return null;
    }

    Throwable cause = null;
    Throwable result = error;

    while (null != (cause = result.getCause()) && (result != cause)) {
      result = cause;
    }

    return result;
  }

  /**
   * The specified cause is contained in the hierarchy of an occurred error?
   *
   * @param error the caught thrown error
   * @param cause the presumable cause class (or subclasses thereof) to lookup in the hierarchy
   * @return whether the specified cause has been detected
   */
  public static boolean isInstanceOfCause(
      final Throwable error,
      final Class<? extends Throwable> cause) {
    return Objects.nonNull(findInstanceOfCause(error, cause));
  }

  /**
   * Any of the specified causes is contained in the hierarchy of an occurred error?
   *
   * @param error the caught thrown error
   * @param causes the presumable cause classes (or subclasses thereof) to lookup in the hierarchy
   * @return whether one of the specified causes has been detected
   */
  @SafeVarargs
  public static boolean isInstanceOfCause(
      final Throwable error,
      final Class<? extends Throwable>... causes) {
    // An empty causes array yields false.
    return Stream.of(causes).anyMatch(cause -> isInstanceOfCause(error, cause));
  }

  /**
   * None of the specified causes is contained in the hierarchy of an occurred error?
   *
   * @param error the caught thrown error
   * @param causes the presumable cause classes (or subclasses thereof) to exclude in the hierarchy
   * @return whether none of the specified causes has been detected
   */
  @SafeVarargs
  public static boolean isNotInstanceOfCause(
      final Throwable error,
      final Class<? extends Throwable>... causes) {
    // An empty causes array yields true.
    return Stream.of(causes).allMatch(cause -> !isInstanceOfCause(error, cause));
  }

  /**
   * The specified cause is not contained in the hierarchy of an occurred error?
   *
   * @param error the caught thrown error
   * @param cause the presumable cause class (or subclasses thereof) to exclude in the hierarchy
   * @return whether the specified cause has not been detected
   */
  public static boolean isNotInstanceOfCause(
      final Throwable error,
      final Class<? extends Throwable> cause) {
    return !isInstanceOfCause(error, cause);
  }

  /**
   * Find a specific cause in the hierarchy of an occurred error.
   *
   * @param error the caught thrown error
   * @param cause the presumable cause class (or subclasses thereof) to lookup in the hierarchy
   * @param <T> the desired cause class (or subclasses thereof)
   * @return the instance of the specified cause found in the hierarchy of an occurred error
   */
  public static <T extends Throwable> T findInstanceOfCause(
      final Throwable error,
      final Class<T> cause) {
    // Null in, null out.
    if (Objects.isNull(error)) {
      return null;
    }

    Throwable currentCause = null;
    Throwable result = error;

    // Each link is tested before stepping to its cause, so the outermost matching instance is
    // returned. The last link is tested once more after the loop.
    while (null != (currentCause = result.getCause()) && !cause.isInstance(result)) {
      result = currentCause;
    }

    return cause.isInstance(result) ? cause.cast(result) : null;
  }

  /**
   * Retrieve the reported error message of the root cause entailing the specified error.
   *
   * @param error the caught thrown error
   * @return the root cause entailing the specified error
   */
  public static String resolveCauseMessage(final Throwable error) {
    // A null error reaches getMessage as null, so the error must not be null. A root cause without
    // a message yields null.
    final Throwable cause = resolveCause(error);
    return cause.getMessage();
  }
}
