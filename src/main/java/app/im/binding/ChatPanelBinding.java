/*
 * View binding that holds the views of a chat panel layout, with a FrameLayout root returned by
 * getRoot. It keeps three sliders, two further frames, an image and a constraint layout. It
 * neither inflates nor finds views, so callers must pass them in already resolved.
 */
package app.im.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;

public final class ChatPanelBinding implements ViewBinding {

    public final FrameLayout root;
    public final Slider slider;
    public final Slider secondSlider;
    public final FrameLayout frame;
    public final ImageView imageView;
    public final ConstraintLayout constraintContent;
    public final Slider thirdSlider;
    public final FrameLayout footerFrame;

    /**
     * Arguments are positional and several share a type, so swapping two Sliders or FrameLayouts
     * still compiles but binds the wrong view. slider, secondSlider and thirdSlider are the
     * second, fourth and ninth arguments.
     */
    public ChatPanelBinding(FrameLayout root, Slider slider,
            LinearLayout linearLayout, Slider secondSlider,
            FrameLayout frame, TextView textView,
            ImageView imageView, ConstraintLayout constraintContent,
            Slider thirdSlider, FrameLayout footerFrame,
            TextView sliderEndMarker) {

        this.root = root;
        this.slider = slider;
        this.secondSlider = secondSlider;
        this.frame = frame;
        this.imageView = imageView;
        this.constraintContent = constraintContent;
        this.thirdSlider = thirdSlider;
        this.footerFrame = footerFrame;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
