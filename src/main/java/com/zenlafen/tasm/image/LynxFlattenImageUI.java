package com.zenlafen.tasm.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zenlafen.tasm.behavior.ui.LynxFlattenUI;

import app.cpu.j_2;
import lynx.image.loader.c;
import lynx.image.loader.h_2;
import lynx.image.loader.i_2;
import j.n.h.b0.m.d;
import j.n.h.b0.m.e_2;
import j.n.h.b0.m.f_2;
import j.n.h.v.l_2;
import j.n.h.v.x;
import lynx.model.a;

import java.util.Map;

/**
 * Paints up to two bitmaps supplied by an image loader onto a canvas. The loader, built in the
 * constructor, reports a primary bitmap and a fallback bitmap through a listener; each callback
 * resets the matching drawer, stores the bitmap and calls OooO0oO. The draw method o0000O0 paints
 * the primary bitmap if present, otherwise the fallback, into imageBounds and creates each drawer
 * on first use. Prop, layout and map changes are forwarded to the loader, while OooOOOO and
 * OoooooO drop both bitmaps and release both drawers.
 */
public class LynxFlattenImageUI extends LynxFlattenUI {
  /**
   * The same object as the loader's OooO00o field, so the bounds the loader holds are the ones
   * drawing uses.
   */
  public final c imageBounds;
  public final h_2 imageLoader;

  public Bitmap bitmap;
  public Bitmap fallbackBitmap;

  public i_2 imageDrawer;
  public i_2 flattenDrawer;

  public LynxFlattenImageUI(l_2 context) {
    super(context);
    h_2.a imageLoadListener =
        new h_2.a() {
          @Override
          public void OooO00o(String url, Bitmap bitmap) {
            if (imageDrawer != null) {
              imageDrawer.OooO0o0();
            }
            LynxFlattenImageUI.this.bitmap = bitmap;
            LynxFlattenImageUI.this.OooO0oO();
          }

          @Override
          public void OooO0O0(String url, Bitmap bitmap) {
            if (flattenDrawer != null) {
              flattenDrawer.OooO0o0();
            }
            fallbackBitmap = bitmap;
            LynxFlattenImageUI.this.OooO0oO();
          }
        };
    imageLoader = new h_2(context, this, imageLoadListener);
    imageBounds = imageLoader.OooO00o;
  }

  @Override
  public void OooOO0o(x propsData) {
    o00O0O();
    imageLoader.OooOOOo(propsData);
  }

  @Override
  public void OooOOOO() {
    // Both bitmaps are cleared, so a draw after this paints nothing until a listener callback
    // supplies a new one.
    bitmap = fallbackBitmap = null;
    imageLoader.OooO00o();
    if (imageDrawer != null) {
      imageDrawer.OooO00o();
      imageDrawer = null;
    }
    if (flattenDrawer != null) {
      flattenDrawer.OooO00o();
      flattenDrawer = null;
    }

    super.OooOOOO();
  }

  @Override
  public void OooooOo() {
    super.OooooOo();
    imageLoader.OooO0o0();
  }

  @Override
  public void OoooooO() {
    // Unlike OooOOOO, this clears the loader's OooOo00 field and releases its OooO0O0 and OooO0OO
    // members instead of calling its OooO00o.
    bitmap = fallbackBitmap = null;
    imageLoader.OooOo00 = null;
    imageLoader.OooO0O0.release();
    imageLoader.OooO0OO.release();
    if (imageDrawer != null) {
      imageDrawer.OooO00o();
      imageDrawer = null;
    }
    if (flattenDrawer != null) {
      flattenDrawer.OooO00o();
      flattenDrawer = null;
    }
    super.OoooooO();
  }

  @Override
  public void o00000O(x propsData) {
    o00000oo(propsData);
    OooOO0o(propsData);
    imageLoader.OooOOOo(propsData);
  }

  @Override
  public void o0000O0(Canvas canvas) {
    super.o0000O0(canvas);

    // The primary bitmap always wins; the fallback is drawn only while the primary is null, for
    // example after OooO0O0 has fired but OooO00o has not.
    if (bitmap != null) {
      if (imageDrawer == null) {
        // Created on the first draw that has a primary bitmap and kept until a release method
        // nulls it.
        imageDrawer = j_2.OooOoO0();
      }
      imageDrawer.OooO0Oo(canvas, bitmap, imageBounds);
    } else if (fallbackBitmap != null) {
      if (flattenDrawer == null) {
        // The fallback drawer is a d that wraps an e_2, which in turn wraps an f_2 built with
        // null.
        f_2 source = new f_2(null);
        e_2 wrapper = new e_2(source);
        flattenDrawer = new d(wrapper);
      }
      flattenDrawer.OooO0Oo(canvas, fallbackBitmap, imageBounds);
    }
  }

  @Override
  public void o0ooOOo(int position, float previousWidth, float newWidth) {
    super.o0ooOOo(position, previousWidth, newWidth);
    imageLoader.OooO0oo(position, previousWidth, newWidth);
  }

  @Override
  public void o0ooOoO(Map<String, a> map) {
    // The map is kept in the inherited OooOOOo field as well as handed to the loader.
    OooOOOo = map;
    imageLoader.OooOO0o(map);
  }

  @Override
  public void ooOO() {
    super.ooOO();
    // Passes ten inherited fields to the loader once the superclass step has run.
    imageLoader.OooOOOO(OooOooO, OooOooo, Oooo000, Oooo00o,
        Oooo00O, Oooo0, Oooo0oo, Oooo0oO, Oooo, OoooO00);
  }
}
