/*
 * Rectangle object (type code 9), built only by copying another rectangle and written as "[left
 * bottom right top]".
 */
package app.core.pdf.objects;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PdfRectangle extends PdfObject {
  public float left, bottom, right, top;

  public PdfRectangle(PdfRectangle rect) {
    super(9);
    left = rect.left;
    bottom = rect.bottom;
    right = rect.right;
    top = rect.top;
  }

  @Override
  public void writeTo(PdfWriter writer, OutputStream out) throws IOException {
    // Floats print through string concatenation, so 0 becomes "0.0" and values from 10^7 up use
    // exponent form such as 1.0E7.
    out.write(("[" + left + " " + bottom + " " + right + " " + top + "]").getBytes(StandardCharsets.US_ASCII));
  }
}
