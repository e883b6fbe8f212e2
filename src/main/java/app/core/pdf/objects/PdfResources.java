package app.core.pdf.objects;

public class PdfResources {
  public PdfDictionary resources = new PdfDictionary();

  // the defaults fill the entries this dictionary does not set
  public void setDefaults(PdfDictionary defaults) {
    resources.mergeMissing(defaults);
  }

  public PdfObject getResources() {
    return resources;
  }
}
