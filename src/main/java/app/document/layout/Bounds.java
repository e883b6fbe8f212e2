/*
 * Mutable holder of an Anchor, an x and y position and a fit flag.
 */
package app.document.layout;

public class Bounds {

    public Anchor anchor;
    public float x, y;
    public boolean fit;

    public Bounds(Anchor anchor, float x, float y, boolean fit) {
        this.anchor = anchor;
        this.x = x;
        this.y = y;
        this.fit = fit;
    }
}
