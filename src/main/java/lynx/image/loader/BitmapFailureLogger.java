/*
 * Failure listener whose onFailure writes the constant "need bitmap! " message, tag "LynxImage",
 * level 6, through LLog.OooO0OO, discarding the tag and Throwable it is given.
 */
package lynx.image.loader;

import com.zenlafen.tasm.base.LLog;
import lynx.fetch.FailureListener;

public class BitmapFailureLogger implements FailureListener {
  public final LynxImageLoader image;
  public final String imageUrl;

  public BitmapFailureLogger(LynxImageLoader image, String imageUrl) {
    this.image = image;
    this.imageUrl = imageUrl;
  }

  @Override
  public void onFailure(Object tag, Throwable cause) {
    LLog.OooO0OO(6, "LynxImage", "need bitmap! ");
  }
}
