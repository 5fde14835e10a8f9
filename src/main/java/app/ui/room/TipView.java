/*
 * Badge view that draws short text on a filled rounded rectangle whose size follows the text.
 * setTipType picks one of four color schemes (3, 4, 5, -1) and, for -1, a 1dp outer padding.
 * setDrawText and setNumber store the text and then call updateLayout, requestLayout and
 * updateColors in that order. updateLayout works out the badge size, corner radius, bounds and
 * text origin, which onMeasure and onDraw then read. Until text is set, the width and height stay
 * 0 and nothing is drawn.
 */
package app.ui.room;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import app.hybrid.monitor.util.CommonUtils;

import com.bytedance.android.pi.R;


/**
 * A rounded rectangle view that can auto adjust the width according to text length and supports
 * several color schemes.
 */
public class TipView extends View {

    /**
     * Only 3, 4, 5 and -1 are accepted by setTipType; other values leave it unchanged.
     */
    public int tipType;
    public String text = "";
    public Rect textBounds = new Rect();
    public Paint backgroundPaint;
    public Paint textPaint;
    public float textSize;

    // Width and height of this view
    public float tipHeight = 0;
    public float tipWidth = 0;
    public float cornerRadius = 0;

    // Sizes and padding adjusted to screen density.
    public float singleDigitSize = 0;
    /**
     * Badge widths for numeric text of one, two, or three or more characters; singleDigitSize is
     * also the height of every numeric badge.
     */
    public float doubleDigitSize = 0;
    public float tripleDigitSize = 0;
    public float horizontalPadding = 0;
    public float verticalPadding = 0;

    // Layout coordinates.
    public RectF expandedBounds;
    /**
     * Centre of the text, in view coordinates, computed by updateLayout for drawText with CENTER
     * alignment.
     */
    public float textX = 0;
    public float textY = 0;

    public int backgroundColor = 0;
    public int foregroundColor = 0;
    public int textColor;
    public final int backgroundColorRes = R.color.tips_background_color;
    public final int typeThreeForegroundRes = R.color.white;

    public final int defaultForegroundRes = R.color.white;
    public final int textColorRes = R.color.white;

    /**
     * Space around the badge on every side. It is set to 1dp only by the -1 branch of setTipType,
     * so it is 0 otherwise and stays 1dp after later switching to another type.
     */
    public int padding;

    /**
     * The badge bounds grown by padding on each side; filled only when tipType is -1.
     */
    public RectF expandedBounds2 = new RectF();

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        backgroundPaint = new Paint();
        textPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);

        // 11sp, stored here and applied to textPaint after setTipType.
        float textSizeSP = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11.0f, displayMetrics);
        singleDigitSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, displayMetrics);
        doubleDigitSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22.0f, displayMetrics);
        tripleDigitSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28.0f, displayMetrics);
        horizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, displayMetrics);
        verticalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, displayMetrics);
        // Sets the default scheme's colors on both paints; the text size is applied afterwards.
        setTipType(3);
        textSize = textSizeSP;

        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(4.0f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // text is still empty here, so this returns at once and tipWidth and tipHeight stay 0.
        updateLayout();
    }

    /**
     * Recomputes the colors for the current tipType and repaints. An unknown tipType keeps the
     * previous colors. textColor is stored, but the text is painted with foregroundColor.
     */
    public void updateColors() {
        switch (this.tipType) {
            case 3:
                backgroundColor = getResources().getColor(backgroundColorRes);
                foregroundColor = getResources().getColor(typeThreeForegroundRes);
                break;
            case 4:
                backgroundColor = getResources().getColor(R.color.white);
                foregroundColor = getResources().getColor(R.color.tips_background_color);
                break;
            case 5:
                backgroundColor = getResources().getColor(R.color.B4);
                foregroundColor = getResources().getColor(R.color.white);
                break;
            case -1:
                backgroundColor = getResources().getColor(backgroundColorRes);
                foregroundColor = getResources().getColor(defaultForegroundRes);
                break;
        }

        textColor = getResources().getColor(textColorRes);
        backgroundPaint.setColor(backgroundColor);
        textPaint.setColor(foregroundColor);

        invalidate();
    }

    /**
     * Sizes the badge from the current text. Numeric text uses fixed widths: "7" gives 16dp by
     * 16dp, "42" gives 22dp by 16dp, and "99+" starts with a digit, so it gives 28dp by 16dp.
     * Other text is measured and padded by 8dp on each side horizontally and 4dp vertically. A
     * single character is made square from its larger side, so a glyph measuring 10 by 12 pixels
     * with 8dp = 16px yields 44 by 44.
     */
    public void updateLayout() {
        // Empty text keeps the last sizes and positions unchanged.
        if (TextUtils.isEmpty(text)) return;
        // Only the first character decides the numeric branch, so "3 new" is sized as a
        // three-or-more-character number.
        boolean isNumber = Character.isDigit(text.charAt(0));

        if (isNumber) {
            switch (text.length()) {
                case 1:
                    tipWidth = singleDigitSize;
                    break;
                case 2:
                    tipWidth = doubleDigitSize;
                    break;
                default:
                    tipWidth = tripleDigitSize;
            }
            tipHeight = singleDigitSize;
        } else {
            if (text.length() > 0) {
                textBounds.setEmpty();
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                if (text.length() == 1) {
                    float size = Math.max(textBounds.width(), textBounds.height());
                    tipWidth = horizontalPadding * 2 + size;
                    tipHeight = tipWidth;
                } else {
                    tipWidth = horizontalPadding * 2 + textBounds.width();
                    tipHeight = verticalPadding * 2 + textBounds.height();
                }
            } else if (text.length() == 1) {
                textBounds.setEmpty();
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                tipWidth = horizontalPadding * 2 + textBounds.width();
                tipHeight = verticalPadding * 2 + textBounds.height();
            } else {
                // Not reached, because empty text returns early; it would give zero width, and the
                // height would keep its previous value.
                tipWidth = 0;
            }
        }

        // Half the height makes the short ends fully round, and a square badge becomes a circle.
        cornerRadius = tipHeight / 2;
        // Offsets the badge by padding so the padding ring stays inside the measured size.
        expandedBounds = new RectF(padding, padding, padding + tipWidth, padding + tipHeight);
        if (this.tipType == -1) {
            this.expandedBounds2.set(this.expandedBounds);
            // A negative inset grows the rectangle outward by padding on every side.
            this.expandedBounds2.inset((float) (-padding), (float) (-padding));
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Horizontal centre of the full measured width, padding included.
        textX = (tipWidth + padding * 2) / 2f;
        // Baseline at the vertical centre minus the mean of ascent (negative) and descent. For
        // example, a 40px height with ascent -12 and descent 3 gives 20 - (-4.5) = 24.5, which
        // centres the glyphs.
        textY = (tipHeight + padding * 2) / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2;
    }

    /**
     * Matches the height set in onMeasure, padding on both sides included.
     */
    public float getTipHeight() {
        return tipHeight + padding * 2;
    }

    public float getTipWidth() {
        return tipWidth + padding * 2;
    }

    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until text is set, even though the view may still take 2 * padding of
        // space.
        if (TextUtils.isEmpty(this.text)) {
            return;
        }
        if (this.tipType == -1 || this.tipType == 5) {
            // Types -1 and 5 push backgroundColor into the paint again before filling; other types
            // use the paint's current color.
            backgroundPaint.setColor(backgroundColor);
            canvas.drawRoundRect(expandedBounds, cornerRadius, cornerRadius, backgroundPaint);
        } else {
            canvas.drawRoundRect(expandedBounds, cornerRadius, cornerRadius, backgroundPaint);
        }
        canvas.drawText(text, textX, textY, textPaint);
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes computed in updateLayout are never negative, so this branch decides the size;
        // the fractional part of the float sizes is truncated.
        if (tipWidth >= 0 && tipHeight >= 0) {
            // Use our own prefer size.
            setMeasuredDimension(padding * 2 + (int) tipWidth, padding * 2 + (int) tipHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Replaces the text and resizes the badge. Null or empty input is ignored and the previous
     * text stays.
     */
    public void setDrawText(String drawText) {
        if (drawText == null || drawText.length() == 0) {
            return;
        }

        this.text = drawText;
        // Layout is recomputed before requestLayout so that the next onMeasure reads the new
        // sizes; updateColors ends with invalidate to repaint.
        updateLayout();
        requestLayout();
        updateColors();
    }

    /**
     * Shows a count clamped to the range the badge supports. For example, -3 or 0 shows "0", 42
     * shows "42", and 150 shows "99+".
     */
    public void setNumber(int number) {
        if (number <= 0) {
            this.text = "0";
        } else if (number < 100) {
            this.text = CommonUtils.concatInt("", number);
        } else {
            this.text = "99+";
        }
        updateLayout();
        requestLayout();
        updateColors();
    }

    /**
     * Applies one of four color schemes to both paints; any other type is ignored. This neither
     * recomputes layout nor repaints, so a padding change for -1 shows only after the next
     * updateLayout.
     */
    public void setTipType(int type) {
        if (type == 3 || type == 4 || type == -1 || type == 5) {
            this.tipType = type;
            switch (this.tipType) {
                case 3:
                    backgroundColor = getResources().getColor(backgroundColorRes);
                    foregroundColor = getResources().getColor(typeThreeForegroundRes);
                    break;
                case 4:
                    backgroundColor = getResources().getColor(R.color.white);
                    foregroundColor = getResources().getColor(R.color.tips_background_color);
                    break;
                case 5:
                    backgroundColor = getResources().getColor(R.color.B4);
                    foregroundColor = getResources().getColor(R.color.white);
                    break;
                default:
                    backgroundColor = getResources().getColor(backgroundColorRes);
                    foregroundColor = getResources().getColor(defaultForegroundRes);
                    textColor = getResources().getColor(textColorRes);
                    padding = CommonUtils.dpToPx(getContext(), 1.0f);
            }
            backgroundPaint.setColor(backgroundColor);
            textPaint.setColor(foregroundColor);
        }
    }
}
