/*
 * Holds the mutable state of one frame being laid out: its background and child content, a float
 * range, an index with option and flag integers, the box it sits in, and the start, spacing and
 * border width that compute produces. LayoutEngine.layout fills top, bottom, width and height;
 * compute then derives start from top, so the box must be set first. The fields are public, and
 * the getters only read them back.
 */
package app.core.pdf.objects;

import app.document.layout.Background;
import app.document.layout.ChildNode;
import app.document.layout.LayoutException;

public class FrameMotion {

    public Background background;
    public ChildNode child;
    public float rangeFrom, rangeTo;
    public int frameIndex, options, flags;
    public float top, bottom, width, height;
    public float start, spacing, borderWidth;

    public FrameMotion(Background background) {
        this.background = background;
    }

    public static FrameMotion copyOf(FrameMotion frame) {
        // The copy shares the background and child references; only the primitive fields are
        // duplicated, so changing the child node itself affects both frames.
        FrameMotion copy = new FrameMotion(frame.background);
        copy.child = frame.child;
        copy.rangeFrom = frame.rangeFrom;
        copy.rangeTo = frame.rangeTo;
        copy.frameIndex = frame.frameIndex;
        copy.options = frame.options;
        copy.flags = frame.flags;
        copy.top = frame.top;
        copy.bottom = frame.bottom;
        copy.width = frame.width;
        copy.height = frame.height;
        copy.start = frame.start;
        copy.spacing = frame.spacing;
        copy.borderWidth = frame.borderWidth;
        return copy;
    }

    public void setRange(float from, float to) {
        rangeFrom = from;
        rangeTo = to;
    }

    /**
     * Unlike setBackground, this keeps the current child.
     */
    public void initBackground(Background bg) {
        background = bg;
    }

    // replaces the content
    public void setBackground(Background bg) {
        background = bg;
        child = null;
    }

    public void setChild(ChildNode newChild) {
        child = newChild;
    }

    public void setFrameIndex(int i) {
        frameIndex = i;
    }

    public int getOptions() {
        return options;
    }

    public int getFlags() {
        return flags;
    }

    // nothing in the frame has a measured size: the line stays at the top of the box and no width is filled
    public void compute(boolean simulate) throws LayoutException {
        // Start equals the box top, so a frame laid out at top 40 starts at 40 with zero spacing.
        start = top;
        spacing = 0;
    }

    public float getStart() {
        return start;
    }

    public float getSpacing() {
        return spacing;
    }

    public float getBorderWidth() {
        return borderWidth;
    }
}
