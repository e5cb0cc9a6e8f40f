/*
 * Static wrappers that forward tag and message pairs to Android's Log at the debug, error, info,
 * verbose and warn levels. Each level is gated by its own constant flag, so setting one to false
 * turns its three methods into no-ops. The Format variants build the message with String.format
 * only after the flag check passes. logCause and printStackTrace write stack traces through
 * Throwable.printStackTrace instead of Log.
 */
package app.logging;

import android.util.Log;

import java.util.Locale;

public class Logger {

  /**
   * These are compile-time constants, so a false value lets the compiler drop the guarded Log call
   * entirely.
   */
  public static final boolean debugEnabled = true;
  public static final boolean errorEnabled = true;
  public static final boolean infoEnabled = true;
  public static final boolean verboseEnabled = true;
  public static final boolean warnEnabled = true;

  public static void debug(String tag, String msg) {
    if (debugEnabled) {
      Log.d(tag, msg);
    }
  }

  public static void debugWithThrowable(String tag, String msg, Throwable throwable) {
    if (debugEnabled) {
      Log.d(tag, msg, throwable);
    }
  }

  public static void debugFormat(String tag, String msg, Object... args) {
    if (debugEnabled) {
      // Locale.US keeps number output fixed whatever the device locale is, so "%.1f" with 1.5
      // gives "1.5" rather than "1,5"; a malformed pattern throws before anything is logged.
      Log.d(tag, String.format(Locale.US, msg, args));
    }
  }

  public static void error(String tag, String msg) {
    if (errorEnabled) {
      Log.e(tag, msg);
    }
  }

  public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
    if (errorEnabled) {
      Log.e(tag, msg, throwable);
    }
  }

  public static void errorFormat(String tag, String msg, Object... args) {
    if (errorEnabled) {
      Log.e(tag, String.format(Locale.US, msg, args));
    }
  }

  public static void info(String tag, String msg) {
    if (infoEnabled) {
      Log.i(tag, msg);
    }
  }

  public static void infoWithThrowable(String tag, String msg, Throwable throwable) {
    if (infoEnabled) {
      Log.i(tag, msg, throwable);
    }
  }

  public static void infoFormat(String tag, String msg, Object... args) {
    if (infoEnabled) {
      Log.i(tag, String.format(Locale.US, msg, args));
    }
  }

  // Prints the cause's stack trace, or the throwable's own if it has no cause.
  public static void logCause(Throwable throwable) {
    // A null throwable throws NullPointerException here. Only one level is unwrapped, so a cause
    // that has its own cause is printed as is.
    Throwable cause = throwable.getCause();
    if (cause == null) {
      cause = throwable;
    }

    printStackTrace(cause);
  }

  public static void printStackTrace(Throwable throwable) {
    // This goes to standard error, not through Log, so no tag or level flag applies.
    throwable.printStackTrace();
  }

  public static void verbose(String tag, String msg) {
    if (verboseEnabled) {
      Log.v(tag, msg);
    }
  }

  public static void verboseWithThrowable(String tag, String msg, Throwable throwable) {
    if (verboseEnabled) {
      Log.v(tag, msg, throwable);
    }
  }

  public static void verboseFormat(String tag, String msg, Object... args) {
    if (verboseEnabled) {
      Log.v(tag, String.format(Locale.US, msg, args));
    }
  }

  public static void warn(String tag, String msg) {
    if (warnEnabled) {
      Log.w(tag, msg);
    }
  }

  public static void warnWithThrowable(String tag, String msg, Throwable throwable) {
    if (warnEnabled) {
      Log.w(tag, msg, throwable);
    }
  }

  public static void warnFormat(String tag, String msg, Object... args) {
    if (warnEnabled) {
      // As in the other Format methods, args are formatted only when the flag is on.
      Log.w(tag, String.format(Locale.US, msg, args));
    }
  }
}
