package app.core.pdf.objects;

import java.util.ArrayList;
import java.util.HashMap;

public class PdfWriter {
  public ArrayList<PdfPage> pages = new ArrayList<PdfPage>();
  public HashMap<Integer, ArrayList<Object>> written = new HashMap<Integer, ArrayList<Object>>();
  public PdfDictionary defaultResources = new PdfDictionary();
  public Rectangle defaultBounds;
  public Rectangle defaultMediaBox;

  // notes an object written under the given kind; an object written without a writer is not noted
  public static void recordWrite(PdfWriter writer, int kind, Object obj) {
    if (writer != null) {
      writer.written.computeIfAbsent(kind, k -> new ArrayList<Object>()).add(obj);
    }
  }

  // a page added without a subtype keeps its own
  public void addPage(PdfPage page, PdfName subtype) {
    if (subtype != null) {
      page.setSubtype(subtype);
    }
    pages.add(page);
  }

  public PdfDictionary getDefaultResources() {
    return defaultResources;
  }

  public Rectangle getDefaultBounds() {
    return defaultBounds;
  }

  public Rectangle getDefaultMediaBox() {
    return defaultMediaBox;
  }
}
