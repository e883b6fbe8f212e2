package app.log;

/**
 * Singleton to get tagged-logger instance.
 *
 */
public class ImageHelper
{

  /**
   * Singleton instance.
   */
  public static ImageHelper INSTANCE = new ImageHelper();
  
  /**
   * Image Helper logger instance.
   */
  public TaggedLogger logger;

  /**
   * Instantiates a new image helper.
   */
  public ImageHelper(){
    
    logger = new NoOpTaggedLogger();

  }

  /**
   * Gets the tagged logger.
   *
   * @param clazz the class
   * @return the tagged logger
   */
  public static TaggedLogger getLogger( Class<?> clazz ){
    
    TaggedLogger l = INSTANCE.logger;
    
    l.forClass( clazz );
    
    return l;
    
  }

}
