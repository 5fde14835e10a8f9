/*
 * Image span that draws an emoji drawable in place of a bracketed tag, centred vertically on the
 * text and padded on both sides. getSize must run before draw. It caches the drawable's bounds,
 * reports the padded width and resizes the line box. draw renders nothing while those bounds are
 * unset.
 */
package j.g.x.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {
    public int paddingLeft;
    public int paddingRight;
    public Drawable d;
    public Rect bounds;

    public EmojiSpan(Drawable d) {
        super(d);
    }

    /**
     * Only ranges starting with '[' count as tags; other ranges get zero width and are not drawn.
     */
    public final boolean isEmojiTag(CharSequence text, int start, int end) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String tagText = text.subSequence(start, end).toString();
        return tagText.startsWith("[");
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (!isEmojiTag(text, start, end)) {
            return;
        }
        // Nothing is drawn when the padded image would run past the canvas's right edge.
        if (canvas == null || bounds == null
                || x + paddingLeft + (bounds.right - bounds.left) + paddingRight > canvas.getWidth()) {
            return;
        }
        x += paddingLeft;
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centres the drawable between ascent and descent: baseline 100, ascent -30, descent 8 and
        // height 46 give (108 + 70) / 2 - 23 = 66.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        float dy = (float) ((int) (transY + 0.5f));
        canvas.translate(x, dy);
        b.draw(canvas);
        canvas.restore();
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (!isEmojiTag(text, start, end)) {
            return 0;
        }
        d = getDrawable();
        bounds = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // The line box takes the drawable's height, with its top a quarter font height above
            // the drawable's centre: drawable 46 and font 40 give ascent -33 and descent 13.
            int fontHeight = pfm.bottom - pfm.top;
            int drHeight = bounds.bottom - bounds.top;
            int centerY = drHeight / 2;
            int halfFontHeight = fontHeight / 4;

            int offsetY = centerY - halfFontHeight;
            fm.top = fm.ascent = -(centerY + halfFontHeight);
            fm.bottom = fm.descent = offsetY;
        }
        return bounds.right + paddingLeft + paddingRight;
    }
}
