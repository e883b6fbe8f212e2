/*
 * Represents a PDF name (type code 4) whose text is a slash before the name; the shared constants
 * cover common dictionary keys and values.
 */
package app.core.pdf.objects;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PdfName extends PdfObject {
  /**
   * The class does not override equals, so two PdfName objects with the same text compare equal
   * only by their name field.
   */
  public static final PdfName TYPE = new PdfName("Type");
  public static final PdfName SUBTYPE = new PdfName("Subtype");
  public static final PdfName PARENT = new PdfName("Parent");
  public static final PdfName PARENT_ALT = new PdfName("P");
  public static final PdfName PAGE = new PdfName("Page");
  public static final PdfName DEFAULT = new PdfName("Default");
  public final String name;

  public PdfName(String name) {
    super(4);
    this.name = name;
  }

  @Override
  public void writeTo(PdfWriter writer, OutputStream out) throws IOException {
    // The name is written as given, without escaping; under US_ASCII any non-ASCII character
    // becomes '?'.
    out.write(toString().getBytes(StandardCharsets.US_ASCII));
  }

  @Override
  public String toString() {
    return "/" + name;
  }
}
