/*
 * Base of the PDF object model: each subclass passes a fixed type code to this constructor and
 * writes its own syntax in writeTo, and the is… checks compare that code, e.g. 4 name, 5 array, 7
 * stream, 9 rectangle, 10 indirect.
 */
package app.core.pdf.objects;

import java.io.IOException;
import java.io.OutputStream;

public abstract class PdfObject {
  public final int type;

  public PdfObject(int type) {
    this.type = type;
  }

  public abstract void writeTo(PdfWriter writer, OutputStream out) throws IOException;

  public int getObjectType() {
    return type;
  }

  public boolean isName() {
    return type == 4;
  }

  public boolean isArrayValue() {
    return type == 5;
  }

  public boolean isDictionary() {
    return type == 6;
  }

  public boolean isStream() {
    return type == 7;
  }

  public boolean isNull() {
    return type == 8;
  }

  public boolean isRectangle() {
    return type == 9;
  }

  public boolean isIndirect() {
    return type == 10;
  }
}
