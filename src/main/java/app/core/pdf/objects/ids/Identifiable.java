/*
 * Contract for a PDF object identified by app.core.pdf.Identity, with PdfName-keyed entries read
 * singly or as a map, a subtype and an inline flag.
 */
package app.core.pdf.objects.ids;

import java.util.HashMap;
import app.core.pdf.Identity;
import app.core.pdf.objects.PdfName;
import app.core.pdf.objects.PdfObject;

public interface Identifiable {
  void setId(Identity id);

  Identity getId();

  void putEntry(PdfName key, PdfObject val);

  PdfObject getEntry(PdfName key);

  HashMap<PdfName, PdfObject> getEntries();

  PdfName getSubtype();

  void setSubtype(PdfName subtype);

  boolean isInline();
}
