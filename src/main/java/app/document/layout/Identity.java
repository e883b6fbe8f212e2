/*
 * Declares no members; the layout.pdf Identifiable contract uses it as its id type.
 */
package app.document.layout;

public class Identity {
}
