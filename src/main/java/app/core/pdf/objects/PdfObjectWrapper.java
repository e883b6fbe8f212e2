package app.core.pdf.objects;

public abstract class PdfObjectWrapper {
  public PdfWriter settings;
  public Tag tag;
  public int state;

  public PdfObjectWrapper(PdfWriter writer) {
    settings = writer;
  }

  public abstract PdfResources getResourceDictionary();

  public abstract Rectangle getMediaBox();

  public abstract PdfObjectWrapper copy();

  // ready to be written once it has a writer
  public boolean isReady() {
    return settings != null;
  }
}
