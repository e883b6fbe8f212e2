/*
 * Declares an empty class with no fields or behaviour.
 */
package app.core.pdf;

public class Identity {
}
