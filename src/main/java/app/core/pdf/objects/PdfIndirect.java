/*
 * Writes an indirect reference (type code 10) as ASCII "number generation R", e.g. 12 0 R; the
 * target sits in object, which PdfResolver.resolve returns.
 */
package app.core.pdf.objects;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

// a reference "number generation R" to an object
public class PdfIndirect extends PdfObject {
  public int number, generation;
  public PdfObject object;

  public PdfIndirect() {
    super(10);
  }

  @Override
  public void writeTo(PdfWriter writer, OutputStream out) throws IOException {
    out.write((number + " " + generation + " R").getBytes(StandardCharsets.US_ASCII));
  }
}
