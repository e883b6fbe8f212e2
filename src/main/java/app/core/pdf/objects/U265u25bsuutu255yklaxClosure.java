/*
 * A public class with no fields, constructors or methods declared.
 */
package app.core.pdf.objects;

public class U265u25bsuutu255yklaxClosure {}
