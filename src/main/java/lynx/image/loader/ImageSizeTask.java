/*
 * Captures an AutoSizeImage, a boolean flag and x, y, width and height in final fields, so every
 * call to run makes the same OooOOoo call with those values in that order.
 */
package lynx.image.loader;

import com.zenlafen.tasm.image.AutoSizeImage;

// Deferred call into the image with the captured arguments.
public class ImageSizeTask implements Runnable {
  public final AutoSizeImage image;
  public final boolean autoSize;
  public final int x, y, width, height;

  public ImageSizeTask(AutoSizeImage image, boolean autoSize, int x, int y, int width,
                       int height) {
    this.image = image; this.autoSize = autoSize;
    this.x = x; this.y = y; this.width = width; this.height = height;
  }

  @Override
  public void run() {
    image.OooOOoo(autoSize, x, y, width, height);
  }
}
