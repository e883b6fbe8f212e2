/*
 * Marker interface with no methods; Content implements it.
 */
package app.document.layout;

public interface ChildNode {
}
