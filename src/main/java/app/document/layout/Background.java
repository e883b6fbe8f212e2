/*
 * Wraps one Bounds by reference, so later changes to that Bounds show through.
 */
package app.document.layout;

public class Background {

    public Bounds bounds;

    public Background(Bounds bounds) {
        this.bounds = bounds;
    }
}
