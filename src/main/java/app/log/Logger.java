package app.log;

/**
 * Application logger instance.
 *
 */
public interface Logger
{

  
  /**
   * Return a logger for a specific class.
   *
   * @param clazz the class
   * @return the specialized logger
   */
  public Logger forClass( Class<?> clazz );
  
  /**
   * Sets the limit.
   *
   * @param pTs the limit
   */
  public void setLimit( long pTs );

}
