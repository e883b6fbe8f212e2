/*
 * A layout child holding one flag, fitContent, which the copy constructor takes from the source
 * Content.
 */
package app.core.pdf.objects;

import app.document.layout.ChildNode;

public class Content implements ChildNode {

    public boolean fitContent;

    public Content(Content content) {
        fitContent = content.fitContent;
    }

    public void setFitContent(boolean fitContent) {
        this.fitContent = fitContent;
    }
}
