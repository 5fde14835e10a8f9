package app.pulltorefresh.library.core.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.android.pi.R;

import app.pulltorefresh.library.core.PullToRefreshLayout;

/**
 * The view shown while pulling and refreshing. Subclasses give the layout to inflate and react to
 * the pull, refreshing and reset steps.
 */
public abstract class LoadingLayout extends FrameLayout {
    /** Layout type of the header and footer views of the layout itself. */
    public static final int TYPE_LAYOUT = 0;
    /** Layout type of a loading view that sits inside the list. */
    public static final int TYPE_IN_LIST = 1;

    public final PullToRefreshLayout.Mode mode;
    public final PullToRefreshLayout.ScrollDirection scrollDirection;
    /** The pull image of the inflated layout, or this layout when it has none. */
    public View headerImage;
    /** The progress view of the inflated layout, or this layout when it has none. */
    public View headerProgress;
    public int bannerTopMargin;
    public int layoutType = TYPE_LAYOUT;
    public boolean extraEnabled = true;

    public LoadingLayout(Context context, PullToRefreshLayout.Mode mode,
            PullToRefreshLayout.ScrollDirection scrollDirection, TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.scrollDirection = scrollDirection;
        LayoutInflater.from(context).inflate(getLayoutId(scrollDirection), this);
        View image = findViewById(R.id.pull_to_refresh_image);
        headerImage = image != null ? image : this;
        View progress = findViewById(R.id.pull_to_refresh_progress);
        headerProgress = progress != null ? progress : this;
        if (attrs != null) {
            bannerTopMargin = attrs.getDimensionPixelSize(R.styleable.PullToRefresh_ptrBannerTopMargin, 0);
            if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
                Drawable drawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
                if (drawable != null) {
                    onLoadingDrawableSet(drawable);
                }
            }
        }
        reset();
    }

    public abstract int getLayoutId(PullToRefreshLayout.ScrollDirection scrollDirection);

    public abstract int getDefaultDrawableResId();

    public abstract void onLoadingDrawableSet(Drawable drawable);

    /**
     * fraction is the pulled distance over the content size; height is the pulled distance.
     */
    public abstract void onPullImpl(float fraction, int height);

    public abstract void pullToRefreshImpl();

    public abstract void refreshingImpl();

    public abstract void releaseToRefreshImpl();

    public abstract void resetImpl();

    /**
     * Size of the layout along the scroll direction; the layout is measured first when it has not
     * been laid out yet.
     */
    public final int getContentSize() {
        int size = scrollDirection == PullToRefreshLayout.ScrollDirection.HORIZONTAL ? getWidth() : getHeight();
        if (size == 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(params != null && params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : spec, spec);
            size = scrollDirection == PullToRefreshLayout.ScrollDirection.HORIZONTAL ? getMeasuredWidth() : getMeasuredHeight();
        }
        return size;
    }

    public int getBannerTopMargin() {
        return bannerTopMargin;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * While disabled the layout does not follow the pull.
     */
    public void setExtraEnabled(boolean extraEnabled) {
        this.extraEnabled = extraEnabled;
    }

    public final void onPull(float fraction, int height) {
        if (extraEnabled) {
            onPullImpl(fraction, height);
        }
    }

    public final void pullToRefresh() {
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        refreshingImpl();
    }

    public final void reset() {
        headerImage.setVisibility(View.VISIBLE);
        headerProgress.setVisibility(View.GONE);
        resetImpl();
    }

    /**
     * Hides the image and progress views that are showing; showInvisibleViews shows them again.
     */
    public void hideAllViews() {
        if (headerImage != this && headerImage.getVisibility() == View.VISIBLE) {
            headerImage.setVisibility(View.INVISIBLE);
        }
        if (headerProgress != this && headerProgress.getVisibility() == View.VISIBLE) {
            headerProgress.setVisibility(View.INVISIBLE);
        }
    }

    public void showInvisibleViews() {
        if (headerImage.getVisibility() == View.INVISIBLE) {
            headerImage.setVisibility(View.VISIBLE);
        }
        if (headerProgress.getVisibility() == View.INVISIBLE) {
            headerProgress.setVisibility(View.VISIBLE);
        }
    }
}
