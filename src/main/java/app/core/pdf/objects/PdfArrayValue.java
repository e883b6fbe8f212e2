/*
 * Writes a PDF array (type code 5) as its items between square brackets, each item writing itself
 * in order.
 */
package app.core.pdf.objects;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class PdfArrayValue extends PdfObject {
  public ArrayList<PdfObject> items = new ArrayList<PdfObject>();

  public PdfArrayValue() {
    super(5);
  }

  @Override
  public void writeTo(PdfWriter writer, OutputStream out) throws IOException {
    out.write('[');
    for (int i = 0; i < items.size(); i++) {
      // A space goes only between items: two items give "[a b]", and an empty list gives "[]".
      if (i > 0) {
        out.write(' ');
      }
      items.get(i).writeTo(writer, out);
    }
    out.write(']');
  }
}
