/*
 * Represents a PDF page whose width and height are stored as the X and Y scales of a BaseWidget
 * matrix with zero offsets. Its resource dictionary is seeded from the writer's defaults. The
 * object identity and the entry map are created only when first needed. The media box and bounds
 * fall back to values from settings when unset. A page counts as ready only after
 * setVisible(true), and copy() yields a detached duplicate that shares most references.
 */
package app.core.pdf.objects;

import java.io.IOException;
import java.util.HashMap;

import app.core.pdf.BaseWidget;
import app.core.pdf.Identity;
import app.core.pdf.objects.ids.Identifiable;

public class PdfPage extends PdfObjectWrapper implements Identifiable {
  
  public BaseWidget matrix = new BaseWidget(0.0f, 0.0f);
  public boolean visible = false;
  public PdfDictionary dictionary = null;
  public PdfName subtype = PdfName.PAGE;
  public HashMap<PdfName, PdfObject> entries = null;
  public Identity objectId = null;
  public int type = 1;
  public PdfResources resourceDictionary;
  public Rectangle bounds;
  public PdfPages parent;

  public static PdfPage newPage(PdfWriter writer, float width, float height) {
    return createPage(writer, width, height, null);
  }

  /**
   * Width and height are set before writer.addPage, so the writer receives a page already sized;
   * for example, 612 by 792 gives scaleX 612, scaleY 792 and both offsets 0.
   */
  public static PdfPage createPage(PdfWriter writer, float width, float height, PdfName subtype) {
    PdfPage sink = new PdfPage(writer);
    sink.setX(width);
    sink.setY(height);
    writer.addPage(sink, subtype);
    return sink;
  }

  public PageIterator openStream(int mode) throws IOException {
    return new PageTreeIterator(this, mode);
  }

  public PdfRectangle getBox() {
    return box;
  }

  @Override
  public void setId(Identity xref) {
    objectId = xref;
  }

  @Override
  public Identity getId() {
    // The identity is created once on first request and the same instance is returned afterwards,
    // unless setId replaces it.
    if (objectId == null) {
      objectId = new Identity();
    }
    return objectId;
  }

  @Override
  public PdfResources getResourceDictionary() {
    return resourceDictionary;
  }

  public PdfObject getResources() {
    return getResourceDictionary().getResources();
  }

  public int getType() {
    return type;
  }

  @Override
  public Rectangle getMediaBox() {
    // The settings default is returned but not stored, so getRawMediaBox still returns null in
    // that case.
    return mediaBox == null ? settings.getDefaultMediaBox() : mediaBox;
  }

  public float getMatrixA() {
    return matrix.getA();
  }

  public float getMatrixD() {
    return matrix.getD();
  }

  public PdfDictionary getDictionary() {
    return dictionary;
  }

  public PageContent getContents() {
    return contents;
  }

  public boolean isVisible() {
    return visible;
  }

  public PdfPages getParent() {
    return parent;
  }

  @Override
  public PdfObjectWrapper copy() {
    // The no-arg constructor passes a null writer and sets up no resources or bounds, so every
    // needed field is assigned here. Only the matrix, box and entry map get new containers, and
    // the map's values are still shared. objectId and type are not copied, so the copy gets a
    // fresh identity on first getId and type starts at 1.
    PdfPage sink = new PdfPage();
    sink.settings = settings;
    sink.tag = tag;
    sink.bounds = bounds;
    sink.resourceDictionary = resourceDictionary;
    sink.matrix = new BaseWidget(matrix);
    sink.parent = parent;
    sink.contents = contents;
    if (box != null) {
      sink.box = new PdfRectangle(box);
    }
    sink.state = state;
    sink.dictionary = dictionary;
    sink.mediaBox = mediaBox;
    sink.visible = visible;
    sink.subtype = subtype;
    if (entries != null) {
      sink.entries = new HashMap<PdfName, PdfObject>(entries);
    }
    return sink;
  }

  @Override
  public boolean isReady() {
    // visible starts false, so a new page is never ready until setVisible(true) is called.
    return super.isReady() && visible;
  }

  public PdfPage(PdfWriter writer) {
    super(writer);
    resourceDictionary = new PdfResources();
    resourceDictionary.setDefaults(writer.getDefaultResources());
    bounds = settings.getDefaultBounds();
  }

  // the entry map is created on first use
  @Override
  public void putEntry(PdfName key, PdfObject val) {
    if (entries == null) {
      entries = new HashMap<PdfName, PdfObject>();
    }
    entries.put(key, val);
  }

  @Override
  public PdfObject getEntry(PdfName key) {
    // Null is returned both when no entry has been put yet and when the key is absent.
    if (entries != null) {
      return entries.get(key);
    }
    return null;
  }

  public PdfPage() {
    super(null);
  }

  @Override
  public boolean isInline() {
    return true;
  }

  @Override
  public HashMap<PdfName, PdfObject> getEntries() {
    return entries;
  }

  public void setX(float x) {
    // Resetting the offset keeps the page anchored at the origin whenever its size changes.
    matrix.setOffsetX(0.0f);
    matrix.setScaleX(x);
  }

  public void setY(float y) {
    matrix.setOffsetY(0.0f);
    matrix.setScaleY(y);
  }

  public Rectangle getBounds() {
    // Bounds are filled lazily because pages made by the no-arg constructor start without them.
    if (bounds == null) {
      bounds = settings.getDefaultBounds();
    }
    return bounds;
  }
  
  public Rectangle getRawMediaBox() {
    return mediaBox;
  }
  
  public BaseWidget getMatrix() {
    return matrix;
  }

  public Rectangle mediaBox;
  public PageContent contents;
  public PdfRectangle box;

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  @Override
  public PdfName getSubtype() {
    return subtype;
  }

  @Override
  public void setSubtype(PdfName subtype) {
    this.subtype = subtype;
  }

  public void setMediaBox(Rectangle d) {
    this.mediaBox = d;
  }

}
