/*
 * Draws one line of text with up to four optional drawables around it: left, right, above and
 * below. onMeasure works out how much text fits, truncating with an ellipsis, and stores the
 * column width, row height and content size. onLayout turns the gravity and those sizes into a
 * content origin and insets, and onDraw places every piece relative to that origin. Drawables come
 * from XML attributes or setRightDrawable, and this view is their callback, so they can invalidate
 * it and follow its drawable state.
 */
package com.bytedance.mediachooser.baseui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.bytedance.android.pi.R;

import app.hybrid.monitor.util.CommonUtils;
import net.ViewUtils;

public class MediaChooserDrawableButton extends View {
    public int gravity = Gravity.CENTER;
    public Drawable drawableBottom;
    public Drawable drawableLeft;
    public Drawable drawableRight;
    public Drawable drawableTop;
    public int drawablePadding;
    /**
     * Kept in step with text by the constructor and setText; when true, no drawable padding is
     * added and the view is measured as a square.
     */
    public boolean textEmpty = true;
    public String text;
    public ColorStateList textColor;
    public int textSize;
    public int minHeight;
    public int minWidth;
    public Paint textPaint;

    public int ellipsisWidth;
    /**
     * The text actually drawn, set in onMeasure to the full text, to a prefix ending in an
     * ellipsis, or to empty when nothing fits.
     */
    public String displayText;
    public int textWidth;
    public int textHeight;

    /**
     * Content size without padding, computed in onMeasure; onLayout positions this box, and onDraw
     * aligns the right and bottom drawables to its far edges.
     */
    public int contentWidth;
    public int contentHeight;

    public Context context;

    public int leftInset;
    public int drawX;
    public int drawY;
    /**
     * Height of the middle row: the tallest of the text, the left drawable and the right drawable,
     * all of which are centred vertically in it.
     */
    public int rowHeight;
    public int topInset;
    /**
     * Width of the middle column: the widest of the laid-out text width, the top drawable and the
     * bottom drawable, all of which are centred horizontally in it.
     */
    public int maxWidth;
    public Paint.FontMetricsInt fontMetrics;

    public MediaChooserDrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Each index from getIndex is a position in this array, so the branches below map 0 to
        // bottom, 1 left, 2 padding, 3 right, 4 top, 5 minHeight, 6 minWidth, 7 text, 8 textColor
        // and 9 text size; reordering the array would scramble them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.db_drawableBottom, R.attr.db_drawableLeft, R.attr.db_drawablePadding, R.attr.db_drawableRight, R.attr.db_drawableTop, R.attr.db_minHeight, R.attr.db_minWidth, R.attr.db_text, R.attr.db_textColor, R.attr.db_txtSize}, 0, 0);
        int num = typedArray.getIndexCount();
        int i = 0;
        while (i < num) {
            int offset = typedArray.getIndex(i);

            Drawable drawable;
            if (offset == 1) {
                drawable = typedArray.getDrawable(offset);
                this.drawableLeft = drawable;
                if (drawable != null) {
                    drawable.setBounds(0, 0, this.drawableLeft.getIntrinsicWidth(), this.drawableLeft.getIntrinsicHeight());
                    this.drawableLeft.setCallback(this);
                }
            } else if (offset == 3) {
                drawable = typedArray.getDrawable(offset);
                this.drawableRight = drawable;
                if (drawable != null) {
                    drawable.setBounds(0, 0, this.drawableRight.getIntrinsicWidth(), this.drawableRight.getIntrinsicHeight());
                    this.drawableRight.setCallback(this);
                }
            } else if (offset == 4) {
                drawable = typedArray.getDrawable(offset);
                this.drawableTop = drawable;
                if (drawable != null) {
                    drawable.setBounds(0, 0, this.drawableTop.getIntrinsicWidth(), this.drawableTop.getIntrinsicHeight());
                    this.drawableTop.setCallback(this);
                }
            } else if (offset == 0) {
                drawable = typedArray.getDrawable(offset);
                this.drawableBottom = drawable;
                if (drawable != null) {
                    drawable.setBounds(0, 0, this.drawableBottom.getIntrinsicWidth(), this.drawableBottom.getIntrinsicHeight());
                    this.drawableBottom.setCallback(this);
                }
            } else if (offset == 7) {
                String text = typedArray.getString(offset);
                this.text = text;
                this.textEmpty = text == null || text.length() == 0;
            } else if (offset == 2) {
                this.drawablePadding = typedArray.getDimensionPixelSize(offset, 0);
            } else if (offset == 8) {
                this.textColor = typedArray.getColorStateList(offset);
            } else if (offset == 9) {
                // This branch runs only for attributes that are present, so when db_txtSize is not
                // set at all, textSize stays 0 rather than 24.
                this.textSize = typedArray.getDimensionPixelSize(offset, 24);
            } else if (offset == 6) {
                this.minWidth = typedArray.getDimensionPixelSize(offset, 0);
            } else if (offset == 5) {
                this.minHeight = typedArray.getDimensionPixelSize(offset, 0);
            }
            i += 1;
        }
        typedArray.recycle();
        setWillNotDraw(false);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.textPaint.setTextSize(this.textSize);
        if (this.textColor != null) {
            this.textPaint.setColor(this.textColor.getDefaultColor());
        }

        // Font metrics and the ellipsis width are taken once here, at the text size set above;
        // nothing in this class recomputes them.
        fontMetrics = textPaint.getFontMetricsInt();
        ellipsisWidth = ViewUtils.ceilToInt(textPaint.measureText(String.valueOf((char) 0x2026)));// 省略号
    }

    public void setRightDrawable(Drawable drawable, boolean requestLayout) {
        // Passing the drawable that is already set does nothing, not even a layout request.
        if (drawable == drawableRight) {
            return;
        }
        // The old drawable is detached so it no longer invalidates this view. The new one gets its
        // intrinsic bounds, this view as callback and the current state, so it shows, for example,
        // the pressed look at once.
        if (drawableRight != null) {
            drawableRight.setCallback(null);
        }
        drawableRight = drawable;

        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.setCallback(this);
            drawable.setState(getDrawableState());
        }
        if (requestLayout) {
            requestLayout();
        }
    }

    public void setText(String text, boolean requestLayout) {
        // TextUtils.equals treats two nulls as equal, so only a real change updates textEmpty and,
        // if asked, requests a layout that recomputes the shortened text.
        if (TextUtils.equals(text, this.text)) {
            return;
        }
        this.text = text;
        this.textEmpty = text == null || text.length() == 0;
        if (requestLayout) {
            requestLayout();
        }
    }

    public void clearLeftDrawable(Drawable drawable, boolean requestLayout) {
        // Detaches and drops the current left drawable; with none set, it returns before any
        // layout request.
        if (drawableLeft == null) {
            return;
        }
        if (drawableLeft != null) {
            drawableLeft.setCallback(null);
        }
        drawableLeft = null;
        if (requestLayout) {
            requestLayout();
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Pushes the view's state, such as pressed, into each stateful drawable so that selector
        // drawables switch image.
        int[] drawableState = getDrawableState();
        if (drawableState == null) {
            return;
        }
        if ((this.drawableLeft != null) && (this.drawableLeft.isStateful())) {
            this.drawableLeft.setState(drawableState);
        }
        if ((this.drawableRight != null) && (this.drawableRight.isStateful())) {
            this.drawableRight.setState(drawableState);
        }
        if ((this.drawableTop != null) && (this.drawableTop.isStateful())) {
            this.drawableTop.setState(drawableState);
        }
        if ((this.drawableBottom != null) && (this.drawableBottom.isStateful())) {
            this.drawableBottom.setState(drawableState);
        }
    }

    public Drawable getDrawableBottom() {
        return this.drawableBottom;
    }

    public Drawable getDrawableLeft() {
        return this.drawableLeft;
    }

    public int getDrawablePadding() {
        return this.drawablePadding;
    }

    public Drawable getDrawableRight() {
        return this.drawableRight;
    }

    public Drawable getDrawableTop() {
        return this.drawableTop;
    }

    public int getGravity() {
        return this.gravity;
    }

    public int getMinHeight() {
        return this.minHeight;
    }

    public int getMinWidth() {
        return this.minWidth;
    }

    public String getText() {
        return this.text;
    }

    public ColorStateList getTextColor() {
        return this.textColor;
    }

    public int getTextSize() {
        return this.textSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // From here on, coordinates are relative to the content origin chosen in onLayout.
        canvas.translate(this.drawX, this.drawY);

        if (this.drawableLeft != null) {
            canvas.save();
            int top = topInset;
            // Centred vertically in the middle row, which starts below the top drawable; for
            // example, topInset 30, rowHeight 40 and a drawable 24 tall move it down 30 + 8 = 38.
            canvas.translate(0.0F, top + (rowHeight - this.drawableLeft.getIntrinsicHeight()) / 2);
            this.drawableLeft.draw(canvas);
            canvas.restore();
        }
        if (this.drawableRight != null) {
            canvas.save();
            // Aligned to the right content edge, so it follows the text column and the drawable
            // padding counted in onMeasure.
            float left = this.contentWidth - this.drawableRight.getIntrinsicWidth();

            int top = topInset;
            canvas.translate(left, top + (rowHeight - this.drawableRight.getIntrinsicHeight()) / 2);
            this.drawableRight.draw(canvas);
            canvas.restore();
        }

        if (this.drawableTop != null) {
            canvas.save();

            int left = leftInset;
            canvas.translate(left + (maxWidth - this.drawableTop.getIntrinsicWidth()) / 2, 0.0F);
            this.drawableTop.draw(canvas);
            canvas.restore();
        }
        if (this.drawableBottom != null) {
            canvas.save();

            int left = leftInset;
            // Centred over the middle column and pinned to the bottom of the content.
            canvas.translate(left + (maxWidth - this.drawableBottom.getIntrinsicWidth()) / 2, this.contentHeight - this.drawableBottom.getIntrinsicHeight());
            this.drawableBottom.draw(canvas);
            canvas.restore();
        }

        if (!TextUtils.isEmpty(displayText)) {

            int left = leftInset;
            float textStartX = left + (maxWidth - textWidth) / 2;

            int top = topInset;
            // The text is centred in the row, then the ascent, which is negative, is subtracted to
            // move from the text top to its baseline; for example, topInset 0, rowHeight 40,
            // textHeight 30 and ascent -24 give a baseline at 5 + 24 = 29.
            float textStartY = top + (rowHeight - textHeight) / 2 - fontMetrics.ascent;
            canvas.drawText(this.displayText, textStartX, textStartY, this.textPaint);
        }

        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left;
        int h = bottom - top;
        // The default CENTER (0x11) fails the LEFT (0x03) and RIGHT (0x05) tests and matches
        // CENTER_HORIZONTAL, so a view 300 wide with contentWidth 200 gets drawX 50, with padding
        // ignored in that case.
        if ((this.gravity & Gravity.LEFT) == Gravity.LEFT) {// 靠左
            this.drawX = getPaddingLeft();
        } else if ((this.gravity & Gravity.RIGHT) == Gravity.RIGHT) {// 靠右
            this.drawX = (w - this.contentWidth - getPaddingRight());
        } else if ((this.gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {// 横向居中
            this.drawX = ((w - this.contentWidth) / 2);
        }else{
            this.drawX = getPaddingLeft();
        }
        if ((this.gravity & Gravity.TOP) == Gravity.TOP) {// 靠上
            this.drawY = getPaddingTop();
        } else if ((this.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {//靠下
            this.drawY = (h - this.contentHeight - getPaddingBottom());
        } else if ((this.gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {// 纵向居中
            this.drawY = ((h - this.contentHeight) / 2);
        }else{
            this.drawY = getPaddingTop();
        }

        // The insets are recomputed on every layout from the current drawables; the drawable
        // padding counts only when there is text to separate.
        topInset = 0;
        if (drawableTop != null) {
            topInset += drawableTop.getIntrinsicHeight();
            if (!textEmpty) {
                topInset += drawablePadding;
            }
        }
        leftInset = 0;
        if (drawableLeft != null) {
            leftInset += drawableLeft.getIntrinsicWidth();
            if (!textEmpty) {
                leftInset += drawablePadding;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ViewUtils.state is a shared holder; every branch below writes lastMessage and
        // lastDuration, and both are read right afterwards, so each path must set them.
        ViewUtils.ViewState state = ViewUtils.state;

        int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            // With no width limit, the text is in effect never truncated; subtracting the drawable
            // widths from Integer.MAX_VALUE can't overflow.
            maxWidth = Integer.MAX_VALUE;
        }

        int drawableHorizonSum = getPaddingLeft() + getPaddingRight();
        if (drawableLeft != null) {
            if (!textEmpty) {
                drawableHorizonSum += drawablePadding;
            }
            drawableHorizonSum += drawableLeft.getIntrinsicWidth();
        }
        if (drawableRight != null) {
            if (!textEmpty) {
                drawableHorizonSum += drawablePadding;
            }
            drawableHorizonSum += drawableRight.getIntrinsicWidth();
        }

        // What remains is the width available to the text; for example, an exact 300 with padding
        // 10 on each side, a right drawable 24 wide and padding 8 leaves 300 - 52 = 248.
        maxWidth -= drawableHorizonSum;

        final String matchCharsString = text;
        final Paint targetPaint = textPaint;

        int resultWidth = 0;
        // When not even the ellipsis fits, or there is no text, nothing is drawn and the text
        // takes no width.
        if (maxWidth > ellipsisWidth && !CommonUtils.isEmptyString(matchCharsString)) {
            float measurdWidth = targetPaint.measureText(matchCharsString);
            resultWidth = ViewUtils.ceilToInt(measurdWidth);
            if (resultWidth <= maxWidth) {
                state.lastMessage = matchCharsString;
                state.lastDuration = resultWidth;
            } else {
                StringBuilder displayBuider = new StringBuilder();
                int from = 0;
                int to = matchCharsString.length();
                boolean measureForwards = true;
                // Room is kept for the ellipsis, so with 248 available and an ellipsis 12 wide,
                // breakText counts how many leading characters fit in 236.
                float fitMaxWidth = maxWidth - ellipsisWidth;
                // breakText(CharSequence text, int start, int end, boolean measureForwards, float maxWidth, float[] measuredWidth)
                int wholeCharCount = targetPaint.breakText(matchCharsString, from, to, measureForwards, fitMaxWidth, null);

                if (wholeCharCount < 1) {
                    state.lastMessage = "";
                    state.lastDuration = 0;
                } else {
                    displayBuider.append(matchCharsString.substring(from, wholeCharCount));
                    displayBuider.append('\u2026');
                    String displayText = displayBuider.toString();
                    state.lastMessage = displayText;
                    // Truncated text claims the whole available width, not its measured width, so
                    // the column fills the space.
                    state.lastDuration = maxWidth;
                }

            }
        } else {
            state.lastMessage = "";
            state.lastDuration = 0;
        }

        displayText = state.lastMessage;

        int widest = textWidth = state.lastDuration;
        if (drawableTop != null) {
            widest = Math.max(widest, drawableTop.getIntrinsicWidth());
        }
        if (drawableBottom != null) {
            widest = Math.max(widest, drawableBottom.getIntrinsicWidth());
        }
        drawableHorizonSum += widest;
        this.maxWidth = widest;
        // The side drawables, their paddings and the column, without the view's padding; in the
        // example, 300 - 20 = 280 when the text takes 248.
        contentWidth = drawableHorizonSum - getPaddingLeft() - getPaddingRight();

        // 上面计算完成了横向需要的宽度，下面计算纵向需要的高度
        int drawableVerticalSum = getPaddingTop() + getPaddingBottom();
        if (drawableTop != null) {
            if (!textEmpty) {
                drawableVerticalSum += drawablePadding;
            }
            drawableVerticalSum += drawableTop.getIntrinsicHeight();
        }
        if (drawableBottom != null) {
            if (!textEmpty) {
                drawableVerticalSum += drawablePadding;
            }
            drawableVerticalSum += drawableBottom.getIntrinsicHeight();
        }

        int textHeight = 0;// 文本高度
        if (!textEmpty) {
            textHeight = fontMetrics.descent - fontMetrics.ascent;
        }
        // The field keeps the text's own height for centring in onDraw, while the local value
        // grows into the row height.
        this.textHeight = textHeight;

        if (this.drawableLeft != null) {
            textHeight = Math.max(textHeight, this.drawableLeft.getIntrinsicHeight());
        }
        if (this.drawableRight != null) {
            textHeight = Math.max(textHeight, this.drawableRight.getIntrinsicHeight());
        }
        drawableVerticalSum += textHeight;
        rowHeight = textHeight;
        contentHeight = drawableVerticalSum - getPaddingBottom() - getPaddingTop();

        // From here, the two variables hold sizes, not measure specs: resolveSize fits the wanted
        // size to the parent's spec, and the minimums are applied afterwards.
        widthMeasureSpec = resolveSize(drawableHorizonSum, widthMeasureSpec);
        heightMeasureSpec = resolveSize(drawableVerticalSum, heightMeasureSpec);
        widthMeasureSpec = Math.max(minWidth, widthMeasureSpec);
        heightMeasureSpec = Math.max(minHeight, heightMeasureSpec);
        // without text the button is measured as a square
        if (this.textEmpty) {
            // For example, an icon-only button resolved to 48 by 40 becomes 48 by 48.
            int curSize = Math.max(widthMeasureSpec, heightMeasureSpec);
            widthMeasureSpec = curSize;
            heightMeasureSpec = curSize;
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable background = getBackground();
        if (background != null) {
            // Keeps the background stretched over the whole view each time the size changes.
            background.setBounds(0, 0, w, h);
        }
    }

    public void setTextBold(boolean multiplier) {
        if (textPaint != null) {
            textPaint.setFakeBoldText(multiplier);
        }
    }

    @Override
    public boolean verifyDrawable(Drawable drawable) {
        // Recognising its own drawables lets their invalidation and scheduling requests reach this
        // view.
        if ((drawable == this.drawableLeft) || (drawable == this.drawableRight) || (drawable == this.drawableTop) || (drawable == this.drawableBottom)) {
            return true;
        }
        return super.verifyDrawable(drawable);
    }

}
