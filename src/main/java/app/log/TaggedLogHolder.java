package app.log;

/**
 * Singleton to get tagged-logger instance.
 *
 */
public class TaggedLogHolder
{

  /**
   * Singleton instance.
   */
  public static TaggedLogHolder INSTANCE = new TaggedLogHolder();
  
  /**
   * Tagged logger instance.
   */
  public TaggedLogger logger;

  /**
   * Instantiates a new tagged log holder.
   */
  public TaggedLogHolder(){
    
    logger = new NoOpTaggedLogger();

  }

  /**
   * Gets the tagged logger.
   *
   * @param clazz the class
   * @return the tagged logger
   */
  public static TaggedLogger getLogger( Class<?> clazz ){
    
    // Every caller receives the same logger object; forClass is called on that shared instance
    // before it is returned.
    TaggedLogger l = INSTANCE.logger;
    
    l.forClass( clazz );
    
    return l;
    
  }

}
