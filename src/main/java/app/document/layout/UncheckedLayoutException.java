/*
 * Wraps a checked LayoutException as unchecked, keeping it as the cause.
 */
package app.document.layout;

public class UncheckedLayoutException extends RuntimeException {

    public UncheckedLayoutException(LayoutException cause) {
        super(cause);
    }
}
