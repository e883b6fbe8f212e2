package app.core.pdf;

// a transformation matrix [a b c d e f] of which the scale (a, d) and the offset (e, f) are used
public class BaseWidget {
  public float a, d, e, f;

  public BaseWidget(float a, float d) {
    this.a = a;
    this.d = d;
  }

  public BaseWidget(BaseWidget matrix) {
    a = matrix.a;
    d = matrix.d;
    e = matrix.e;
    f = matrix.f;
  }

  public float getA() {
    return a;
  }

  public float getD() {
    return d;
  }

  public void setScaleX(float x) {
    a = x;
  }

  public void setScaleY(float y) {
    d = y;
  }

  public void setOffsetX(float x) {
    e = x;
  }

  public void setOffsetY(float y) {
    f = y;
  }
}
