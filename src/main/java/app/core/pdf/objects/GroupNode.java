/*
 * Holds child layout nodes in a mutable list; getChildren returns the live list, so adding to it
 * changes the group.
 */
package app.core.pdf.objects;

import java.util.ArrayList;
import app.document.layout.ChildNode;

public class GroupNode implements ChildNode {

    public ArrayList<ChildNode> children = new ArrayList<ChildNode>();

    public ArrayList<ChildNode> getChildren() {
        return children;
    }
}
