package com.zenlafen.tasm.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.zenlafen.tasm.behavior.ui.LynxUI;

import lynx.image.loader.h_2;
import lynx.image.loader.j_2;
import lynx.image.loader.k_2;
import j.n.h.v.l_2;
import j.n.h.v.x;

import java.util.Map;

/**
 * Shows an image through a k_2 view that o0000oo creates. The loader's listener stores the primary
 * bitmap in the view's OooOO0 and the fallback in OooOO0O. Each callback first resets the view's
 * matching drawer and then invalidates the view so it redraws. Prop updates, layout changes and
 * the map are forwarded to the loader, and OooOOOO and o00Oo0 call the loader's OooO00o before the
 * superclass step.
 */
public class LynxImageUI extends LynxUI {
  public final h_2 imageLoader;

  public LynxImageUI(l_2 context) {
    super(context);
    h_2.a imageLoadListener =
        new h_2.a() {
          @Override
          public void OooO00o(String url, Bitmap bitmap) {
            // The cast expects o00ooo to hold the k_2 that o0000oo creates; any other view type
            // throws ClassCastException.
            k_2 imageView = (k_2) LynxImageUI.this.o00ooo;
            if (imageView.OooO0oO != null) {
              imageView.OooO0oO.OooO0o0();
            }
            imageView.OooOO0 = bitmap;
            // invalidate asks Android to redraw the view, which then picks up the new bitmap.
            imageView.invalidate();
          }

          @Override
          public void OooO0O0(String url, Bitmap bitmap) {
            k_2 imageView = (k_2) LynxImageUI.this.o00ooo;
            if (imageView.OooO0oo != null) {
              imageView.OooO0oo.OooO0o0();
            }
            imageView.OooOO0O = bitmap;
            imageView.invalidate();
          }
        };
    // The loader is built first so that the next statement can give its OooO00o object to the
    // view's OooO field, letting both share it.
    imageLoader = new h_2(context, this, imageLoadListener);
    ((k_2) o00ooo).OooO = imageLoader.OooO00o;
  }

  @Override
  public void OooOO0o(x propsData) {
    o00O0O();
    imageLoader.OooOOOo(propsData);
  }

  @Override
  public void OooOOOO() {
    imageLoader.OooO00o();
    super.OooOOOO();
  }

  @Override
  public void OooooOo() {
    super.OooooOo();
  }

  @Override
  public void OoooooO() {
    super.OoooooO();
  }

  @Override
  public void o00000O(x propsData) {
    super.o00000O(propsData);
    // The superclass handles the props first, then the loader receives the same data.
    imageLoader.OooOOOo(propsData);
  }

  @Override
  public View o0000oo(Context context) {
    k_2 imageView = new k_2(context);
    // The j_2 listener is constructed with this UI, so it can reach it when the view is attached
    // or detached.
    imageView.addOnAttachStateChangeListener(new j_2(this));
    return imageView;
  }

  @Override
  public void o00Oo0() {
    imageLoader.OooO00o();
    super.o00Oo0();
  }

  @Override
  public void o0ooOOo(int position, float previousWidth, float newWidth) {
    super.o0ooOOo(position, previousWidth, newWidth);
    imageLoader.OooO0oo(position, previousWidth, newWidth);
  }

  @Override
  public void o0ooOoO(Map map) {
    OooOOOo = map;
    imageLoader.OooOO0o(map);
  }

  @Override
  public void ooOO() {
    super.ooOO();
    imageLoader.OooOOOO(OooOooO, OooOooo, Oooo000, Oooo00o,
        Oooo00O, Oooo0, Oooo0oo, Oooo0oO, Oooo, OoooO00);
  }
}
