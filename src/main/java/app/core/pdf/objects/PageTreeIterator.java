/*
 * Pairs a PdfPage with an int mode; both are public and can change after construction.
 */
package app.core.pdf.objects;

public class PageTreeIterator implements PageIterator {
  public PdfPage page;
  public int mode;

  public PageTreeIterator(PdfPage page, int mode) {
    this.page = page;
    this.mode = mode;
  }
}
