package app.core.pdf.objects;

// a node of the page tree
public class PdfPages extends PdfDictionary {
}
