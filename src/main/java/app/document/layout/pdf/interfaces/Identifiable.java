/*
 * Contract for a layout element with PdfName-keyed styles read singly or as a map, an Identity, a
 * PdfName direction, an int order and an inline flag.
 */
package app.document.layout.pdf.interfaces;

import java.util.HashMap;
import app.core.pdf.objects.PdfName;
import app.core.pdf.objects.PdfObject;
import app.document.layout.Identity;

public interface Identifiable {

    void putStyle(PdfName key, PdfObject value);

    PdfObject getStyle(PdfName key);

    HashMap<PdfName, PdfObject> getStyles();

    void setId(Identity identifier);

    Identity getId();

    void setDirection(PdfName direction);

    PdfName getDirection();

    int getOrder();

    boolean isInline();
}
