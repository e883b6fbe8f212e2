package app.core.pdf.objects;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A PDF dictionary kept as a HashMap of name keys to values, so entries are written in hash order,
 * not insertion order.
 */
public class PdfDictionary extends PdfObject {
  public PdfName typeName = null;
  public HashMap<PdfName, PdfObject> entries = new HashMap<PdfName, PdfObject>();
  public static final PdfName SUBTYPE_KEY = PdfName.SUBTYPE;
  public static final PdfName PARENT_KEY = PdfName.PARENT;
  public static final PdfName PARENT_ALT_KEY = PdfName.PARENT_ALT;

  public PdfDictionary(PdfName typeName) {
    this();
    this.typeName = typeName;
    // A null typeName leaves no /Type entry, because setEntry removes the key for null.
    setEntry(PdfName.TYPE, typeName);
  }

  public PdfDictionary() {
    super(6);
  }

  /**
   * Returns the resolved entry as a PdfArrayValue.
   * 
   * @param key the key to find the array by.
   * @return the array, or null if the entry is missing or not an array value.
   */
  public PdfArrayValue getArray(PdfName key) {
    PdfObject val = resolve(key);
    if (val != null && val.isArrayValue()) {
      return (PdfArrayValue) val;
    }
    return null;
  }

  public PdfObject getEntry(PdfName key) {
    return entries.get(key);
  }

  public void setEntry(PdfName key, PdfObject obj) {
    // Null, or a value reporting isNull, deletes the key instead of being stored.
    if (obj == null || obj.isNull()) {
      entries.remove(key);
    } else {
      entries.put(key, obj);
    }
  }

  public void removeEntry(PdfName key) {
    entries.remove(key);
  }

  @Override
  public void writeTo(PdfWriter writer, OutputStream out) throws IOException {
    PdfWriter.recordWrite(writer, 11, this);
    // "<<"
    out.write(60);
    out.write(60);
    Iterator<Map.Entry<PdfName, PdfObject>> itrKeys = entries.entrySet().iterator();
    while (itrKeys.hasNext()) {
      Map.Entry<PdfName, PdfObject> next = itrKeys.next();
      PdfObject key = next.getKey();
      key.writeTo(writer, out);
      PdfObject value = next.getValue();
      int type = value.getObjectType();
      // values of these types are written without a separating space
      if (type != 5 && type != 6 && type != 4 && type != 3) {
        // All other types get one space between key and value; nothing is written between a value
        // and the next key.
        out.write(32);
      }
      value.writeTo(writer, out);
    }
    // ">>"
    out.write(62);
    out.write(62);
  }

  @Override
  public String toString() {
    if (getEntry(PdfName.TYPE) == null) {
      return "Dictionary";
    }
    return "Dictionary of type: " + getEntry(PdfName.TYPE);
  }

  public PdfObject resolve(PdfName key) {
    // Follows the stored value through PdfResolver. The typed getters below return null both for a
    // missing key and for a value of another kind.
    return PdfResolver.resolve(getEntry(key));
  }

  public boolean hasKey(PdfName key) {
    return entries.containsKey(key);
  }

  public PdfDictionary getDictionary(PdfName key) {
    PdfObject o = resolve(key);
    if (o != null && o.isDictionary()) {
      return (PdfDictionary) o;
    }
    return null;
  }

  public PdfIndirect getIndirect(PdfName key) {
    PdfObject o = resolve(key);
    if (o != null && o.isIndirect()) {
      return (PdfIndirect) o;
    }
    return null;
  }

  public PdfStream getStream(PdfName key) {
    PdfObject o = resolve(key);
    if (o != null && o.isStream()) {
      return (PdfStream) o;
    }
    return null;
  }

  public Set<PdfName> getKeys() {
    // This is the map's live key view, so removing a key from it removes the entry.
    return entries.keySet();
  }

  public PdfName getName(PdfName key) {
    PdfObject val = resolve(key);
    if (val != null && val.isName()) {
      return (PdfName) val;
    }
    return null;
  }
  
  public void addAll(PdfDictionary otherDictionary) {
    // Overwrites existing keys and shares the value objects with the other dictionary. Unlike
    // setEntry, it does not drop null values.
    entries.putAll(otherDictionary.entries);
  }

  public void putAllEntries(PdfDictionary anotherDict) {
    entries.putAll(anotherDict.entries);
  }

  public void mergeMissing(PdfDictionary anotherDict) {
    // Existing entries win. Only keys absent here are taken from anotherDict, with the same value
    // objects.
    Set<PdfName> keys = anotherDict.entries.keySet();
    for (PdfName key : keys) {
      if (!entries.containsKey(key)) {
        PdfObject val = anotherDict.entries.get(key);
        entries.put(key, val);
      }
    }
  }

  public int size() {
    return entries.size();
  }

  public PdfRectangle getRectangle(PdfName key) {
    PdfObject resolve = resolve(key);
    if (resolve != null && resolve.isRectangle()) {
      return (PdfRectangle) resolve;
    }
    return null;
  }

}
