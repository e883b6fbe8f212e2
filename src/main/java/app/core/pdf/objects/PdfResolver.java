package app.core.pdf.objects;

public class PdfResolver {
  // an indirect reference gives the object it refers to, any other object itself
  public static PdfObject resolve(PdfObject obj) {
    if (obj != null && obj.isIndirect()) {
      return ((PdfIndirect) obj).object;
    }
    return obj;
  }
}
