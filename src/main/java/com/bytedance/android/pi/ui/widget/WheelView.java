/*
 * Vertical wheel picker built on a ScrollView: setItems pads the caller's strings with offset
 * blank rows at each end and stacks one TextView per string, each itemHeight tall, in a vertical
 * LinearLayout. The widget and its container are sized to show 2*offset+1 rows, so the middle row
 * is the selection, and two lines drawn by a replacement background mark its borders. Every scroll
 * change recolors and resizes the rows from the scroll position, and lifting the finger stores the
 * position and posts WheelSnapTask after scrollDelay. setSeletion stores a padded index and posts
 * a smooth scroll, and notifySelected reports selectedIndex to the listener.
 */
package com.bytedance.android.pi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.room.WheelSnapTask;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView {
    public Context context;
    public LinearLayout itemContainer;
    public List<String> items;

    /**
     * Read by setItems, getSelectionLines and the index methods, so it must be set before
     * setItems.
     */
    public int offset = 1; // 偏移量（控件上下各可见item的个数）
    /**
     * Zero until the first setItems sets it to 41dp; updateTextColors divides by it, so items must
     * be set before any scroll.
     */
    public int itemHeight; // 每个item的高度
    /**
     * Index into the padded list, so it is offset larger than the caller's position: offset 1 and
     * position 0 give 1.
     */
    public int selectedIndex = 1;

    public Runnable scrollRunnable;
    /**
     * Milliseconds, as used by postDelayed after a finger lift.
     */
    public int scrollDelay = 50;
    public int lastScrollY;

    public int textColorSelected;
    public int textColorUnselected;
    public int selectedBorderColor;

    public Paint borderPaint;
    /**
     * Computed once and cached, so later changes to itemHeight or offset leave these positions as
     * they were.
     */
    public int[] selectionLines;

    public OnWheelViewListener listener;
    /**
     * Visible rows only, 2*offset+1, not the number of items.
     */
    public int itemCount;

    private List<String> getItems() {
        return items;
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setVerticalScrollBarEnabled(false); // 不显示滚动条
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        this.addView(itemContainer);
        scrollRunnable = new WheelSnapTask(this);
    }

    public final int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 0.5dp at density 3 gives 1.5+0.5 = 2px.
        return (int) (dp * density + 0.5f);
    }

    public int[] getSelectionLines() {
        if (selectionLines == null) {
            selectionLines = new int[2];
            // Top and bottom edges of the middle row: itemHeight 123 and offset 1 give 123 and
            // 246.
            selectionLines[0] = itemHeight * offset;
            selectionLines[1] = itemHeight * (offset + 1);
        }
        return selectionLines;
    }

    public void notifySelected() {
        if (listener != null) {
            // Passes the padded selectedIndex, not the position getSeletedIndex returns; items
            // must already be set.
            listener.onItemSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    public final void updateTextColors(int scrollY) {
        int absScrollY = scrollY;
        int sub = absScrollY / itemHeight;
        int mod = absScrollY % itemHeight;
        // The row at the top of the view plus offset is the middle row; a remainder past half a
        // row moves to the next one. With itemHeight 100 and offset 1, scrollY 250 gives 2+1 = 3
        // (50 is not over 50), while 260 gives 4.
        int selectPos = sub + offset;
        if (mod == 0) {
            selectPos = sub + offset;
        } else if (mod > itemHeight / 2) {
            selectPos = sub + offset + 1;
        }
        // This local counts every child row, padding included, and hides the visible-row field of
        // the same name.
        int itemCount = itemContainer.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            TextView tv = (TextView) itemContainer.getChildAt(i);
            // A missing child stops the loop, leaving later rows with their old style.
            if (tv == null) {
                return;
            }
            // Selected row gets 20sp in the selected color, all others 16sp in the unselected
            // color.
            if (selectPos == i) {
                tv.setTextColor(textColorSelected);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                tv.setTextColor(textColorUnselected);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
    }

    /* 滚动时根据位置更新各 item 的颜色和字号 */
    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        updateTextColors(y);
    }

    /* 将惯性滚动的速度降为三分之一 */
    @Override
    public void fling(int velocityY) {
        super.fling(velocityY / 3);
    }

    /* 松手时记录滚动位置，并延时执行 scrollRunnable */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only ACTION_UP schedules the task; super still receives every event afterwards.
            lastScrollY = getScrollY();
            postDelayed(scrollRunnable, scrollDelay);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The null argument is ignored by the override below, which installs the selection-line
        // drawable anew on each size change.
        setBackgroundDrawable(null);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The paint is made once, so the border color must be set before the first size change;
        // later setSelectedBorderColor calls do not reach it.
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setColor(selectedBorderColor);
            borderPaint.setStrokeWidth(dpToPx(0.5f));
        }

        // Any background handed in is discarded in favor of this one.
        background = new Drawable() {

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter cf) {

            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }

            @Override
            public void draw(Canvas canvas) {
                // Width is read at draw time, so the lines always span the current view width.
                int w = getWidth();
                canvas.drawLine(0, getSelectionLines()[0], w, getSelectionLines()[0], borderPaint);
                canvas.drawLine(0, getSelectionLines()[1], w, getSelectionLines()[1], borderPaint);
            }
        };
        super.setBackgroundDrawable(background);
    }

    public void setItems(List<String> list) {
        if (items == null) {
            items = new ArrayList<String>();
        }
        // Clearing before addAll lets repeated calls replace the rows instead of appending to
        // them.
        items.clear();
        itemContainer.removeAllViews();
        items.addAll(list);
        // Padding lets the first and last real items reach the middle row: offset 1 turns [a, b]
        // into ["", a, b, ""].
        for (int i = 0; i < offset; i++) { // 顶部和底部各添加空白 item
            items.add(0, "");
            items.add("");
        }
        itemCount = offset * 2 + 1;
        for (String item : items) {
            LinearLayout container = itemContainer;
            // Sizing runs only on the first call, while itemHeight is 0, and needs the widget's
            // current layout params to be LinearLayout.LayoutParams. At density 3, 41dp is 123px,
            // so three rows make both container and widget 369px tall, keeping the existing width.
            if (itemHeight == 0) {
                itemHeight = dpToPx(41);
                container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * itemCount));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
                this.setLayoutParams(new LinearLayout.LayoutParams(lp.width, itemHeight * itemCount));
            }
            TextView textView = new TextView(context);
            textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            textView.setSingleLine(true);
            textView.setText(item);
            textView.setGravity(Gravity.CENTER);
            container.addView(textView);
        }
        // Scroll 0 highlights padded index offset, the first real item.
        updateTextColors(0);
    }

    public void setOffset(int offset) {
        // Does not rebuild rows or clear cached selection lines; call it before setItems.
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public String getSeletedItem() {
        // Reads the padded list, so the selected index points past the leading blanks.
        return items.get(selectedIndex);
    }

    public int getSeletedIndex() {
        // Removes the padding to give the position in the list passed to setItems.
        return selectedIndex - offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.listener = onWheelViewListener;
    }

    public OnWheelViewListener getOnWheelViewListener() {
        return listener;
    }

    public int getTextColorSelected() {
        return textColorSelected;
    }

    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
    }

    public int getTextColorUnselected() {
        return textColorUnselected;
    }

    public void setTextColorUnselected(int textColorUnselected) {
        this.textColorUnselected = textColorUnselected;
    }

    public int getSelectedBorderColor() {
        return selectedBorderColor;
    }

    public void setSelectedBorderColor(int selectedBorderColor) {
        this.selectedBorderColor = selectedBorderColor;
    }

    public void setSeletion(final int position) {
        // Stored at once, before the scroll runs; the listener is not called here.
        final int p = position + offset;
        this.selectedIndex = p;
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout. Scrolling position rows down leaves the offset
                // blanks above, so the target lands in the middle row: offset 1, itemHeight 123
                // and position 2 scroll to 246, showing padded rows 2 to 4 with row 3 in the
                // middle.
                WheelView.this.smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    /**
     * Callback that notifySelected invokes with the padded index and its string.
     */
    public interface OnWheelViewListener {
        /**
         * 滚动后选中项
         */
        void onItemSelected(int selectedIndex, String item);
    }
}
