/*
 * Shows a swipeable full-screen preview of the images passed in the hosting activity's intent
 * extras, with one pager page for each entry of largeImages. onCreateView measures the screen,
 * reads the extras and installs a PreviewPagerAdapter; if there are no images, it finishes the
 * activity instead. For each page the adapter builds a PreviewHolder, starts its spinner and
 * begins loading. Local images load through a PreviewLoadTask posted to the image view, and remote
 * ones through ChooserConfig.imageLoader. The adapter's maps, loadedStates and currentHolder are
 * shared with the load tasks and callbacks, and holders are released both when pages are destroyed
 * and when the fragment is destroyed.
 */
package app.mediachooser.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.ViewUtils;
import app.media.base.PageSelectCallback;
import app.mediachooser.config.ChooserConfig;
import app.mediachooser.config.ImageLoaderType;
import app.media.imageloader.EmptyImageLoaderListener;
import ui.imageloader.ImageRequestController;
import ui.imageloader.fresco.FrescoImageRequestController;
import app.io.source.InputStreamSource;
import app.network.util.NetworkUtils;

import com.bytedance.android.pi.R;
import com.bytedance.largezoom_view.RotationLargeZoomImageView;
import com.bytedance.mediachooser.baseui.SwipeBackLayout;
import com.bytedance.ugc.publishmediamodel.Image;

import kotlin.text.StringsKt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePreviewFragment extends Fragment {
    public SwipeBackLayout swipeBackLayout;
    public ViewPager viewPager;
    public PreviewPagerAdapter adapter;
    public List<Image> largeImages;
    public List<Image> smallImages;
    public int selectedIndex;
    public RelativeLayout rootView;
    public PageSelectCallback tracker;
    /**
     * Load outcome by position: true after a successful load and false after a failure. Positions
     * that have not finished loading have no entry.
     */
    public SparseBooleanArray loadedStates;
    public int screenWidth;
    public int screenHeight;
    private static final int MAX_IMAGE_WIDTH = 2048;
    private static final int MAX_IMAGE_HEIGHT = 2048;

    public ImagePreviewFragment() {
        new Handler();
        // createTracker is a hook for subclasses, and a default PageSelectCallback is used when it
        // returns null. It runs during construction, so an override executes before the subclass's
        // own field initializers.
        tracker = createTracker() == null ? new PageSelectCallback() : createTracker();
    }

    public PageSelectCallback createTracker() {
        return null;
    }

    public PreviewPagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Closes the stream opened by loadImage and drops the animatable, so the holder keeps neither.
     * A failure to close is only printed, and a null holder is ignored.
     */
    public void releaseHolder(PreviewHolder holder) {
        if (holder != null) {
            try {
                if (holder.stream != null) {
                    holder.stream.close();
                    holder.stream = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            holder.animatable = null;
        }
    }

    /**
     * Reads the image lists and the start index from the activity's intent extras. When there is
     * no activity, intent or extras, the fields keep their current values.
     */
    public void readArguments() {
        Bundle arguments = null;
        Intent intent = getActivity() != null ? getActivity().getIntent() : null;
        if (intent != null) {
            arguments = intent.getExtras();
        }
        if (arguments != null) {
            largeImages = (List<Image>) arguments.getSerializable("large_images");
            smallImages = (List<Image>) arguments.getSerializable("small_images");
            arguments.getInt("thumb_width");
            arguments.getInt("thumb_height");
            // The selected index defaults to 0 when the extra is absent.
            selectedIndex = intent.getIntExtra("selected_index", 0);
        }
    }

    public int getLayoutId() {
        return R.layout.mediachooser_picture_preview_base_layout;
    }

    public void findViews() {
        swipeBackLayout = (SwipeBackLayout) rootView.findViewById(R.id.swipe_back_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.screenshot_gallery);
    }

    public boolean isActivityFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Each threshold is the larger of twice the screen dimension and 2048 pixels. On a 1080x1920
     * screen the width limit is max(2160, 2048) = 2160 and the height limit is max(3840, 2048) =
     * 3840. A 2200x1000 image is therefore oversized, because its width alone exceeds 2160.
     */
    public boolean isOversized(int w, int h) {
        return w > Math.max(screenWidth * 2, MAX_IMAGE_WIDTH) || h > Math.max(screenHeight * 2, MAX_IMAGE_HEIGHT);
    }

    /**
     * Empty hook for subclasses. PreviewLoadTask calls it once the image's size and flags are
     * known, before the load starts.
     */
    public void onImageShown(int position, Image image) {
    }

    /**
     * Empty hook called after every load attempt with the outcome, the elapsed milliseconds, and
     * the drawable's intrinsic size, or -1 for both when no drawable exists.
     */
    public void onImageLoadResult(
            boolean success,
            int position,
            Image image,
            long loadTime,
            int width,
            int height) {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // The screen size must be measured before the adapter exists, because instantiateItem and
        // isOversized read these fields.
        screenWidth = ViewUtils.getScreenWidth(getContext());
        screenHeight = ViewUtils.getScreenHeight(getContext());
        this.rootView = (RelativeLayout) rootView;
        // Each view creation starts a fresh state map, which the load paths fill as pages finish.
        loadedStates = new SparseBooleanArray();
        findViews();
        readArguments();
        if (!NetworkUtils.isEmptyCollection(largeImages)) {
            adapter = new PreviewPagerAdapter();
            viewPager.setAdapter(getAdapter());
            // Opens the pager on the page requested in the extras.
            viewPager.setCurrentItem(selectedIndex);
            swipeBackLayout.setTransparencyEnabled(true);
            swipeBackLayout.setSwipeBackDelegate(new DragPanelListener(this));
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            // Only pages still attached to the pager are reached here, and each holder is found
            // through the tag set in instantiateItem. Pages removed earlier were already released
            // in destroyItem.
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View child = viewPager.getChildAt(i);
                if (child != null) {
                    Object tag = child.getTag();
                    if (tag instanceof PreviewHolder) {
                        releaseHolder((PreviewHolder) tag);
                    }
                }
            }
        }
    }

    /**
     * Slides the pager to toTranslationY and fades the root view's background alpha from `from` to
     * `to`, both over 200 ms. When finish is set and the fade ends, the activity is finished with
     * no enter animation and a fade-out exit, unless it is already finishing or gone.
     */
    public void animateDismiss(
            int toTranslationY,
            int from,
            int to,
            final boolean finish) {
        viewPager.animate().setDuration(200).translationY(toTranslationY);
        ValueAnimator va = ValueAnimator.ofInt(from, to);
        va.setDuration(200).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                View view = rootView;
                int alpha = (Integer) animation.getAnimatedValue();
                if (view != null) {
                    Drawable background = view.getBackground();
                    if (background != null) {
                        background.setAlpha(alpha);
                    }
                }
            }
        });
        if (finish) {
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isActivityFinishing()) {
                        Fragment fragment = ImagePreviewFragment.this;
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().finish();
                            fragment.getActivity().overridePendingTransition(0, R.anim.thumb_fade_out);
                        }
                    }
                }
            });
        }
        va.start();
    }

    public void notifyAdapterChanged() {
        getAdapter().notifyDataSetChanged();
    }

    public boolean canSwipeTo(int direction) {
        // Decides from the current page whether a swipe gesture in the given direction may start.
        // If there is no current page, no swipe is allowed.
        PreviewHolder holder = getAdapter().currentHolder;
        if (holder == null) {
            return false;
        }
        switch (direction) {
            case 0:
                // Direction 0 requires the image to be at its initial scale and the pager to be
                // unable to scroll toward lower pages.
                return holder.imageView.isAtInitialScale() && (viewPager == null || !viewPager.canScrollHorizontally(-1));
            case 2:
                // Directions 2 and 3 require the image at its initial scale, unable to pan further
                // up or down respectively, and fitting the screen as computed in instantiateItem.
                return holder.imageView.isAtInitialScale() && !holder.imageView.canPanUp() && holder.fitsScreen;
            case 3:
                return holder.imageView.isAtInitialScale() && !holder.imageView.canPanDown() && holder.fitsScreen;
            default:
                return false;
        }
    }

    /**
     * Treats null as blank, as well as any string made only of whitespace.
     */
    private static boolean isBlank(String s) {
        return s == null || StringsKt.isBlank(s);
    }

    public static interface LoadListener {
        public void onPageLoaded(int pos, boolean success);
    }

    public class PreviewPagerAdapter extends PagerAdapter {
        /**
         * Reference to the outer fragment; the load tasks and callbacks reach fragment state
         * through it.
         */
        ImagePreviewFragment fragment = ImagePreviewFragment.this;
        /**
         * Both maps are keyed by Image, so lookups rely on Image's equals and hashCode.
         * zoomEnabled is set to false for GIFs and for animated drawables.
         */
        public HashMap<Image, Boolean> zoomEnabled = new HashMap<>();
        public HashMap<Image, Boolean> oversizedMap = new HashMap<>();
        /**
         * The page that ViewPager last reported as primary; canSwipeTo reads it.
         */
        public PreviewHolder currentHolder;
        /**
         * Listeners notified of each page's load result; every success and failure path iterates
         * this list.
         */
        public ArrayList<LoadListener> pageLoadListeners = new ArrayList<>();

        @Override
        public int getCount() {
            return fragment.largeImages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view and closes its stream. Objects that are not holders are
            // ignored.
            if (object instanceof PreviewHolder) {
                PreviewHolder holder = (PreviewHolder) object;
                container.removeView(holder.itemView);
                releaseHolder(holder);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(fragment.getContext())
                    .inflate(getLayoutRes(), container, false);
            final PreviewHolder holder = new PreviewHolder(view);
            final Image image = fragment.largeImages.get(position);
            int height = image.height;
            int width = image.width;
            // Height divided by width, or 0 when the width is unknown. For example, a 1000x4000
            // image gives a ratio of 4, so on a 1080-wide screen it is fitted to the width. With a
            // screen height of 1920, fitsScreen becomes 4 × 1080 = 4320 ≤ 1920, which is false.
            float ratio = width == 0 ? 0 : height / (float) width;
            // Very tall images narrower than the screen are fitted to the width
            if (ratio > 3 && width < fragment.screenWidth) {
                holder.imageView.setFitToWidth(true);
            } else {
                holder.imageView.setFitToScreen(true);
            }
            holder.fitsScreen = ratio * fragment.screenWidth <= fragment.screenHeight;
            holder.imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            holder.imageView.setVisibility(View.INVISIBLE);
            ViewUtils.setVisibilityIfChanged(holder.loadingView, View.VISIBLE);
            holder.loadingView.clearAnimation();
            // The spinner turns about its own centre once per second until hideLoading.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000L);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            holder.loadingView.startAnimation(rotateAnimation);
            // A local file takes priority over the remote url. If neither is set, the page keeps
            // its spinner and no load starts.
            if (!TextUtils.isEmpty(image.local_uri)) {
                // Posting moves the size probe and the load onto the image view's message queue
                // instead of running them inside instantiateItem.
                holder.imageView.post(new PreviewLoadTask(this, image, holder, position));
            } else if (!TextUtils.isEmpty(image.url)) {
                ChooserConfig.imageLoader.fetchImageFile(
                        image.url,
                        new ImageFileCallback(this, image, holder, position),
                        new ImagePostTask(this, image, holder, position)
                );
            }
            container.addView(holder.itemView);
            // The tag lets onDestroy find the holder from the pager's child views.
            holder.itemView.setTag(holder);
            // The holder itself is the page object, which isViewFromObject, setPrimaryItem and
            // destroyItem all expect.
            return holder;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object instanceof PreviewHolder && view == ((PreviewHolder) object).itemView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (!(object instanceof PreviewHolder)) {
                return;
            }
            PreviewHolder holder = (PreviewHolder) object;
            currentHolder = holder;
            // An animated drawable that is stopped, or was never started, runs again when its page
            // becomes primary.
            if (holder.animatable != null && !holder.animatable.isRunning()) {
                currentHolder.animatable.start();
            }
        }

        /**
         * Decodes an image directly from its local file through a stream handed to the large-zoom
         * view; oversized still images use this path. The checks first decide whether to clear
         * local_uri. It is kept if url or local_uri is non-blank, or if any url_list entry has a
         * non-blank url.
         */
        public void loadImage(final Image image, final PreviewHolder holder, final int position) {
            boolean clearLocalUri;
            if (image == null) {
                clearLocalUri = true;
            } else if (isBlank(image.url) && isBlank(image.local_uri)) {
                // Without any usable url in the list the local uri is cleared too
                clearLocalUri = true;
                List<Image.UrlItem> urlList = image.url_list;
                if (urlList != null && !urlList.isEmpty()) {
                    for (Image.UrlItem item : urlList) {
                        String url = item != null ? item.url : null;
                        if (url != null && !isBlank(url)) {
                            clearLocalUri = false;
                            break;
                        }
                    }
                }
            } else {
                clearLocalUri = false;
            }
            if (clearLocalUri && image != null) {
                image.local_uri = "";
            }
            // If URI parse or File conversion fails, local_uri is read as a plain file path.
            File file = null;
            try {
                URI uri = URI.create(image.local_uri);
                file = new File(uri);
            } catch (Exception e) {
                file = new File(image.local_uri);
            }
            BufferedInputStream stream = null;
            long startTime = System.currentTimeMillis();
            try {
                // Closes any stream the holder still owns before a new one is opened.
                releaseHolder(holder);
                stream = new BufferedInputStream(new FileInputStream(file));
                // If the fragment has been detached by now, the finally block still stores the
                // opened stream on the holder, so a later release closes it.
                if (!fragment.isAdded()) {
                    return;
                }
                holder.imageView.setImageFactory(new InputStreamSource(stream));
                holder.imageView.setVisibility(View.VISIBLE);
                holder.hideLoading();
                loadedStates.put(position, true);
                tracker.onPageSelected(position);
                for (LoadListener listener : pageLoadListeners) {
                    listener.onPageLoaded(position, true);
                }
                // The success path matches ImageLoadCallback.onSuccess, but it reports -1 sizes
                // because no drawable is created.
                onImageLoadResult(true, position, image, System.currentTimeMillis() - startTime, -1, -1);
            } catch (FileNotFoundException e) {
                if (fragment.isAdded()) {
                    holder.imageView.setVisibility(View.INVISIBLE);
                    holder.hideLoading();
                    loadedStates.put(position, false);
                    Toast.makeText(fragment.getContext(), R.string.loading_failed, Toast.LENGTH_LONG).show();
                    for (LoadListener listener : pageLoadListeners) {
                        listener.onPageLoaded(position, false);
                    }
                    onImageLoadResult(false, position, image, System.currentTimeMillis() - startTime, -1, -1);
                }
            } finally {
                // The holder keeps the stream open for the image factory; it is closed on release
                holder.stream = stream;
            }
        }

        public int getLayoutRes() {
            return R.layout.rotation_large_picture_preview_item;
        }
    }

    public class PreviewHolder {
        public View itemView;
        public Animatable animatable;
        public ImageView loadingView;
        public RotationLargeZoomImageView imageView;
        public InputStream stream;
        public boolean fitsScreen;

        /**
         * Binds the page views and chooses the request controller: Fresco when the configured
         * loader type has ordinal 0, otherwise an EmptyImageLoaderListener. fitsScreen starts as
         * true until instantiateItem computes it.
         */
        public PreviewHolder(View itemView) {
            this.itemView = itemView;
            imageView = (RotationLargeZoomImageView) itemView.findViewById(R.id.image);
            loadingView = (ImageView) itemView.findViewById(R.id.rotation_loading_no_progress);
            fitsScreen = true;
            ImageRequestController controller = new EmptyImageLoaderListener();
            ImageLoaderType type = ChooserConfig.loaderType;
            if (type != null && type.ordinal() == 0) {
                controller = new FrescoImageRequestController(itemView.getContext());
            }
            imageView.requestController = controller;
            controller.onCreate();
        }

        /**
         * Stops the spinner's rotation before hiding it.
         */
        public void hideLoading() {
            loadingView.clearAnimation();
            ViewUtils.setVisibilityIfChanged(loadingView, View.GONE);
        }
    }
}
