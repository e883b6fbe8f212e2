/*
 * Writes a stream object (type code 7): a dictionary whose Length is the byte count, then the raw
 * bytes between stream and endstream.
 */
package app.core.pdf.objects;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PdfStream extends PdfObject {
  public byte[] bytes = new byte[0];

  public PdfStream() {
    super(7);
  }

  @Override
  public void writeTo(PdfWriter writer, OutputStream out) throws IOException {
    // Length counts only the bytes, not the newlines around them, so 5 bytes give /Length 5; the
    // bytes start empty.
    out.write(("<</Length " + bytes.length + ">>stream\n").getBytes(StandardCharsets.US_ASCII));
    out.write(bytes);
    out.write("\nendstream".getBytes(StandardCharsets.US_ASCII));
  }
}
