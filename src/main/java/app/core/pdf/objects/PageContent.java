/*
 * Declares no members, so its instances carry no state.
 */
package app.core.pdf.objects;

public class PageContent {
}
