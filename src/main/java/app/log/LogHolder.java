package app.log;

/**
 * Application logger holder.
 *
 */
public class LogHolder
{

  /**
   * Singleton instance.
   */
  public static LogHolder INSTANCE = new LogHolder();
  
  /**
   * Application logger instance.
   */
  public Logger logger;

  /**
   * Instantiates a new log holder.
   */
  public LogHolder(){
    
    // Every call stays a no-op until this field is replaced.
    logger = new NoOpLogger();

  }

  /**
   * Gets the logger.
   *
   * @param clazz the class
   * @return the logger
   */
  public static Logger getLogger( Class<?> clazz ){
    
    Logger l = INSTANCE.logger;
    
    // The value forClass returns is dropped; every caller receives the shared INSTANCE logger
    // itself.
    l.forClass( clazz );
    
    return l;
    
  }

}
