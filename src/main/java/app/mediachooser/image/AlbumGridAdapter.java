/*
 * Backs a photo-and-video album grid: for each position it picks an image or video cell, inflates
 * the matching layout, and binds the thumbnail, badges, selection number and disabled look.
 * Selection state comes from two places. The items' own isSelect flags and the ordered
 * selectedPaths list decide the check mark and the number shown. AttachmentManager's image and
 * video attachment lists, read against the ImageChooserConfig limits, decide whether unselected
 * cells look disabled and whether the fragment's take-photo foreground is shown. Callers set
 * animatingPosition before a rebind so that one cell plays its check animation; binding that cell
 * resets the field to -1.
 */
package app.mediachooser.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.mediachooser.baseui.MediaChooserDrawableButton;
import com.bytedance.mediachooser.baseui.MediaChooserImageView;
import com.bytedance.mediachooser.common.ImageChooserConfig;
import com.bytedance.mediachooser.depend.IMediaChooserDepend;

import app.media.album.MediaContentUris;
import app.media.base.adapter.HolderBaseAdapter;
import app.media.base.adapter.ViewHolder;
import app.mediachooser.config.ChooserConfig;
import app.media.manager.AttachmentManager;
import app.ui.util.FileUtils;
import app.ui.util.ImageCopyChecker;
import app.network.util.NetworkUtils;
import app.service.locator.ServiceLocator;
import net.ViewUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Each item is an ImageSource that is either an ImageInfo or a VideoItem. The view type and holder
 * class follow from that subtype, and bindView casts the item to match the holder it receives.
 */
public class AlbumGridAdapter extends HolderBaseAdapter<MediaContentUris.ImageSource> {

    /**
     * Type values handed to the list view; getViewTypeCount must stay above the largest of them.
     */
    private static final int VIEW_TYPE_IMAGE = 1;
    private static final int VIEW_TYPE_VIDEO = 2;

    /**
     * When true, every cell's checkbox container is made INVISIBLE, so it keeps its layout space
     * but cannot be seen. Image thumbnails then take the clicks instead.
     */
    public boolean hideCheckBox;
    public boolean showCheckbox = true;
    /**
     * Position whose next bind plays the check or uncheck animation; -1 means none. bindView
     * clears it back to -1 after animating that cell, so the animation plays only once.
     */
    public int animatingPosition = -1;

    public Context context;
    public final SelectListener selectListener;
    public AlbumItem callback;

    public int thumbWidth = 160;
    public int thumbHeight = 94;

    /**
     * Edge length in pixels requested from the image loader for every thumbnail, computed once in
     * the constructor.
     */
    public int thumbSizePx;
    /**
     * Chooses how selection is shown. When true, colour filters are put on the thumbnail itself.
     * When false, separate foreground overlay views are shown or hidden instead.
     */
    public boolean dimUnselectedItems;
    public ImageChooserConfig chooserConfig;

    /**
     * The index of a path in this list, plus one, is the number shown on a selected cell, so list
     * order is selection order. Entries are show-image paths, or content URI strings for images
     * with a positive id.
     */
    public List<String> selectedPaths;             //已经选择的图片/视频路径

    public volatile boolean paused;
    public volatile int scrollState;

    public int shownImageCount;
    public boolean firstScreenReported;
    public boolean skipImageLoad;                            //为true时不加载缩略图，直接显示空白图片

    /**
     * The view's params are replaced only when the existing ones differ from the requested size.
     * The replacement is always a RelativeLayout.LayoutParams, so the view is expected to sit
     * inside a RelativeLayout.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null || layoutParams.height != width || layoutParams.width != height) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
    }

    /**
     * The checkbox container follows the adapter flags in order: hideCheckBox gives INVISIBLE,
     * otherwise showCheckbox gives VISIBLE, and otherwise it is GONE. The plain checkbox is always
     * made invisible and both animation helper views are made GONE. The check dot's animation is
     * cancelled before its final visibility is set.
     */
    public void setCheckVisibility(boolean isChecked, View checkboxContainer, View checkDot, View checkbox, ImageView dotBgImg, TextView animBg) {
        if (hideCheckBox) {
            ViewUtils.setVisibilityIfChanged(checkboxContainer, View.INVISIBLE);
        } else if (showCheckbox) {
            ViewUtils.setVisibilityIfChanged(checkboxContainer, View.VISIBLE);
        } else {
            ViewUtils.setVisibilityIfChanged(checkboxContainer, View.GONE);
        }
        ViewUtils.setVisibilityIfChanged(checkbox, View.INVISIBLE);
        ViewUtils.setVisibilityIfChanged(animBg, View.GONE);
        ViewUtils.setVisibilityIfChanged(dotBgImg, View.GONE);

        ViewUtils.cancelAnimation(checkDot);

        // 设置checkdot
        if (isChecked) {
            ViewUtils.setVisibilityIfChanged(checkDot, View.VISIBLE);
        } else {
            ViewUtils.setVisibilityIfChanged(checkDot, View.GONE);
        }
    }

    /**
     * The thumbnail size splits the screen width into six columns with five 4dp gaps. For a 1080px
     * screen where 4dp is 12px, (1080 - 12*5) / 6 = 170px. The adapter keeps the application
     * context, not the one passed in. The max count only sizes the list's initial capacity and
     * sets no limit on it.
     */
    public AlbumGridAdapter(Context context, SelectListener selectListener, ImageChooserConfig config, boolean hideCheckBox) {
        this.context = context.getApplicationContext();
        this.selectListener = selectListener;
        int screenWidth = ViewUtils.getScreenWidth(this.context);
        int paddingPx = (int) ViewUtils.dpToPx(this.context, 4.0f);
        thumbSizePx = (screenWidth - paddingPx * 5) / 6;
        this.chooserConfig = config;
        this.hideCheckBox = hideCheckBox;
        selectedPaths = new ArrayList<>(config.getMaxCount());
        // The dependency is optional; when the service locator returns null, this step is skipped.
        IMediaChooserDepend iMediaChooserDepend = ServiceLocator.getService(IMediaChooserDepend.class);
        if (iMediaChooserDepend != null) {
            iMediaChooserDepend.allowedMaxGifSize();
        }
    }

    /**
     * Any view type other than VIDEO, including the base class's fallback type, gets the image
     * layout and an ImageViewHolder. Only VIDEO gets a VideoViewHolder. The layouts are inflated
     * with a null parent, so the holder constructors size the thumbnail themselves.
     */
    @Override
    public ViewHolder createViewHolder(int position, ViewGroup pParent) {
        ViewHolder holder;
        int viewType = getItemViewType(position);
        if (viewType != VIEW_TYPE_VIDEO) {
            View view = LayoutInflater.from(pParent.getContext()).inflate(R.layout.new_item_image_album_gridview, null);
            holder = new ImageViewHolder(pParent, view);
        } else {
            View view = LayoutInflater.from(pParent.getContext()).inflate(R.layout.new_item_video_album_gridview, null);
            holder = new VideoViewHolder(pParent, view);
        }
        return holder;
    }

    /**
     * Holders are recycled, so every visual state and click listener is set again on each bind. If
     * a branch skipped a reset, a recycled cell would keep the previous item's state. The item is
     * cast to ImageInfo or VideoItem to match the holder type, which relies on getItemViewType and
     * createViewHolder agreeing.
     */
    @Override
    public void bindView(int position, ViewHolder viewHolder) {
        MediaContentUris.ImageSource item = items.get(position);
        if (viewHolder instanceof ImageViewHolder) {
            final ImageViewHolder holder = (ImageViewHolder) viewHolder;
            final MediaContentUris.ImageInfo image = (MediaContentUris.ImageInfo) item;
            String tag = "";
            Uri uri = ImageCopyChecker.isCopyEnabled() ? (image.getId() > 0 ? image.getThumbnailsUri() : Uri.parse("file://" + image.getShowImagePath())) : (FileUtils.isExistingFile(image.getThumbImagePath())
                    ? Uri.fromFile(new File(image.getThumbImagePath())) : Uri.fromFile(new File(image.getShowImagePath())));
            // The tag holds the URI string last loaded into this recycled view, so a rebind with
            // the same URI skips the reload. With skipImageLoad the image is cleared and the tag
            // reset, so the next bind with loading enabled still loads.
            if (!NetworkUtils.equalsOrBothEmpty(uri.toString(), (String) holder.thumbnail.getTag())) {
                if (!skipImageLoad) {
                    loadThumbnail(holder.thumbnail, uri, thumbSizePx, thumbSizePx, image.getImageWidth(), image.getImageHeight());
                    holder.thumbnail.setTag(uri.toString());
                } else {
                    ChooserConfig.imageLoader.clearImage(holder.thumbnail.getImageView(), null);
                    holder.thumbnail.setTag(null);
                }
            }
            // Copyable images get the GIF badge, and the item's mimeType is overwritten with
            // image/gif, so the item is changed for any later reader.
            if (ImageCopyChecker.isCopyableImage(image)) {
                holder.gifIcon.setText(holder.gifIcon.getContext().getResources().getString(R.string.gif_text), true);
                holder.gifIcon.clearLeftDrawable(null, true);
                ViewUtils.setVisibilityIfChanged(holder.gifIcon, View.VISIBLE);
                image.mimeType = "image/gif";
            } else {
                ViewUtils.setVisibilityIfChanged(holder.gifIcon, View.GONE);
            }
            // New listeners are created with the current position on each bind, so a recycled
            // holder never reports the position of its previous item.
            holder.checkBox.setOnClickListener(new SelectClickListener(holder, position));
            holder.numCheckBoxContainer.setOnClickListener(new CheckboxClickListener(holder, position, image));
            // Accessibility text reads "selected, checkbox" or "not selected, checkbox", following
            // the item's current flag.
            holder.numCheckBoxContainer.setContentDescription(image.isSelect() ? "已选中，复选框" : "未选中，复选框");
            if (hideCheckBox) {
                holder.checkBox.setVisibility(View.INVISIBLE);
                ViewUtils.setVisibilityIfChanged(holder.numCheckBoxContainer, View.INVISIBLE);
                // With hideCheckBox, tapping the thumbnail itself is how the item is chosen.
                holder.thumbnail.setOnClickListener(new PositionClickListener(holder, position));
            }

            if (image.isSelect()) {
                // indexOf returns -1 when the path is absent, so adding one gives 0 for "not
                // found". For example, with selectedPaths [a, b] and show path b, the index is 1
                // and the label is "2". If the path is not found and the image has an id, the URI
                // string is looked up the same way. A result still at 0 leaves the label empty.
                int index = selectedPaths.indexOf(image.getShowImagePath());
                if ((index += 1) == 0 && image.getId() > 0) {
                    index = selectedPaths.indexOf(image.getUri().toString());
                    ++index;
                }
                if (index != 0) {
                    tag = tag + index;
                }
                // Only the cell named by animatingPosition pops its check circle; every other
                // selected cell just shows the number.
                if (animatingPosition == position) {
                    holder.numCheckBox.setText(tag);
                    setCheckVisibility(true, holder.numCheckBoxContainer, holder.numCheckBox, holder.checkBox, holder.checkAnimImg, holder.checkAnimBg);
                    animateCheck(holder.checkCircle, true);
                } else {
                    holder.numCheckBox.setText(tag);
                    setCheckVisibility(true, holder.numCheckBoxContainer, holder.numCheckBox, holder.checkBox, holder.checkAnimImg, holder.checkAnimBg);
                }
                // In filter mode a selected thumbnail gets a dark colour filter with alpha 0x7F,
                // about half-transparent black. In overlay mode the grey foreground is hidden.
                if (dimUnselectedItems) {
                    holder.thumbnail.setColorFilter(Color.parseColor("#7F000000"));
                } else {
                    ViewUtils.setVisibilityIfChanged(holder.foreground, View.GONE);
                }
            } else {
                // For the animating cell, the number badge shrinks out through animateCheck, which
                // hides it at the end. Other cells are switched to unchecked at once.
                if (animatingPosition == position) {
                    animateCheck(holder.numCheckBox, false);
                } else {
                    setCheckVisibility(false, holder.numCheckBoxContainer, holder.numCheckBox, holder.checkBox, holder.checkAnimImg, holder.checkAnimBg);
                }
                if (dimUnselectedItems) {
                    holder.thumbnail.setColorFilter(null);
                    // An unselected image looks disabled when the image selection is full, when
                    // videos are already selected, or when the item is invalid. Filter mode uses a
                    // half-transparent white filter for this; overlay mode shows the foreground
                    // view.
                    if (!image.isSelect() && (isImageSelectionFull() || hasSelectedVideos() || !image.isValid())) {
                        holder.thumbnail.setColorFilter(Color.parseColor(("#7FFFFFFF")));
                    } else {
                        holder.thumbnail.setColorFilter(null);
                    }
                } else {
                    if (!image.isSelect() && (isImageSelectionFull() || hasSelectedVideos() || !image.isValid())) {
                        ViewUtils.setVisibilityIfChanged(holder.foreground, View.VISIBLE);
                    } else {
                        ViewUtils.setVisibilityIfChanged(holder.foreground, View.GONE);
                    }
                    holder.thumbnail.setColorFilter(null);
                }
                // These resets clear any check animation state a recycled cell may still carry
                // from a selected item.
                holder.checkBox.setSelected(false);
                ViewUtils.cancelAnimation(holder.checkAnimBg);
                ViewUtils.cancelAnimation(holder.checkAnimImg);
                ViewUtils.setVisibilityIfChanged(holder.checkAnimBg, View.GONE);
                ViewUtils.setVisibilityIfChanged(holder.checkAnimImg, View.GONE);
            }
            // Both branches cast selectListener to MediaChooserFragment, so this adapter needs
            // that fragment as its listener or the cast throws. The foreground is shown when the
            // image attachment count equals the configured max, or when videos are selected.
            if ((chooserConfig != null && chooserConfig.getMaxCount() == AttachmentManager.getInstance().getAttachments().getImageAttachmentList().size()) || hasSelectedVideos()) {
                ((MediaChooserFragment) selectListener).setTakePhotoForegroundVisible(true);
            } else {
                ((MediaChooserFragment) selectListener).setTakePhotoForegroundVisible(false);
            }

            // Cleared only after this cell has been bound, so the animation runs once and later
            // rebinds show the static state.
            if (animatingPosition == position) {
                animatingPosition = -1;
            }
        } else if (viewHolder instanceof VideoViewHolder) {
            final VideoViewHolder holder = (VideoViewHolder) viewHolder;
            MediaContentUris.VideoItem video = (MediaContentUris.VideoItem) item;
            String tag = "";
            Uri uri;
            // Same source rule as for images, except that with copying enabled the thumbnails URI
            // is always used, without the id check.
            if (ImageCopyChecker.isCopyEnabled()) {
                uri = video.getThumbnailsUri();
            } else {
                String thumbPath = video.getThumbImagePath();
                uri = FileUtils.isExistingFile(thumbPath) ? Uri.fromFile(new File(thumbPath))
                        : Uri.fromFile(new File(video.getShowImagePath()));
            }
            // The thumbnail is loaded when the view has no tag or its tag differs from this URI. A
            // successful load stores the URI string as the new tag.
            if (holder.thumbnail.getTag() == null || !NetworkUtils.equalsOrBothEmpty(uri.toString(), (String) holder.thumbnail.getTag())) {
                if (!skipImageLoad) {
                    loadThumbnail(holder.thumbnail, uri, thumbSizePx, thumbSizePx, video.getImageWidth(), video.getImageHeight());
                    holder.thumbnail.setTag(uri.toString());
                } else {
                    ChooserConfig.imageLoader.clearImage(holder.thumbnail.getImageView(), null);
                }
            }

            // Video cells attach their own listener types to the checkbox and the container. There
            // is no thumbnail click listener here, even when checkboxes are hidden.
            holder.checkBox.setOnClickListener(new SectionClickListener(holder, position));
            holder.numCheckBoxContainer.setOnClickListener(new SectionTapListener(holder, position));

            MediaChooserDrawableButton mediaChooserDrawableButton = holder.durationButton;
            // Duration in milliseconds is split into hours, minutes and seconds. The hour part
            // appears only when it is non-zero, and each part is padded to two digits. For
            // example, 3,725,000 ms gives "01:02:05" and 65,000 ms gives "01:05".
            long l = video.getDuration();
            Uri uri2 = MediaContentUris.contentUri;
            long hour = l / 3600000;
            long minute = l % 3600000 / 60000;
            long second = l % 60000 / 1000;
            DecimalFormat decimalFormat = new DecimalFormat("00");
            StringBuffer stringBuffer = new StringBuffer();
            if (hour > 0) {
                stringBuffer.append(decimalFormat.format(hour) + ":");
            }
            stringBuffer.append(decimalFormat.format(minute) + ":");
            stringBuffer.append(decimalFormat.format(second));

            mediaChooserDrawableButton.setText(stringBuffer.toString(), true);
            holder.durationButton.clearLeftDrawable(null, true);
            if (video.isValid()) {
                // The disabled overlay is shown only for invalid videos.
                ViewUtils.setVisibilityIfChanged(holder.disableBg, View.GONE);
            } else {
                ViewUtils.setVisibilityIfChanged(holder.disableBg, View.VISIBLE);
            }
            if (video.isSelect()) {
                // The number label uses the same plus-one rule as images, but only the show path
                // is looked up, with no URI fallback.
                int index = selectedPaths.indexOf(video.getShowImagePath());
                if ((index += 1) != 0) {
                    tag = tag + index;
                }
                if (animatingPosition == position) {
                    holder.numCheckBox.setText(tag);
                    setCheckVisibility(true, holder.numCheckBoxContainer, holder.numCheckBox, holder.checkBox, holder.checkAnimImg, holder.checkAnimBg);
                    animateCheck(holder.checkCircle, true);
                } else {
                    holder.numCheckBox.setText(tag);
                    setCheckVisibility(true, holder.numCheckBoxContainer, holder.numCheckBox, holder.checkBox, holder.checkAnimImg, holder.checkAnimBg);
                }
                if (dimUnselectedItems) {
                    holder.thumbnail.setColorFilter(Color.parseColor("#7F000000"));
                } else {
                    ViewUtils.setVisibilityIfChanged(holder.videoForeground, View.GONE);
                }
            } else {
                if (animatingPosition == position) {
                    animateCheck(holder.numCheckBox, false);
                } else {
                    setCheckVisibility(false, holder.numCheckBoxContainer, holder.numCheckBox, holder.checkBox, holder.checkAnimImg, holder.checkAnimBg);
                }
                if (dimUnselectedItems) {
                    holder.thumbnail.setColorFilter(null);
                    // An unselected video looks disabled when isVideoSelectionFull is true, when
                    // images are already selected, or when the video is invalid. Both checks read
                    // the shared AttachmentManager lists.
                    if (!video.isSelect() && (isVideoSelectionFull() || hasSelectedImages() || !video.isValid())) {
                        holder.thumbnail.setColorFilter(Color.parseColor(("#7FFFFFFF")));
                    } else {
                        holder.thumbnail.setColorFilter(null);
                    }
                } else {
                    if (!video.isSelect() && (isVideoSelectionFull() || hasSelectedImages() || !video.isValid())) {
                        ViewUtils.setVisibilityIfChanged(holder.videoForeground, View.VISIBLE);
                    } else {
                        ViewUtils.setVisibilityIfChanged(holder.videoForeground, View.GONE);
                    }
                    holder.thumbnail.setColorFilter(null);
                }
                holder.checkBox.setSelected(false);
                ViewUtils.cancelAnimation(holder.checkAnimBg);
                ViewUtils.cancelAnimation(holder.checkAnimImg);
                ViewUtils.setVisibilityIfChanged(holder.checkAnimBg, View.GONE);
                ViewUtils.setVisibilityIfChanged(holder.checkAnimImg, View.GONE);
            }
            // The take-photo foreground is shown when the video attachment count equals
            // minImageCount, or when videos are selected.
            if ((chooserConfig != null && chooserConfig.minImageCount == AttachmentManager.getInstance().getAttachments().getVideoAttachmentList().size()) || hasSelectedVideos()) {
                ((MediaChooserFragment) selectListener).setTakePhotoForegroundVisible(true);
            } else {
                ((MediaChooserFragment) selectListener).setTakePhotoForegroundVisible(false);
            }
            if (animatingPosition == position) {
                animatingPosition = -1;
            }
        }
    }

    /**
     * The load start time, the requested size and the item's own width and height are passed to
     * ImageLoadListener together with this adapter. The image view's loadImage call receives that
     * listener.
     */
    public void loadThumbnail(final MediaChooserImageView imageView, Uri uri, int width, int height, int orig_width, int orig_height) {
        final long firstLoad = System.currentTimeMillis();
        imageView.loadImage(uri, width, height, null, new ImageLoadListener(this, uri, firstLoad, width, height, orig_width, orig_height));
    }

    /**
     * A check plays two 100ms scale steps about the view's centre, where pivot type 1 is
     * Animation.RELATIVE_TO_SELF and 0.5 is the middle. The first step grows from 0 to 1.3, and
     * its end callback starts the second step, which settles from 1.3 to 1.0 and keeps that end
     * state. An uncheck shrinks the view from 1.0 to 0 over 160ms and keeps the zero scale.
     */
    public void animateCheck(final View checkView, boolean isChecked) {
        final View view = checkView;
        if (isChecked) {
            ViewUtils.cancelAnimation(view);
            ViewUtils.setVisibilityIfChanged(checkView, View.VISIBLE);
            final ScaleAnimation scale1 = new ScaleAnimation(0.0f, 1.3f, 0.0f, 1.3f, 1, 0.5f, 1, 0.5f);
            scale1.setInterpolator(new DecelerateInterpolator());
            scale1.setDuration(100);
            view.startAnimation(scale1);
            final ScaleAnimation scale2 = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, 1, 0.5f, 1, 0.5f);
            scale2.setInterpolator(new DecelerateInterpolator());
            scale2.setDuration(100);
            scale2.setFillAfter(true);
            scale1.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.startAnimation(scale2);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

            });

        } else {
            ViewUtils.cancelAnimation(view);
            final ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 1, 0.5f, 1, 0.5f);
            scale.setInterpolator(new DecelerateInterpolator());
            scale.setDuration(160);
            scale.setFillAfter(true);
            view.startAnimation(scale);

            scale.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is hidden only if this shrink is still its current animation. If a
                    // newer animation was started on the view in the meantime, the late callback
                    // does not hide it.
                    if (view.getAnimation() == scale) {
                        ViewUtils.setVisibilityIfChanged(view, View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

            });
        }
    }

    /**
     * This returns true only when a config exists, preview is enabled, and at least one video
     * attachment is recorded. With preview disabled the answer is always false, whatever is
     * attached.
     */
    public boolean hasSelectedImages() {
        if (chooserConfig == null || !chooserConfig.enablePreview || AttachmentManager.getInstance().getAttachments().getImageAttachmentList().size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * The result depends on the config flags. Without showGif, a count of exactly one image or
     * exactly one video counts as full. With multi-select, full means images plus videos equal
     * maxSelectCount. Otherwise, full means the image count equals getMaxCount. A null config is
     * never full.
     */
    public boolean isImageSelectionFull() {
        if (chooserConfig == null) {
            return false;
        }
        int imageSize = AttachmentManager.getInstance().getAttachments().getImageAttachmentList().size();
        int videoSize = AttachmentManager.getInstance().getAttachments().getVideoAttachmentList().size();
        if (!chooserConfig.showGif) {
            if (imageSize == 1 || videoSize == 1) {
                return true;
            } else {
                return false;
            }
        } else if (chooserConfig.enableMultiSelect) {
            return chooserConfig.maxSelectCount == imageSize + videoSize;
        } else {
            return chooserConfig.getMaxCount() == imageSize;
        }
    }

    /**
     * Mirrors hasSelectedImages, but reads the image attachment list. It is false without a
     * config, with preview disabled, or with an empty list.
     */
    public boolean hasSelectedVideos() {
        if (chooserConfig == null || !chooserConfig.enablePreview || AttachmentManager.getInstance().getAttachments().getVideoAttachmentList().size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Follows the same branches as isImageSelectionFull. The single-select case differs: it
     * compares the video count with minImageCount.
     */
    public boolean isVideoSelectionFull() {
        if (chooserConfig == null) {
            return false;
        }
        int imageSize = AttachmentManager.getInstance().getAttachments().getImageAttachmentList().size();
        int videoSize = AttachmentManager.getInstance().getAttachments().getVideoAttachmentList().size();
        if (!chooserConfig.showGif) {
            if (imageSize == 1 || videoSize == 1) {
                return true;
            } else {
                return false;
            }
        } else if (chooserConfig.enableMultiSelect) {
            return chooserConfig.maxSelectCount == imageSize + videoSize;
        } else {
            return chooserConfig.minImageCount == videoSize;
        }
    }

    /**
     * ImageInfo maps to type 1 and VideoItem to type 2. Any other item falls back to the base
     * class's type, which createViewHolder treats as an image.
     */
    @Override
    public int getItemViewType(int position) {
        MediaContentUris.ImageSource item = items.get(position);
        if (item instanceof MediaContentUris.ImageInfo) {
            return VIEW_TYPE_IMAGE;
        } else {
            if (item instanceof MediaContentUris.VideoItem) {
                return VIEW_TYPE_VIDEO;
            } else {
                return super.getItemViewType(position);
            }
        }
    }

    /**
     * The list view needs every value from getItemViewType to be below this count, so type 2
     * requires a count of at least 3.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * An add is skipped when the path is already present, so each path appears at most once.
     * Removing a path shifts later entries down. For example, removing a from [a, b, c] turns b's
     * label from 2 into 1 on the next bind.
     */
    public void updateSelectedPath(boolean isAdd, String path) {
        if (isAdd) {
            if (selectedPaths.indexOf(path) == -1) {
                selectedPaths.add(path);
            }
        } else {
            selectedPaths.remove(path);
        }
    }

    /**
     * The interface is implemented by the fragment that bindView casts it to; it receives the
     * index of the item to select.
     */
    public interface SelectListener {
        void onItemSelected(int index);
    }

    /**
     * Wrapper for grid view items
     */
    public class ImageViewHolder extends ViewHolder {
        public final AlbumGridAdapter adapter = AlbumGridAdapter.this;
        public MediaChooserImageView thumbnail;
        public ImageView checkBox;
        public TextView numCheckBox;
        public RelativeLayout checkCircle;
        public View foreground;
        public View whiteForeground;
        public ImageView checkAnimImg;
        public TextView checkAnimBg;
        public MediaChooserDrawableButton gifIcon;
        public RelativeLayout numCheckBoxContainer;

        public ImageViewHolder(ViewGroup pParent, View pView) {
            super(pView);
            thumbnail = pView.findViewById(R.id.image_view);
            checkBox = pView.findViewById(R.id.image_checkbox);
            numCheckBox = pView.findViewById(R.id.image_num_checkbox);
            GradientDrawable numCheckBoxBg = new GradientDrawable();
            numCheckBoxBg.setShape(GradientDrawable.OVAL);
            numCheckBoxBg.setColor(context.getResources().getColor(R.color.mediachooser_default_theme));
            numCheckBoxBg.setCornerRadius(ViewUtils.dpToPx(context, 10.0f));
            numCheckBox.setBackgroundDrawable(numCheckBoxBg);
            checkCircle = (RelativeLayout) pView.findViewById(R.id.image_album_check_circle);
            foreground = pView.findViewById(R.id.forground_view);
            whiteForeground = pView.findViewById(R.id.white_forground_view);
            checkAnimImg = (ImageView) pView.findViewById(R.id.checkbox_anim_img);
            checkAnimBg = (TextView) pView.findViewById(R.id.checkbox_anim_bg);
            GradientDrawable checkAnimBgDrawable = new GradientDrawable();
            checkAnimBgDrawable.setShape(GradientDrawable.OVAL);
            checkAnimBgDrawable.setColor(context.getResources().getColor(R.color.mediachooser_default_theme));
            checkAnimBgDrawable.setCornerRadius(ViewUtils.dpToPx(context, 10.0f));
            checkAnimBg.setBackgroundDrawable(checkAnimBgDrawable);
            gifIcon = (MediaChooserDrawableButton) pView.findViewById(R.id.gif_icon);
            numCheckBoxContainer = (RelativeLayout) pView.findViewById(R.id.image_num_checkbox_container);
            ViewUtils.setVisibilityIfChanged(gifIcon, View.GONE);
            ViewUtils.setVisibilityIfChanged(foreground, View.GONE);
            ((MediaChooserFragment) selectListener).setTakePhotoForegroundVisible(false);
            // The thumbnail is sized to a quarter of the parent's width. The loader is still asked
            // for thumbSizePx, so the decoded size and the shown size can differ.
            int size = pParent.getWidth() / 4;
            setViewSize(thumbnail, size, size);
        }
    }

    /**
     * Holds the views of a video cell. The animation image and number badge get oval
     * theme-coloured backgrounds, and the foreground starts hidden.
     */
    public class VideoViewHolder extends ViewHolder {
        public final AlbumGridAdapter adapter = AlbumGridAdapter.this;

        public MediaChooserImageView thumbnail;
        public ImageView checkBox;
        public TextView numCheckBox;
        public MediaChooserDrawableButton durationButton;
        public ImageView disableBg;
        public View videoForeground;
        public View whiteForeground;
        public ImageView checkAnimImg;
        public TextView checkAnimBg;
        public RelativeLayout checkCircle;
        public RelativeLayout numCheckBoxContainer;

        public VideoViewHolder(ViewGroup pParent, View pView) {
            super(pView);
            thumbnail = pView.findViewById(R.id.video_album_grideview_item_pic);
            checkBox = pView.findViewById(R.id.video_album_check_box);
            durationButton = (MediaChooserDrawableButton) pView.findViewById(R.id.video_album_gridview_item_duration);
            disableBg = pView.findViewById(R.id.video_album_grideview_item_disable_bg);
            videoForeground = pView.findViewById(R.id.video_forground_view);
            whiteForeground = pView.findViewById(R.id.white_forground_view);
            checkAnimImg = (ImageView) pView.findViewById(R.id.video_checkbox_anim_img);
            checkAnimBg = (TextView) pView.findViewById(R.id.video_checkbox_anim_bg);
            GradientDrawable checkAnimImgBg = new GradientDrawable();
            checkAnimImgBg.setShape(GradientDrawable.OVAL);
            checkAnimImgBg.setColor(context.getResources().getColor(R.color.mediachooser_default_theme));
            checkAnimImgBg.setCornerRadius(ViewUtils.dpToPx(context, 10.0f));
            checkAnimImg.setBackgroundDrawable(checkAnimImgBg);
            numCheckBox = pView.findViewById(R.id.video_num_checkbox);
            GradientDrawable numCheckBoxBg = new GradientDrawable();
            numCheckBoxBg.setShape(GradientDrawable.OVAL);
            numCheckBoxBg.setColor(context.getResources().getColor(R.color.mediachooser_default_theme));
            numCheckBoxBg.setCornerRadius(ViewUtils.dpToPx(context, 10.0f));
            numCheckBox.setBackgroundDrawable(numCheckBoxBg);
            checkCircle = (RelativeLayout) pView.findViewById(R.id.video_album_check_circle);
            numCheckBoxContainer = (RelativeLayout) pView.findViewById(R.id.video_num_checkbox_container);
            ViewUtils.setVisibilityIfChanged(videoForeground, View.GONE);
            // Video thumbnails take a third of the parent's width, not the quarter used by image
            // cells.
            int size = pParent.getWidth() / 3;
            setViewSize(thumbnail, size, size);
        }
    }


    public interface AlbumItem {
    }
}
