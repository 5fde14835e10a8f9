/*
 * StyleProvider that reads the normal push style's index into a constant when the class loads.
 */
package j.g.j0.imageimpl;

import app.push.notification.PushStyle;

import j.g.j0.imageapi.StyleProvider;

public class NotificationStyle implements StyleProvider {
  public static final int NORMAL_STYLE_INDEX = PushStyle.NORMAL.styleIndex;

  static {
    int smallPictureStyleIndex = PushStyle.SMALL_PICTURE.styleIndex;
  }
}
