package app.core.common.exception;

import java.io.IOException;

/**
 * Io exception that supports its own exception chain.
 *
 */
public class AppIoException extends IOException
{

  public static final long serialVersionUID = -2319614911517026938L;

  public final Throwable cause;

  /**
   * Instantiates a new application io exception.
   *
   * @param message the exception message
   */
  public AppIoException( String message ){

    this( message, null );

  }

  /**
   * Instantiates a new application io exception.
   *
   * @param message the exception message
   * @param cause the causing exception
   */
  public AppIoException( String message, Throwable cause ){

    // The cause is not passed to IOException; getCause returns the field set below instead.
    super( message );
    
    // May be null, in which case getCause reports no chained exception.
    this.cause = cause;

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Throwable getCause(){

    return cause;

  }

}
