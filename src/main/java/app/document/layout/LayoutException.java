/*
 * Checked exception with only the default constructor, so its message is null.
 */
package app.document.layout;

public class LayoutException extends Exception {
}
