package app.core.common.exception;

/**
 * Exception identifying invalid argument.
 *
 */
public class ArgumentException extends IllegalArgumentException
{

  public static final long serialVersionUID = -643024246596031671L;

  /**
   * Instantiates a new illegal argument exception.
   *
   * @param message the exception message
   */
  public ArgumentException( String message ){

    // Carries a message only; this type holds no cause.
    super( message );

  }

}
