package app.log;

/**
 * No Operation Logger.
 * Default logger when no other log is defined.
 *
 */
public class NoOpLogger implements Logger
{

  /**
   * {@inheritDoc}
   */
  @Override
  public void setLimit( long size ){
    
    // Nothing to do.
    
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Logger forClass( Class<?> clazz ){
    
    // Nothing to do.
    
    return this;
    
  }

}
