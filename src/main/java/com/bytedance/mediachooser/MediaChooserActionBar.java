/*
 * Title bar of the media chooser. Once inflated, it finds its cancel image, title, album button
 * and album click area, and sends clicks to the listener, which both handlers cast to
 * MediaChooserFragment. The album area toggles the album list unless the bar is highlighted. The
 * cancel image may log an event and then calls the fragment's back handling. setDropState and
 * setHighlighted restyle the album button by swapping its right arrow, hint text and colours.
 */
package com.bytedance.mediachooser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.mediachooser.baseui.MediaChooserDrawableButton;
import com.bytedance.mediachooser.common.ImageChooserConfig;

import app.mediachooser.image.MediaChooserFragment;
import analytics.EventLogger;

public class MediaChooserActionBar extends RelativeLayout {

    public ImageView cancelImage;
    public TextView titleView;
    public MediaChooserDrawableButton albumButton;
    /**
     * Must be a MediaChooserFragment at runtime, because both click handlers cast it to that type;
     * while null, neither click does anything.
     */
    public ActionListener listener;
    /**
     * Written by setHighlighted and read on each album-area click, so while it is true the album
     * list can't be toggled.
     */
    public boolean highlighted;

    public ViewGroup albumClickLayout;

    public MediaChooserActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A true droped shows the drop_down arrow with the change hint, and false shows drop_up with
     * the close hint; hideHint keeps the current label and swaps only the arrow.
     */
    public void setDropState(boolean droped, boolean hideHint) {
        if (droped) {
            albumButton.setRightDrawable(getResources().getDrawable(R.drawable.drop_down), true);
            if (!hideHint) {
                albumButton.setText(getResources().getString(R.string.touch_here_change), true);
            }
        } else {
            albumButton.setRightDrawable(getResources().getDrawable(R.drawable.drop_up), true);

            if (!hideHint) {
                albumButton.setText(getResources().getString(R.string.touch_here_close), true);
            }
        }
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        // Only the true case restyles; passing false stores the flag but leaves the arrow and
        // colours as they were.
        if (highlighted) {
            albumButton.setRightDrawable(getResources().getDrawable(R.drawable.no_drop_up), true);
            ColorStateList colorStateList = getResources().getColorStateList(R.color.ssxinzi9);
            // The button's colour fields are written directly and compared by reference, so the
            // same reference skips the repaint; the paint gets the default colour because drawing
            // reads the paint, not the list.
            if (colorStateList != albumButton.textColor) {
                albumButton.textColor = colorStateList;
                if (colorStateList != null) {
                    albumButton.textPaint.setColor(colorStateList.getDefaultColor());
                }
                albumButton.invalidate();
            }
            titleView.setTextColor(getResources().getColor(R.color.ssxinzi9));
        }
    }

    @Override
    public void onFinishInflate() {
        // The child fields stay null until this runs, so the setters of this class must not be
        // called before inflation finishes.
        super.onFinishInflate();
        cancelImage = (ImageView) findViewById(R.id.cancel_img);

        android.graphics.drawable.Drawable drawable = getResources().getDrawable(R.drawable.mediachooser_ic_close_svg);
        cancelImage.setImageDrawable(drawable);

        titleView = (TextView) findViewById(R.id.title);
        albumButton = (MediaChooserDrawableButton) findViewById(R.id.album_btn);
        albumClickLayout = (ViewGroup) findViewById(R.id.album_click_layout);

        albumButton.setTextBold(true);

        albumClickLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (highlighted) {
                    return;
                }
                if (listener != null) {
                    ((MediaChooserFragment) listener).toggleAlbumList();
                }
            }
        });

        cancelImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    MediaChooserFragment fragment = (MediaChooserFragment) listener;
                    ImageChooserConfig config = fragment.config;
                    // With no config, the click neither logs nor goes back.
                    if (config != null) {
                        // media type 2 is video; report the close click before leaving
                        if (config.minSelectCount == 2) {
                            EventLogger.logEvent(fragment.getActivity(), fragment.eventName, "video_click_close", 0L, 0L, fragment.extJson);
                        }
                        fragment.onBackClicked();
                    }
                }
            }
        });
    }

    public void setIcTitle(String title) {
        albumButton.setText(title, true);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public interface ActionListener {
        void onAlbumClick(boolean fromHost);
    }
}
