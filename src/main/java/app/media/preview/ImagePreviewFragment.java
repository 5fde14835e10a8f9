/*
 * Runs a full-screen image preview pager on top of a base preview fragment. readArguments turns
 * the launching Bundle into the list of image paths, the current selection and a list of Image
 * objects, which the nested pager adapter serves by position. onCreateView finds the toolbar,
 * checkbox and finish views and wires click, swipe-back, page-change and event-bus listeners.
 * onViewCreated then sets their first visibility and text for the mode in previewFrom. Leaving
 * goes through finishPreview, finishWithResult or cancelPreview, which pack the selected paths,
 * the origin paths and the matching attachments into an Intent for the host activity.
 */
package app.media.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.mediachooser.baseui.SwipeBackLayout;
import com.bytedance.mediachooser.image.ImagePreviewActivity;
import com.bytedance.ugc.publishmediamodel.Image;
import com.ss.android.common.lib.AppLogNewUtils;

import app.lib.event.bus.BusProvider;
import app.player.CoroutineUtils;
import app.media.chooser.preview.ImageAttachmentFinder;
import app.mediachooser.image.JsonDataProvider;
import app.media.album.MediaContentUris;
import app.attachment.AttachmentList;
import app.attachment.PicAttachment;
import app.attachment.PicAttachmentList;
import app.media.base.PageSelectCallback;
import app.mediachooser.stats.ChooserTimingInfo;
import app.view.collection.NotchUtils;
import app.network.util.NetworkUtils;
import app.net.probe.PluginInstallUtils;
import net.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class ImagePreviewFragment extends app.mediachooser.image.ImagePreviewFragment {
    public ChooserTimingInfo indicator;
    public boolean loadStarted;
    public ImageView checkboxAnimImage;
    public TextView selectCountView;
    public ImageView cancelImage;
    public TextView finishButton;
    public LinearLayout finishWrapper;
    public ImageView checkboxBgImage;
    public TextView checkboxAnimBg;
    public RelativeLayout checkboxWrapper;
    public ViewGroup bottomToolsLayout;
    public ViewGroup topToolsLayout;
    public TextView selectImageCount;
    public ImageView deleteImage;
    /**
     * Mode read from "preview_from". 1 makes finishing return every image and hides the selection
     * controls. 3 hides the bottom tools, shows an index counter and finishes with an OK result. 0
     * and 3 also pick the source tracking label.
     */
    public int previewFrom;
    public View backgroundView;
    public String eventName;
    public SwipeBackLayout swipeBackLayout;
    public GestureDetector gestureDetector;
    /**
     * Default used until readArguments replaces it with "max_image_count", which itself falls back
     * to 9.
     */
    public int maxImageCount = 9;
    public int minImageCount = 1;
    /**
     * Paths shown by the pager, in the same order as largeImages, so a page index is also an index
     * here.
     */
    public final ArrayList<String> imagesList = new ArrayList<>();
    /**
     * Paths the user has checked; this is the main content of the "extra_images" result.
     */
    public final ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Passed back unchanged as "extra_origin_images" on both the finish path and the cancel path.
     */
    public ArrayList<String> selectedOriginImages = null;
    public boolean multiSelect = true;
    public PreviewPagerAdapter pagerAdapter = new PreviewPagerAdapter();
    public JSONObject activityExtras = new JSONObject();
    /**
     * Reset to false when a dismiss animation ends without finishing, so another dismiss can
     * start.
     */
    public boolean closing = false;
    public AttachmentList attachmentList = null;
    /**
     * Lookup table handed to ImageAttachmentFinder when a path has no match in attachmentList.
     */
    public HashMap<Integer, MediaContentUris.ImageInfo> imageInfoCache = new HashMap<>();
    /**
     * Only getLayoutId gives this a value, so getRightMargin sees false until the layout has been
     * chosen.
     */
    public boolean useTypeStyle = false;

    @Override
    public app.mediachooser.image.ImagePreviewFragment.PreviewPagerAdapter getAdapter() {
        return this.pagerAdapter;
    }

    @Override
    public PageSelectCallback createTracker() {
        return new PreviewPageSelectListener(this);
    }

    @Override
    public void readArguments() {
        // Without arguments every field keeps its default and largeImages is left as it was.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        if (getActivity() instanceof JsonDataProvider) {
            this.activityExtras = ((JsonDataProvider) getActivity()).toJson();
        }
        this.previewFrom = arguments.getInt("preview_from");
        this.selectedIndex = arguments.getInt("extra_index", 0);
        // A negative index is clamped to 0 here; the upper bound is checked later, once imagesList
        // is known.
        this.selectedIndex = this.selectedIndex >= 0 ? this.selectedIndex : 0;
        this.maxImageCount = arguments.getInt("max_image_count", 9);
        this.eventName = arguments.getString("event_name");
        this.multiSelect = arguments.getBoolean("media_multi_select", true);
        this.selectedOriginImages = arguments.getStringArrayList("selected_origin_images");
        ArrayList<String> stringArrayList = arguments.getStringArrayList("selected_images");
        // getInt with no default gives 0 when "min_image_count" is absent, not the field's default
        // of 1.
        this.minImageCount = arguments.getInt("min_image_count");
        // The current selection is replaced only by a non-empty list, so a missing or empty
        // "selected_images" keeps what is already there.
        if (!NetworkUtils.isEmptyList(stringArrayList)) {
            this.selectedImages.clear();
            this.selectedImages.addAll(stringArrayList);
        }
        boolean imagesInDelegate = arguments.getBoolean("images_in_delegate", false);
        ArrayList<String> arrayList = arguments.getStringArrayList("images_list");
        // When the paths are held in the shared MediaSelection instance, they replace
        // "images_list" entirely.
        if (imagesInDelegate) {
            arrayList = new ArrayList<>();
            arrayList.addAll(MediaSelection.getInstance().selectedPaths);
        }
        this.imagesList.clear();
        if (!NetworkUtils.isEmptyList(arrayList)) {
            this.imagesList.addAll(arrayList);
        } else {
            this.imagesList.addAll(stringArrayList);
        }
        // With nothing to show, the preview cancels at once, which returns the current selection
        // to the host.
        if (NetworkUtils.isEmptyList(this.imagesList)) {
            cancelPreview();
        }
        boolean attachmentsInDelegate = arguments.getBoolean("key_attachment_images_in_delegate", false);
        Serializable serializable = arguments.getSerializable("media_attachment_list");
        // The delegate flag takes priority over a serialized AttachmentList in the arguments.
        if (attachmentsInDelegate) {
            this.attachmentList = MediaSelection.getInstance().attachments;
        } else if (serializable instanceof AttachmentList) {
            this.attachmentList = (AttachmentList) serializable;
        }
        // An index past the end falls back to the first page; for example, index 5 with 3 images
        // becomes 0.
        this.selectedIndex = this.selectedIndex < this.imagesList.size() ? this.selectedIndex : 0;
        List list = this.imagesList;
        ArrayList<Image> largeImages = new ArrayList<>();
        if (list != null) {
            // One Image is built per path, in order, so largeImages.get(i) always matches
            // imagesList.get(i) after this runs.
            ArrayList images = new ArrayList(CoroutineUtils.sizeOrDefault(list, 10));
            Iterator it = list.iterator();
            while (it.hasNext()) {
                images.add(PluginInstallUtils.createImageFromPath((String) it.next()));
            }
            largeImages.addAll(images);
        }
        this.largeImages = largeImages;
        if (this.indicator != null) {
            this.indicator.imageCount = largeImages.size();
        }
        // Tracking labels for this page; they are built but not sent here.
        ArrayList labels = new ArrayList();
        labels.add("图片");
        labels.add("图片预览页");
        labels.add("进入");
        HashMap hashMap = new HashMap();
        int i = this.previewFrom;
        // The source label depends on previewFrom: 0 gives the chooser label, 3 gives the
        // publisher label, and any other value gives an empty string.
        hashMap.put("来源", i != 0 ? i != 3 ? "" : "发布器" : "图片选择器");
    }

    /**
     * Each limit is the larger of 1.5 times the screen size and 2048 px, and the check is strictly
     * greater. A 1080 px wide screen gives max(1620, 2048) = 2048; a 1440 px screen gives 2160.
     */
    @Override
    public boolean isOversized(int w, int h) {
        return w > ((int) Math.max(((double) this.screenWidth) * 1.5d, 2048.0d)) || h > ((int) Math.max(((double) this.screenHeight) * 1.5d, 2048.0d));
    }

    /**
     * Returns no right margin when z is true or the simple layout is in use; otherwise it returns
     * 16 dp converted to pixels.
     */
    public int getRightMargin(Context context, boolean z) {
        if (z || this.useTypeStyle) {
            return 0;
        }
        return (int) ViewUtils.dpToPx(context, 16.0f);
    }

    public void initViews(View view) {
        TextView textView = (TextView) view.findViewById(R.id.back_btn);
        this.selectCountView = (TextView) view.findViewById(R.id.show_select_count);
        this.finishButton = (TextView) view.findViewById(R.id.finish_btn);
        this.finishWrapper = (LinearLayout) view.findViewById(R.id.finish_wrapper_ll);
        this.checkboxBgImage = (ImageView) view.findViewById(R.id.image_checkbox_bg);
        this.checkboxWrapper = (RelativeLayout) view.findViewById(R.id.checkbox_wrapper_rl);
        this.checkboxAnimImage = (ImageView) view.findViewById(R.id.checkbox_anim_img);
        this.checkboxAnimBg = (TextView) view.findViewById(R.id.checkbox_anim_bg);
        this.cancelImage = (ImageView) view.findViewById(R.id.cancel_img);
        this.cancelImage.setImageDrawable(getResources().getDrawable(R.drawable.mediachooser_preview_close));
        this.topToolsLayout = (ViewGroup) view.findViewById(R.id.top_tools_layout);
        this.bottomToolsLayout = (ViewGroup) view.findViewById(R.id.bottom_tools_layout);
        this.selectImageCount = (TextView) view.findViewById(R.id.select_image_count);
        this.deleteImage = (ImageView) view.findViewById(R.id.delete_image);
        this.deleteImage.setImageDrawable(getResources().getDrawable(R.drawable.mediachooser_preview_delete_release));
        Activity activity = getActivity();
        // No detector is made for a missing or finishing activity, so gestureDetector can stay
        // null.
        if (!(activity == null || activity.isFinishing())) {
            this.gestureDetector = new GestureDetector(activity, new TapListener());
        }
    }

    /**
     * Style 0 is the normal typeface. Null views are skipped, so this is safe to call before
     * initViews.
     */
    public void resetTypeface() {
        TextView finishButton = this.finishButton;
        if (finishButton != null) {
            finishButton.setTypeface(Typeface.defaultFromStyle(0));
        }
        TextView selectImageCount = this.selectImageCount;
        if (selectImageCount != null) {
            selectImageCount.setTypeface(Typeface.defaultFromStyle(0));
        }
    }

    /**
     * Picks the layout from "use_type_style" and records the choice in useTypeStyle as a side
     * effect.
     */
    @Override
    public int getLayoutId() {
        if (getArguments() == null || !getArguments().getBoolean("use_type_style", false)) {
            this.useTypeStyle = false;
            return R.layout.new_media_image_preview_fragment;
        }
        this.useTypeStyle = true;
        return R.layout.new_media_simpleimage_preview_fragment;
    }

    @Override
    public void animateDismiss(int i, int from, int to, boolean finish) {
        if (this.swipeBackLayout == null) {
            return;
        }
        this.viewPager.animate().setDuration(200).translationY((float) i);
        ValueAnimator ofInt = ValueAnimator.ofInt(from, to);
        ofInt.setDuration(200).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (ImagePreviewFragment.this.backgroundView != null) {
                    ImagePreviewFragment.this.backgroundView.setAlpha(((float) ((Integer) valueAnimator.getAnimatedValue()).intValue()) / 255.0f);
                }
            }
        });
        ofInt.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // finish ends the preview. Otherwise the drag was cancelled, so the closing flag
                // is cleared and the tools become opaque again.
                if (finish) {
                    ImagePreviewFragment.this.finishPreview();
                } else {
                    ImagePreviewFragment.this.closing = false;
                    ImagePreviewFragment.this.setToolsAlpha(true);
                }
            }
        });
        ofInt.start();
    }

    @Override
    public void onImageLoadResult(boolean success, int position, Image image, long loadTime, int width, int height) {
        String str;
        Bundle bundle = new Bundle();
        bundle.putInt("show_status", success ? position == this.selectedIndex ? 2 : 1 : 3);
        // A URL starting with "http" (which also covers https) counts as "web". A null image, a
        // null URL or any other scheme counts as "album".
        if (image == null || (str = image.url) == null || !str.startsWith("http")) {
            str = "album";
        } else {
            str = "web";
        }
        bundle.putString("load_type", str);
        bundle.putLong("duration", loadTime);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        AppLogNewUtils.onEventV3Bundle("ugc_imagepicker_preview_load_image", bundle);
    }

    /**
     * Tries three sources in order and returns the first match, or null. First the attachment list
     * by origin URI, then ImageAttachmentFinder with the info cache, then album items by file path
     * or content-URI string.
     */
    public PicAttachment findAttachment(String str) {
        PicAttachment imageAttachment;
        PicAttachmentList imageAttachmentList;
        Iterable imageAttachments;
        AttachmentList attachmentList = this.attachmentList;
        PicAttachment albumAttachment = null;
        if (!(attachmentList == null || (imageAttachmentList = attachmentList.getImageAttachmentList()) == null || (imageAttachments = imageAttachmentList.getImageAttachments()) == null)) {
            Iterator it = imageAttachments.iterator();
            while (true) {
                if (!it.hasNext()) {
                    imageAttachment = null;
                    break;
                }
                imageAttachment = (PicAttachment) it.next();
                if (Objects.equals(imageAttachment.getOriginImageUri(), str)) {
                    break;
                }
            }
            if (imageAttachment != null) {
                return imageAttachment;
            }
        }
        PicAttachment findImageAttachment = ImageAttachmentFinder.findImageAttachment(str, this.imageInfoCache);
        if (findImageAttachment != null) {
            return findImageAttachment;
        }
        // Fall back to the media loaded by the album and match by path or content uri.
        for (MediaContentUris.MediaInfo mediaInfo : MediaSelection.getInstance().previewItems) {
            if (!(mediaInfo instanceof MediaContentUris.ImageInfo)) {
                continue;
            }
            MediaContentUris.ImageInfo imageInfo = (MediaContentUris.ImageInfo) mediaInfo;
            if (!Objects.equals(str, imageInfo.getImagePath())) {
                Uri uri = imageInfo.getUri();
                if (!Objects.equals(str, uri != null ? uri.toString() : null)) {
                    continue;
                }
            }
            albumAttachment = PicAttachment.createImageAttachment(imageInfo);
            break;
        }
        return albumAttachment;
    }

    public void putAttachments(Intent intent) {
        // Builds an attachment list in the order of selectedImages and stores it under
        // "media_attachment_list". Nothing is added when there was no non-empty attachment list to
        // begin with.
        PicAttachment findImageAttachment;
        AttachmentList attachmentList = this.attachmentList;
        if (attachmentList != null && !attachmentList.isNullOrEmpty()) {
            AttachmentList newAttachments = new AttachmentList();
            for (int i = 0; i < this.selectedImages.size(); i++) {
                String str = this.selectedImages.get(i);
                // Empty paths are skipped, so they never add an attachment.
                if (!TextUtils.isEmpty(str)) {
                    AttachmentList attachments = this.attachmentList;
                    PicAttachmentList imageAttachmentList = attachments.getImageAttachmentList();
                    Iterable imageAttachments = imageAttachmentList.getImageAttachments();
                    findImageAttachment = null;
                    if (imageAttachments != null) {
                        Iterator it = imageAttachments.iterator();
                        while (it.hasNext()) {
                            PicAttachment imageAttachment = (PicAttachment) it.next();
                            // A path matches on its origin URI or on the content URI built from a
                            // positive id. For example, id 42 matches the content URI with "/42"
                            // appended. Ids of 0 or less are never compared this way.
                            if (Objects.equals(str, imageAttachment.getOriginImageUri()) || (imageAttachment.id > 0 && Objects.equals(str, ContentUris.withAppendedId(MediaContentUris.contentUri, (long) imageAttachment.id).toString()))) {
                                findImageAttachment = imageAttachment;
                                break;
                            }
                        }
                    }
                    // Paths missing from the list get a second lookup through
                    // ImageAttachmentFinder; paths that still have no match are left out.
                    if (findImageAttachment == null) {
                        findImageAttachment = ImageAttachmentFinder.findImageAttachment(str, this.imageInfoCache);
                    }
                    if (findImageAttachment != null) {
                        newAttachments.getAllAttachments().add(findImageAttachment);
                    }
                    if (!newAttachments.isNullOrEmpty()) {
                        intent.putExtra("media_attachment_list", newAttachments);
                    }
                }
            }
        }
    }

    /**
     * Does nothing once the activity is gone. onPreFinish runs before leaving; mode 3 then
     * finishes with a result, and every other mode cancels.
     */
    public void finishPreview() {
        if (!isActivityGone()) {
            onPreFinish();
            if (this.previewFrom == 3) {
                finishWithResult(this.cancelImage.getId());
            } else {
                cancelPreview();
            }
        }
    }

    /**
     * i is the id of the view that triggered finishing. Nothing happens unless selectedIndex
     * points inside imagesList.
     */
    public void finishWithResult(int i) {
        // Tracking labels for this page; they are built but not sent here.
        ArrayList arrayList = new ArrayList();
        arrayList.add("图片");
        arrayList.add("图片预览页");
        arrayList.add("退出");
        arrayList.add("完成");
        int index = this.selectedIndex;
        if (index >= 0 && index < this.imagesList.size()) {
            String str = this.imagesList.get(this.selectedIndex);
            // With nothing checked, a tap on the finish wrapper (while maxImageCount is above 0)
            // selects the image on screen, so finishing never returns empty from that button.
            if (this.selectedImages.size() == 0) {
                LinearLayout linearLayout = this.finishWrapper;
                if (linearLayout != null && i == linearLayout.getId() && this.maxImageCount > 0) {
                    this.selectedImages.add(str);
                }
            }
            if (this.selectedImages != null) {
                ArrayList<String> resultImages = new ArrayList<>();
                // In mode 1 the result is the selection followed by every image, so a path that is
                // both selected and listed appears twice.
                if (this.previewFrom == 1) {
                    resultImages.addAll(this.selectedImages);
                    resultImages.addAll(this.imagesList);
                } else {
                    resultImages.addAll(this.selectedImages);
                    // In mode 0 an empty result still returns the current image when maxImageCount
                    // allows any.
                    if (this.previewFrom == 0 && resultImages.size() <= 0 && this.maxImageCount > 0) {
                        resultImages.add(this.imagesList.get(this.selectedIndex));
                    }
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("extra_images", resultImages);
                intent.putStringArrayListExtra("extra_origin_images", this.selectedOriginImages);
                putAttachments(intent);
                // -1 is Activity.RESULT_OK. A host of another type is just finished, with no
                // result set.
                if (getActivity() instanceof ImagePreviewActivity) {
                    ((ImagePreviewActivity) getActivity()).finishWithResult(-1, intent);
                    return;
                }
            }
            getActivity().finish();
        }
    }

    /**
     * Cancels the preview and reports the current state back to an ImagePreviewActivity host; any
     * other host is left untouched.
     */
    public void cancelPreview() {
        // Tracking labels for this page; they are built but not sent here.
        ArrayList arrayList = new ArrayList();
        arrayList.add("图片");
        arrayList.add("图片预览页");
        arrayList.add("退出");
        arrayList.add("取消");
        ArrayList<String> resultImages = new ArrayList<>();
        // Mode 1 returns an empty "extra_images"; the other modes return the current selection.
        if (this.previewFrom != 1) {
            resultImages.addAll(this.selectedImages);
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("extra_images", resultImages);
        intent.putStringArrayListExtra("extra_origin_images", this.selectedOriginImages);
        if (getActivity() instanceof ImagePreviewActivity) {
            // Mode 3 reports RESULT_OK (-1) even on cancel, so the host keeps the selection; the
            // other modes report RESULT_CANCELED (0).
            if (this.previewFrom == 3) {
                putAttachments(intent);
                ((ImagePreviewActivity) getActivity()).finishWithResult(-1, intent);
            } else {
                putAttachments(intent);
                ((ImagePreviewActivity) getActivity()).finishWithResult(0, intent);
            }
        }
    }

    public boolean isSelectionLocked() {
        return false;
    }

    /**
     * Empty hook that finishPreview calls just before it leaves.
     */
    public void onPreFinish() {
    }

    public void onPathAdded(String str) {
    }

    public void onPathChanged(String str) {
    }

    public void onPositionChanged(int i) {
    }

    /**
     * bool is unboxed, so it must not be null. The margin changes only when finishButton sits in a
     * LinearLayout, and only once a context is attached.
     */
    public void updateFinishMargin(Boolean bool) {
        Context context = getContext();
        if (context != null) {
            int rightMargin = getRightMargin(context, bool.booleanValue());
            ViewGroup.LayoutParams layoutParams = this.finishButton.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).rightMargin = rightMargin;
                this.finishButton.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * z true hides the tools and false shows them. Mode 3 leaves the bottom tools alone, since
     * onViewCreated keeps them hidden there.
     */
    public void setToolsVisible(boolean z) {
        ViewUtils.setVisibilityIfChanged(this.topToolsLayout, !z ? View.VISIBLE : View.GONE);
        if (this.previewFrom != 3) {
            ViewUtils.setVisibilityIfChanged(this.bottomToolsLayout, z ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * true makes the tool bars fully opaque and false fully transparent. Null layouts are skipped.
     */
    public void setToolsAlpha(boolean z) {
        if (z) {
            ViewGroup topToolsLayout = this.topToolsLayout;
            if (topToolsLayout != null) {
                topToolsLayout.setAlpha(1.0f);
            }
            ViewGroup bottomToolsLayout = this.bottomToolsLayout;
            if (bottomToolsLayout != null) {
                bottomToolsLayout.setAlpha(1.0f);
                return;
            }
            return;
        }
        ViewGroup topToolsLayout = this.topToolsLayout;
        if (topToolsLayout != null) {
            topToolsLayout.setAlpha(0.0f);
        }
        ViewGroup bottomToolsLayout = this.bottomToolsLayout;
        if (bottomToolsLayout != null) {
            bottomToolsLayout.setAlpha(0.0f);
        }
    }

    public boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing();
    }

    public void enableFinish() {
        TextView textView = this.finishButton;
        if (textView != null) {
            textView.setEnabled(true);
        }
        LinearLayout linearLayout = this.finishWrapper;
        if (linearLayout != null) {
            linearLayout.setEnabled(true);
        }
    }

    /**
     * Unchecking, or any non-animated update, cancels running animations and swaps visibility
     * straight away. Only an animated check plays the pop-in.
     */
    public void updateCheckbox(boolean animate, boolean checked) {
        if (!animate || !checked) {
            ViewUtils.cancelAnimation(this.checkboxAnimImage);
            ViewUtils.cancelAnimation(this.checkboxAnimBg);
            ViewUtils.setVisibilityIfChanged(this.checkboxAnimImage, checked ? View.VISIBLE : View.GONE);
            ViewUtils.setVisibilityIfChanged(this.checkboxAnimBg, checked ? View.VISIBLE : View.GONE);
            ViewUtils.setVisibilityIfChanged(this.checkboxBgImage, checked ? View.GONE : View.VISIBLE);
            return;
        }
        ViewUtils.cancelAnimation(this.checkboxAnimBg);
        ViewUtils.cancelAnimation(this.checkboxAnimImage);
        ViewUtils.setVisibilityIfChanged(this.checkboxAnimBg, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(this.checkboxAnimImage, View.VISIBLE);
        // INVISIBLE rather than GONE keeps the base box's space, so the wrapper's layout does not
        // shift during the animation.
        ViewUtils.setVisibilityIfChanged(this.checkboxBgImage, View.INVISIBLE);
        // The round background scales from 0 to full size about its centre over 160 ms, and
        // fillAfter keeps the end state.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setDuration(160);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        this.checkboxAnimBg.startAnimation(scaleAnimation);
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation imageScaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
        // The check mark scales up while rotating from 260 to 360 degrees. It starts 66 ms in and
        // lasts 94 ms, so it ends at 160 ms together with the background.
        RotateAnimation rotateAnimation = new RotateAnimation(260.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        animationSet.addAnimation(imageScaleAnimation);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setFillAfter(true);
        animationSet.setDuration(94);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setStartOffset(66);
        this.checkboxAnimImage.startAnimation(animationSet);
    }

    @Override
    public void onImageShown(int i, Image image) {
    }

    /**
     * Toggles the tool bars on a confirmed single tap, so a double tap never toggles them.
     */
    public class TapListener extends GestureDetector.SimpleOnGestureListener {
        private TapListener() {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            ImagePreviewFragment imagePreviewFragment = ImagePreviewFragment.this;
            boolean z = false;
            // z becomes true, meaning hide, when the tools are visible now. Mode 3 checks only the
            // top bar because its bottom bar stays hidden. Other modes hide only when both bars
            // are visible; otherwise both are shown.
            if (imagePreviewFragment.previewFrom == 3) {
                if (imagePreviewFragment.topToolsLayout != null && ImagePreviewFragment.this.topToolsLayout.getVisibility() == View.VISIBLE) {
                    z = true;
                }
            } else if (!(imagePreviewFragment.topToolsLayout == null || ImagePreviewFragment.this.bottomToolsLayout == null || ImagePreviewFragment.this.topToolsLayout.getVisibility() != View.VISIBLE || ImagePreviewFragment.this.bottomToolsLayout.getVisibility() != View.VISIBLE)) {
                z = true;
            }
            ImagePreviewFragment.this.setToolsVisible(z);
            return super.onSingleTapConfirmed(motionEvent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The base class must inflate first, because viewPager and the found views come from its
        // result.
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        Activity activity = getActivity();
        if (!(activity == null || activity.isFinishing())) {
            // An opaque black navigation bar matches the preview background.
            activity.getWindow().setNavigationBarColor(Color.BLACK);
        }
        initViews(onCreateView);
        this.backgroundView = onCreateView.findViewById(R.id.image_preview_background_view);
        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) onCreateView.findViewById(R.id.swipe_back_layout);
        this.swipeBackLayout = swipeBackLayout;
        // Swipe-to-close is turned on only when both the layout and the background exist, since
        // the drag fades that background.
        if (swipeBackLayout != null && this.backgroundView != null) {
            swipeBackLayout.setEnabled(true);
            this.swipeBackLayout.setTransparencyEnabled(true);
            this.swipeBackLayout.setSwipeBackDelegate(new DragGestureListener(this));
        }
        // cancelImage and deleteImage are used without null checks, so the chosen layout must
        // contain them.
        this.cancelImage.setOnClickListener(new SubmitClickListener(this));
        this.deleteImage.setOnClickListener(new DeleteClickListener(this));
        RelativeLayout relativeLayout = this.checkboxWrapper;
        if (relativeLayout != null) {
            relativeLayout.setOnClickListener(new SelectClickListener(this));
        }
        LinearLayout linearLayout = this.finishWrapper;
        if (linearLayout != null) {
            linearLayout.setOnClickListener(new ConfirmClickListener(this));
        }
        this.viewPager.addOnPageChangeListener(new PreviewPageChangeListener(this));
        // Registered here and unregistered in onDestroyView, so the bus follows the view's
        // lifetime.
        BusProvider.register(this);
        return onCreateView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Boolean bool = Boolean.FALSE;
        this.viewPager.setCurrentItem(this.selectedIndex);
        int i = this.selectedIndex;
        boolean z = true;
        // The checkbox starts checked only when the page's path is already selected; an
        // out-of-range index starts it unchecked.
        updateCheckbox(false, i >= 0 && i < this.imagesList.size() && this.selectedImages.contains(this.imagesList.get(this.selectedIndex)));
        boolean multiSelect = this.multiSelect;
        String str = "";
        if (multiSelect) {
            if (this.selectedImages.size() > 0) {
                if (this.useTypeStyle) {
                    // Both styles show the same text; for example, 3 selected gives " (3)".
                    this.selectCountView.setText(new StringBuilder(" (").append(this.selectedImages.size()).append(")").toString());
                } else {
                    this.selectCountView.setText(new StringBuilder(" (").append(this.selectedImages.size()).append(")").toString());
                }
            } else {
                this.selectCountView.setText("");
            }
        } else {
            ViewUtils.setVisibilityIfChanged(this.selectCountView, View.GONE);
            updateFinishMargin(bool);
        }
        // Mode 1 hides the checkbox and the count, and the finish button loses its right margin.
        if (this.previewFrom == 1) {
            ViewUtils.setVisibilityIfChanged(this.checkboxBgImage, View.GONE);
            updateCheckbox(false, false);
            ViewUtils.setVisibilityIfChanged(this.selectCountView, View.GONE);
            updateFinishMargin(bool);
        }
        enableFinish();
        // With nothing selected the count is hidden and the finish margin reset, whatever the
        // mode.
        if (this.selectedImages.size() == 0) {
            ViewUtils.setVisibilityIfChanged(this.selectCountView, View.GONE);
            updateFinishMargin(bool);
        }
        if (this.previewFrom == 3) {
            ViewUtils.setVisibilityIfChanged(this.bottomToolsLayout, View.GONE);
            ViewUtils.setVisibilityIfChanged(this.checkboxBgImage, View.GONE);
            ViewUtils.setVisibilityIfChanged(this.checkboxAnimImage, View.GONE);
            ViewUtils.setVisibilityIfChanged(this.checkboxAnimBg, View.GONE);
            ViewUtils.setVisibilityIfChanged(this.finishButton, View.GONE);
            ViewUtils.setVisibilityIfChanged(this.checkboxWrapper, View.GONE);
            ViewUtils.setVisibilityIfChanged(this.finishWrapper, View.GONE);
            ViewUtils.setVisibilityIfChanged(this.selectCountView, View.GONE);
            // Shows the one-based page against the number of selected images; for example, index 0
            // with 4 selected gives "1/4".
            this.selectImageCount.setText(this.selectedIndex + 1 + "/" + this.selectedImages.size());
        } else {
            ViewUtils.setVisibilityIfChanged(this.selectImageCount, View.GONE);
            ViewUtils.setVisibilityIfChanged(this.deleteImage, View.GONE);
            TextView textView = this.checkboxAnimBg;
            Context context = getContext();
            // Round theme-colored background for the checked state.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(context.getResources().getColor(R.color.mediachooser_default_theme));
            drawable.setCornerRadius(ViewUtils.dpToPx(context, 10.0f));
            textView.setBackgroundDrawable(drawable);
        }
        // Only a detectNotch result of 1 pushes the top bar down by the notch height, converted
        // from dp to pixels.
        if (NotchUtils.detectNotch(getContext()) == 1) {
            this.topToolsLayout.setPadding(0, (int) ViewUtils.dpToPx(getContext(), NotchUtils.getNotchHeightDp(getContext())), 0, 0);
        }
        String brand = Build.BRAND;
        // A null brand is treated as an empty string, which matches none of the three brands
        // below.
        if (brand != null) {
            str = brand;
        }
        // These brands get the default typeface on the finish and count texts.
        if (Boolean.valueOf(!str.equalsIgnoreCase("Honor") && !str.equalsIgnoreCase("huawei")
                && !str.equalsIgnoreCase("samsung") ? false : z)) {
            resetTypeface();
        }
    }

    /**
     * Serves largeImages by position. Loading and item creation are left to the base adapter.
     */
    public class PreviewPagerAdapter extends app.mediachooser.image.ImagePreviewFragment.PreviewPagerAdapter {
        public PreviewPagerAdapter() {
            super();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            return super.instantiateItem(viewGroup, i);
        }

        @Override
        public void loadImage(Image image, app.mediachooser.image.ImagePreviewFragment.PreviewHolder previewHolder, int i) {
            super.loadImage(image, previewHolder, i);
        }

        public Object getItemAt(int i) {
            // Only the upper bound is checked; a position past the end gives null.
            if (i < ImagePreviewFragment.this.largeImages.size()) {
                return ImagePreviewFragment.this.largeImages.get(i);
            }
            return null;
        }

        @Override
        public int getItemPosition(Object obj) {
            // -2 is PagerAdapter.POSITION_NONE, so every page is rebuilt whenever the data set
            // changes.
            return -2;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.large_image_preview_item;
        }
    }
}
