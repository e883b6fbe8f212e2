/*
 * Holds a width and height with a scaling percent (default 100) and a fixed flag; the getters
 * return the scaled size.
 */
package app.document.layout;

public class Anchor {

    public float width, height, percent = 100;
    public boolean fixed;

    public static Anchor copy(Anchor anchor) {
        // Copying null returns null, so callers may pass an unset anchor.
        if (anchor == null)
            return null;
        Anchor copy = new Anchor();
        copy.width = anchor.width;
        copy.height = anchor.height;
        copy.percent = anchor.percent;
        copy.fixed = anchor.fixed;
        return copy;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    // the size scaled by the percent
    public float getWidth() {
        // Multiplies before dividing: width 200 at percent 50 gives 100, and percent 150 gives
        // 300.
        return width * percent / 100;
    }

    public float getHeight() {
        return height * percent / 100;
    }
}
