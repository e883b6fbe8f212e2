package app.log;

/**
 * List of possible application log level.
 *
 */
public enum LogLevel
{
  /**
   * Declaration order fixes each ordinal, so reordering changes ordinal and compareTo results.
   */
  ERROR,
  WARN,
  INFO,
  DEBUG,
  TRACE,
}
