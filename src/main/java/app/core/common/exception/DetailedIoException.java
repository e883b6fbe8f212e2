package app.core.common.exception;

/**
 * Detailed Io Exception that allows full custom error message.
 *
 */
public class DetailedIoException extends AppIoException
{
  
  public static final long serialVersionUID = 2180764250839096628L;

  /**
   * Instantiates a new detailed Io exception.
   *
   * @param message the full error message
   */
  public DetailedIoException( String message ){

    // The message is used exactly as given, with no cause, so getCause returns null.
    super( message );

  }

}
