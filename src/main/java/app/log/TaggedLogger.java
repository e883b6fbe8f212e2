package app.log;

/**
 * Application tagged logger instance.
 *
 */
public interface TaggedLogger
{

  /**
   * Sets the tag.
   *
   * @param msg the tags
   */
  public void setTag(String msg);
    
  
  /**
   * Checks if is enabled.
   *
   * @param level the level
   * @return true, if is enabled
   */
  public boolean isEnabled(LogLevel level);
  
  /**
   * Return a logger for a specific class.
   *
   * @param clazz the class
   * @return the specialized logger
   */
  public TaggedLogger forClass( Class<?> clazz );
  
  /**
   * Log error message.
   *
   * @param msg the message
   * @param ex the exception
   */
  public void logError( String msg, Exception ex );
  
}
