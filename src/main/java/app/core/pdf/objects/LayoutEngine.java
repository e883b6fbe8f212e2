package app.core.pdf.objects;

public class LayoutEngine {

    // the box the frame is laid out in
    public static void layout(FrameMotion frame, float top, float bottom, float width, float height) {
        frame.top = top;
        frame.bottom = bottom;
        frame.width = width;
        frame.height = height;
    }
}
