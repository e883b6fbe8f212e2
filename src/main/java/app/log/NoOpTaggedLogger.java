package app.log;

/**
 * No Operation tagged logger.
 *
 */
public final class NoOpTaggedLogger implements TaggedLogger
{

  /**
   * {@inheritDoc}
   */
  @Override
  public void setTag( String msg ){
    
    // Nothing to do.
    
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isEnabled( LogLevel level ){
    
    // Always false, so callers that check isEnabled before building messages skip that work at
    // every level.
    return false;
    
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TaggedLogger forClass( Class<?> clazz ){
    
    // Nothing to do.
    
    return this;
    
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void logError( String msg, Exception ex ){

    // Nothing to do.
    
  }
  
}
