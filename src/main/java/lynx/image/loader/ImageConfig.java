/*
 * Mutable holder of image display settings with public fields and no logic; only scaleType has an
 * explicit default, SCALE_TO_FILL, so the ints start at 0 and the arrays, bounds and filter start
 * at null.
 */
package lynx.image.loader;

public class ImageConfig {
  public enum ScaleType {
    ASPECT_FIT,
    ASPECT_FILL,
    SCALE_TO_FILL,
    CENTER,
  }

  public static class ImageBounds {
    /**
     * Immutable edge coordinates; nothing here checks that right is at least left or that bottom
     * is at least top.
     */
    public final int left, top, right, bottom;

    public ImageBounds(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
    }
  }

  public int intrinsicWidth, intrinsicHeight;
  public float[] cornerRadii;
  public ScaleType scaleType = ScaleType.SCALE_TO_FILL;
  public int borderWidth, paddingLeft, paddingTop, paddingRight, paddingBottom;
  public ImageBounds bounds;
  public int fadeDuration;
  public lynx.image.loader.filter.ImageFilter filter;
  public float[] borderWidths;
  public int[] gradientColors;
  public int placeholderColor;
  public int tintColor;
  public int loopCount;
}
