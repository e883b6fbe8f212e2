/*
 * A rectangular layout widget that holds margins, border, rotation, offsets, an optional anchor
 * and background, a child, and a FrameMotion that carries the content. Each constructor sets
 * spacing to 0.5, sides to 15 and the frame range to 0..1. The copy constructor makes new child,
 * anchor, frame and style-map instances but shares the background, extra, identifier and items
 * with the source. computeOffset derives an offset in one of three ways: from the anchor, from the
 * fixed offset, or from a trial layout of a copied frame. An explicit offset or pending offset
 * then overrides that result.
 */
package app.core.pdf.objects;

import java.util.ArrayList;
import java.util.HashMap;
import app.document.layout.Anchor;
import app.document.layout.BaseWidget;
import app.document.layout.Background;
import app.document.layout.Bounds;
import app.document.layout.ChildNode;
import app.document.layout.Identity;
import app.document.layout.LayoutException;
import app.document.layout.UncheckedLayoutException;
import app.document.layout.pdf.interfaces.Identifiable;

public class LayoutNode extends BaseWidget implements Identifiable {

    public Background background;
    public int depth = 4;
    /**
     * Each margin defaults to 2, and the four margins feed the left/right/top/bottom offset
     * getters.
     */
    public float marginTop = 2, marginRight = 2, marginLeft = 2, marginBottom = 2, offset = 0f;
    public FrameMotion frame = new FrameMotion(null);
    public boolean fitContent = false;
    public Anchor anchor;
    public Content currentChild;
    public Tag extra;
    /**
     * Acts as a lower bound in computeOffset when no explicit offset is set; setOffset and
     * setPendingOffset each zero the other field.
     */
    public float pendingOffset;
    public int zIndex = 1, rotation = 1;
    public boolean visible = false, hasBorder = false;
    public PdfName direction = PdfName.DEFAULT;
    /**
     * Stays null until the first putStyle, so getStyles can return null.
     */
    public HashMap<PdfName, PdfObject> styles = null;
    public Identity identifier = new Identity();
    public int order;
    public ArrayList<Item> items = null;

    public LayoutNode() {
        super(0, 0, 0, 0);
        spacing = 0.5f;
        sides = 15;
        frame.setRange(0, 1);
    }

    public LayoutNode(Background bg) {
        super(0, 0, 0, 0);
        spacing = 0.5f;
        sides = 15;
        frame.initBackground(background = bg);
        frame.setRange(0, 1);
    }

    /**
     * With fitContent, the anchor is kept and the margins become spacing/2, which is 0.25.
     * Otherwise the anchor is unfixed, wrapped in a Background bounds and attached to the frame,
     * and the margins are zeroed.
     */
    public LayoutNode(Anchor anchor, boolean fitContent) {
        super(0, 0, 0, 0);
        spacing = 0.5f;
        sides = 15;
        frame.setRange(0, 1);
        if (fitContent) {
            this.anchor = anchor;
            setMargins(spacing / 2);
        }
        else {
            anchor.setFixed(false);
            frame.initBackground(background = new Background(new Bounds(anchor, 0, 0, true)));
            setMargins(0);
        }
    }

    public LayoutNode(LayoutNode node) {
        super(node.left, node.top, node.width, node.height);
        copyAttributes(node);
        depth = node.depth;
        marginTop = node.marginTop;
        marginRight = node.marginRight;
        marginLeft = node.marginLeft;
        marginBottom = node.marginBottom;
        background = node.background;
        offset = node.offset;
        pendingOffset = node.pendingOffset;
        fitContent = node.fitContent;
        zIndex = node.zIndex;
        rotation = node.rotation;
        if (node.currentChild != null)
            currentChild = new Content(node.currentChild);
        anchor = Anchor.copy(node.anchor);
        extra = node.extra;
        visible = node.visible;
        frame = FrameMotion.copyOf(node.frame);
        hasBorder = node.hasBorder;
        order = node.order;
        identifier = node.identifier;
        direction = node.direction;
        if (node.styles != null)
            styles = new HashMap<PdfName, PdfObject>(node.styles);
        // The items list is shared with the source node, not copied.
        items = node.items;
    }

    @Override
    public void putStyle(PdfName key, PdfObject value) {
        if (styles == null)
            styles = new HashMap<PdfName, PdfObject>();
        styles.put(key, value);
    }

    @Override
    public PdfObject getStyle(PdfName key) {
        return styles != null ? styles.get(key) : null;
    }

    @Override
    public void setId(Identity identifier) {
        this.identifier = identifier;
    }

    @Override
    public Identity getId() {
        return identifier;
    }

    @Override
    public HashMap<PdfName, PdfObject> getStyles() {
        return styles;
    }

    @Override
    public void setDirection(PdfName direction) {
        this.direction = direction;
    }

    @Override
    public PdfName getDirection() {
        return direction;
    }

    public void setFrame(FrameMotion f) {
        frame = f;
    }

    public FrameMotion getFrame() {
        return frame;
    }

    public Tag getExtra() {
        return extra;
    }

    public int getDepth() {
        return depth;
    }

    @Override
    public int getOrder() {
        return order;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    /**
     * Clearing the child and the anchor here makes computeOffset skip its anchor branch
     * afterwards.
     */
    public void setBackground(Background bg) {
        currentChild = null;
        anchor = null;
        frame.setBackground(background = bg);
    }

    public void setMargins(float size) {
        marginBottom = marginLeft = marginTop = marginRight = size;
    }

    public void setOffset(float off) {
        offset = off;
        pendingOffset = 0;
    }

    public void setPendingOffset(float off) {
        pendingOffset = off;
        offset = 0;
    }

    /**
     * Only a strictly positive value counts, so zero or a negative offset is treated as no offset.
     */
    public boolean hasOffset() {
        return getOffset() > 0;
    }

    public boolean hasPendingOffset() {
        return getPendingOffset() > 0;
    }

    public float getOffset() {
        return offset;
    }

    public float getPendingOffset() {
        return pendingOffset;
    }

    public boolean isFitContent() {
        return fitContent;
    }

    public void setZIndex(int i) {
        zIndex = i;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setRotation(int i) {
        rotation = i;
    }

    public int getRotation() {
        return rotation;
    }

    @Override
    public boolean isInline() {
        return false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setFrameIndex(int i) {
        frame.setFrameIndex(i);
    }

    public int getFrameOptions() {
        return frame.getOptions();
    }

    public int getFrameFlags() {
        return frame.getFlags();
    }

    /**
     * Adds the full border width when isHorizontal() is true, otherwise half; for example, margin
     * 2 with border 1 gives 3 or 2.5.
     */
    public float leftOffset() {
        if (hasBorder()) {
            return marginLeft + getBorderWidth() / (isHorizontal() ? 1f : 2f);
        }
        return marginLeft;
    }

    public float rightOffset() {
        if (hasBorder()) {
            return marginRight + getBorderWidth() / (isHorizontal() ? 1f : 2f);
        }
        return marginRight;
    }

    public float topOffset() {
        if (hasBorder()) {
            return marginTop + getBorderWidth() / (isHorizontal() ? 1f : 2f);
        }
        return marginTop;
    }

    public float bottomOffset() {
        if (hasBorder()) {
            return marginBottom + getBorderWidth() / (isHorizontal() ? 1f : 2f);
        }
        return marginBottom;
    }

    /**
     * The frame's background is cleared only when a child was already present. fitContent is
     * forced off on a Content child and on Content nodes directly inside a GroupNode, but nested
     * groups are not searched.
     */
    public void setChild(ChildNode newChild) {
        if (currentChild != null) {
            currentChild = null;
            frame.setBackground(null);
        }
        if (newChild instanceof Content)
            ((Content) newChild).setFitContent(false);
        else if (newChild instanceof GroupNode) {
            for (ChildNode node : ((GroupNode) newChild).getChildren()) {
                if (node instanceof Content)
                    ((Content) node).setFitContent(false);
            }
        }
        frame.setChild(newChild);
    }

    public boolean hasBorder() {
        return hasBorder;
    }

    public float computeOffset() {
        // turned by 90 or 270 degrees
        boolean vertical = getRotation() == 90 || getRotation() == 270;
        Anchor ref = getAnchor();
        if (ref != null) {
            // The percent is reset to 100 so the full anchor size can be read. It is then set to
            // the free length as a share of that size; for example, width 100 minus offsets 2 and
            // 2 minus top 6 is 90, and with a size of 180 that gives 50.
            ref.setPercent(100);
            float size = vertical ? ref.getHeight() : ref.getWidth();
            ref.setPercent((getWidth() - rightOffset() - topOffset() - getTop()) / size * 100);
            size = vertical ? ref.getWidth() : ref.getHeight();
            setComputedOffset(getHeight() - leftOffset() - bottomOffset() - size);
        } else if (vertical && hasOffset() || getFrame() == null) {
            setComputedOffset(getHeight() - getOffset());
        } else {
            // The trial layout runs on a copy so that layout and compute act on that copy rather
            // than on the node's own frame.
            FrameMotion copy = FrameMotion.copyOf(getFrame());
            // The width of 20000 stays in effect when the node is vertical or fits its content.
            float width = 20000;
            float height;
            float bottom;
            float top;
            if (vertical) {
                height = getWidth() - rightOffset();
                bottom = getTop() + topOffset();
                top = 0;
            } else {
                if (!isFitContent())
                    width = getWidth() - rightOffset();
                height = getHeight() - leftOffset();
                top = getTop() + topOffset();
                // Without an offset, -1073741824 is passed as the bottom bound.
                bottom = hasOffset() ? getHeight() + bottomOffset() - getOffset() : -1073741824;
            }
            LayoutEngine.layout(copy, top, bottom, width, height);
            try {
                // The checked LayoutException is wrapped so that computeOffset needs no throws
                // clause.
                copy.compute(true);
            } catch (LayoutException e) {
                throw new UncheckedLayoutException(e);
            }
            if (vertical) {
                setComputedOffset(getHeight() - leftOffset() - bottomOffset() - copy.getSpacing());
            } else {
                // The copy's border width is added only when the node is visible.
                setComputedOffset((isVisible() ? copy.getStart() + copy.getBorderWidth() : copy.getStart()) - bottomOffset());
            }
        }
        float newOffset = getComputedOffset();
        // An exact float match with the margin-plus-border sum means nothing but margins was
        // found, so it counts as zero.
        if (newOffset == leftOffset() + bottomOffset())
            newOffset = 0; // only margins
        // An explicit offset always wins. A pending offset acts as a floor: with pending 5, a
        // computed 3 becomes 5, while a computed 7 stays 7.
        if (hasOffset())
            newOffset = getOffset();
        else if (hasPendingOffset() && newOffset < getPendingOffset())
            newOffset = getPendingOffset();
        return newOffset;
    }

    /**
     * Returns the same list instance, which copies of this node share and which may be null.
     */
    public ArrayList<Item> getItems() {
        return items;
    }
}
