package app.core.common.exception;

/**
 * Application exception that supports its own exception chain.
 *
 */
public class AppException extends RuntimeException
{

  /**
   * Changing this value makes serialized forms written with the old value unreadable.
   */
  public static final long serialVersionUID = -1319471492541702697L;

  /**
   * Causing Throwable.
   */
  public final Throwable cause;

  /**
   * Instantiates a new application exception.
   *
   * @param message the exception message
   */
  public AppException( String message ){

    this( message, null );

  }

  /**
   * Instantiates a new application exception.
   *
   * @param message the exception message
   * @param cause the causing exception
   */
  public AppException( String message, Throwable cause ){

    // The cause is not passed to Throwable; getCause returns the field set below instead.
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
