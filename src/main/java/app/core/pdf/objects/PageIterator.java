/*
 * Marker interface with no methods; PageTreeIterator implements it.
 */
package app.core.pdf.objects;

public interface PageIterator {
}
