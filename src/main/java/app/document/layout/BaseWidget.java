/*
 * Holds a widget's position and size together with spacing, a sides integer, margins, border
 * width, an orientation flag and an offset supplied later by a caller. The constructor sets only
 * left, top, width and height. copyAttributes brings over the remaining style fields from another
 * widget but leaves position, size and the computed offset alone. Margins, border width and
 * orientation are private with getters only, so they change only through copyAttributes and start
 * at zero or false.
 */
package app.document.layout;

public class BaseWidget {

    public float left, top, width, height;
    public float spacing;
    public int sides;
    private float marginRight, marginTop, marginBottom, borderWidth;
    private boolean horizontal;
    private float computedOffset;

    public BaseWidget(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    // everything but the position
    public void copyAttributes(BaseWidget widget) {
        spacing = widget.spacing;
        sides = widget.sides;
        marginRight = widget.marginRight;
        marginTop = widget.marginTop;
        marginBottom = widget.marginBottom;
        borderWidth = widget.borderWidth;
        horizontal = widget.horizontal;
    }

    public float getMarginRight() {
        return marginRight;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getTop() {
        return top;
    }

    /**
     * The offset is stored as given; nothing here derives it.
     */
    public void setComputedOffset(float offset) {
        computedOffset = offset;
    }

    public float getComputedOffset() {
        return computedOffset;
    }
}
