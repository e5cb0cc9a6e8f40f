package app.logging;

/**
 * Flag that enables logging.
 */
public class LogConfig {

  /**
   * Compile-time constant, so branches testing it vanish when set false.
   */
  public static final boolean loggingEnabled = true;
}
