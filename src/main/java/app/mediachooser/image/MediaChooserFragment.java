/*
 * Shows the device's local images and videos in a grid, lets the user pick items into the shared
 * AttachmentManager, and returns the picks to the host activity. onViewCreated reads the arguments
 * and config, builds the checker chain and grid adapter, asks for storage permission, and then
 * starts BucketLoadTask and AlbumLoadTask; their onPostExecute methods fill mediaItems and albums
 * on the main thread. Taps go through onItemSelected, which toggles an item, or onItemPreview,
 * which opens a preview or crop screen, and both are gated by checkSelectionLimit and the
 * mediaFilter chain. Results from the camera, preview and crop screens come back in
 * onActivityResult and are reconciled by syncSelection. Finishing runs through runAfterMediaCheck,
 * which may copy media on a worker thread, before finishWithResult hands the intent to a
 * registered callback or to setResult.
 */
package app.mediachooser.image;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.android.gaia.fragment.AbsFragment;
import com.bytedance.android.pi.R;
import com.bytedance.mediachooser.MediaChooserActionBar;
import com.bytedance.mediachooser.MediaChooserActivity;
import com.bytedance.mediachooser.baseui.MediaChooserDrawableButton;
import com.bytedance.mediachooser.common.ImageChooserConfig;
import com.bytedance.mediachooser.depend.IMediaChooserDepend;
import com.bytedance.mediachooser.image.views.CircleChecker;
import com.bytedance.mediachooser.model.VideoAttachment;
import com.ss.android.common.lib.AppLogNewUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import apm.log.Logger2;
import app.common.StringUtils;
import net.ViewUtils;
import app.mediachooser.common.ui.thread.TaskPools;
import app.view.accessibility.AccessibilityUtils;
import app.media.album.AlbumListAdapter;
import app.media.album.MediaContentUris;
import app.media.album.MediaContentUris.AlbumBucket;
import app.media.album.MediaContentUris.BucketType;
import app.media.album.MediaContentUris.ImageInfo;
import app.media.album.MediaContentUris.ImageSource;
import app.media.album.MediaContentUris.VideoItem;
import app.media.check.FileExistenceChecker;
import app.media.check.ImageResolutionChecker;
import app.media.check.ImageTypeChecker;
import app.media.check.MediaChecker;
import app.media.check.MediaCheckerChain;
import app.media.check.UploadMediaValidator;
import app.media.check.VideoMinDurationChecker;
import app.media.attachment.MediaAttachment;
import app.media.param.FlagHolder;
import app.media.param.StringListHolder;
import app.attachment.AttachmentList;
import app.attachment.BaseAttachment;
import app.attachment.PicAttachment;
import app.media.manager.AttachmentManager;
import app.media.manager.CallbackRegistry;
import app.media.manager.FlingSpeedTracker;
import app.mediachooser.stats.ChooserStatistics;
import app.mediachooser.config.ChooserConfig;
import app.media.preview.GlobalSettings;
import app.media.preview.MediaSelection;
import app.mediachooser.tab.MediaTab;
import app.mediachooser.tab.SelectionState;
import app.mediachooser.image.ui.AnimationListenerAdapter;
import app.media.base.LoadingDialogHelper;
import app.media.base.adapter.HeaderFooterAdapter;
import app.ui.util.DebouncedClickListener;
import app.ui.util.DebouncedItemClickListener;
import app.ui.util.FileUtils;
import app.ui.util.ImageCopyChecker;
import app.ui.util.CropImageLauncher;
import app.mediachooser.image.util.MediaFileCopier;
import app.ui.util.TaskExecutor;
import app.ui.util.ToastUtils;
import app.ui.util.WeakReferenceTask;
import app.net.probe.PluginInstallUtils;
import app.service.locator.ServiceLocator;
import analytics.EventLogger;
import app.lib.event.bus.BusProvider;
import app.tools.permission.PermissionManager;
import app.permission3.PermissionRequester;

/**
 * Across this class, config.minSelectCount acts as the media mode: 1 loads images (bucket 4098,
 * image albums), 2 loads videos (bucket 4097, video albums) and 4 loads both (bucket 4096, mixed
 * albums). config.showGif switches multi-select on, config.enablePreview forbids mixing images and
 * videos, and config.enableMultiSelect applies one combined cap, maxSelectCount.
 * config.minImageCount serves as the video cap, while the fragment's own minImageCount field is
 * the minimum number of images needed to finish.
 */
public class MediaChooserFragment extends AbsFragment implements AlbumGridAdapter.SelectListener, MediaChooserActionBar.ActionListener, SelectionState {
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    public TextView previewButton;
    public TextView completeButton;
    public TextView completeNumButton;
    public GridView gridView;
    public TextView selectCountText;
    /**
     * Wraps selectionManager and adds header views such as the camera tile, so grid positions
     * count the headers first and must be shifted before they index mediaItems.
     */
    public HeaderFooterAdapter imageAdapter;
    public View bottomLayout;
    /**
     * The inner grid adapter; besides rendering, it keeps the list of selected paths that the
     * check marks are drawn from, so every selection change here must also call
     * updateSelectedPath.
     */
    public AlbumGridAdapter selectionManager;
    public TextView albumNoneText;
    public View topDivider;
    public View takePhotoForegroundView;
    public View bottomDivider;
    public View rootLayout;
    public LoadingDialogHelper loadingDialogHolder;
    public TextView originText;
    public CircleChecker originChecker;
    public TextView originSizeText;
    public LinearLayout originWrapper;
    public String enterType;
    public String eventName;
    public JSONObject extJson;
    /**
     * Set in onViewCreated from AttachmentManager.getInstance(), so the selection lives in that
     * shared manager rather than in this fragment, and it stays null until then.
     */
    public AttachmentManager attachmentHolder;
    /**
     * Album row index that toggleAlbumList highlights when the album list is opened.
     */
    public int selectedBucket;
    public Uri outputUri;
    /**
     * Target of the photo capture; read back when request code 1 returns OK and added to the grid
     * as a new image.
     */
    public Uri photoUri;
    /**
     * Content URI of the recorded video; queried for its path, id and size when request code 4
     * returns OK.
     */
    public Uri videoUri;
    public View albumContainer;
    public MediaChooserActionBar titleBar;
    public ListView albumList;
    public AlbumListAdapter albumAdapter;
    public ImageChooserConfig config;
    /**
     * Aspect ratio passed to the crop screen; also the fallback when the picture's own size cannot
     * be read.
     */
    public int[] cropRatio;
    public boolean fromQrScan;
    public TextView bottomTipsText;
    public String bottomTips;
    /**
     * Read from the min_image_count argument with a default of 1; updateCompleteButton keeps the
     * preview and complete buttons disabled while fewer images than this are selected and no video
     * is selected.
     */
    public int minImageCount;
    public ChooserStatistics statsRecorder;
    /**
     * The first visibleCount entries of mediaItems, which is all the grid adapter gets;
     * loadVisibleItems rebuilds it whenever the visible window grows.
     */
    public final ArrayList<ImageSource> visibleItems = new ArrayList<>();
    /**
     * Every item of the current bucket in display order; loadVisibleItems removes entries that a
     * checker rejects, so indexes past visibleCount can shift.
     */
    public final ArrayList<ImageSource> mediaItems = new ArrayList<>();
    /**
     * Albums with at least one item, filled by AlbumLoadTask and copied into albumAdapter.
     */
    public final ArrayList<AlbumBucket> albums = new ArrayList<>();
    public boolean veImageEditable = false;
    /**
     * Attachments chosen earlier, passed in the arguments; BucketLoadTask matches them against the
     * first loaded bucket to restore the selection.
     */
    public AttachmentList selectedAttachments = null;
    /**
     * Earlier attachments that matched no item in the first bucket; they lower the image cap and
     * are returned untouched under extra_non_album_attachment_list.
     */
    public final AttachmentList extraAttachments = new AttachmentList();
    public boolean loadedOnce = false;
    /**
     * The bucket id last passed to loadBucket, or -1 before any load; BucketLoadTask reads it to
     * decide whether an empty list highlights the title bar.
     */
    public int currentBucketMode = -1;
    /**
     * When this is still false at hide time, hideAlbumList logs an "unchanged" event, and it
     * resets the flag to false on every hide.
     */
    public boolean albumShowing = false;
    public String gdExtJson = "";
    public boolean showEastIcon = false;
    public String ownerKey = "";
    /**
     * True when the commit_btn_action argument is 1; a tap then opens the crop screen for that
     * picture instead of a preview, and the grid hides its checkboxes.
     */
    public boolean commitActionIsOne = false;
    public boolean cropFollowPicture = false;
    public boolean useTypeStyle = false;
    public boolean noGifMode = false;
    public boolean originChooseEnabled = false;
    public boolean originDefaultChoose = false;
    /**
     * Created only in mixed mode when GlobalSettings.enabled is set; when it is null an
     * idle-scroll listener triggers paging instead.
     */
    public FlingSpeedTracker gridScrollLoader = null;
    /**
     * Passes the raw adapter position, headers included, so onItemPreview must subtract the header
     * count.
     */
    public DebouncedItemClickListener itemClickListener = new DebouncedItemClickListener() {
        @Override
        public void onItemClicked(int position) {
            onItemPreview(position);
        }
    };
    /**
     * Makes the matching of earlier attachments and the seeding of the shared preview list happen
     * on the first bucket load only, not on later album switches.
     */
    public boolean bucketInitDone = false;
    public boolean originalImageClicked = false;
    /**
     * Page size from the IMediaChooserDepend service; 0 turns paging off and every item is made
     * visible at once.
     */
    public int pageSize = 0;
    /**
     * Checkers are added in onViewCreated and cleared in onDestroy; loadVisibleItems drops items
     * that any checker rejects, and canSelectItem runs its validation before a pick.
     */
    public MediaCheckerChain mediaFilter = new MediaCheckerChain();
    public int visibleCount = 0;
    /**
     * Set before a page load is posted and cleared when loadVisibleItems ends, so several scroll
     * events cannot queue overlapping loads.
     */
    public boolean loadingMore = false;

    /**
     * The action bar's album click is turned into a click on the original-image row, which toggles
     * that checkbox through its own listener; fromHost is not read.
     */
    @Override
    public void onAlbumClick(boolean fromHost) {
        LinearLayout wrapper = originWrapper;
        if (wrapper != null) {
            wrapper.performClick();
        }
    }

    /**
     * Toggles the item at a mediaItems index (not a grid position) and mirrors the change into the
     * grid adapter and the AttachmentManager. With multi-select on, a pick adds to the set;
     * otherwise a pick replaces the set and, for a video, opens the video preview. Out-of-range
     * positions are ignored.
     */
    @Override
    public void onItemSelected(int position) {
        if (position >= 0 && position < mediaItems.size()) {
            if (imageAdapter != null) {
                // Tells the adapter which cell to animate when it redraws.
                selectionManager.animatingPosition = position;
            }
            boolean multiSelect = config.showGif;
            if (multiSelect) {
                if (multiSelect && position >= 0 && position < mediaItems.size()) {
                    ImageSource item = mediaItems.get(position);
                    // The flag is flipped first and set back if the limits or checkers refuse the
                    // pick, so a refused tap leaves the item unselected.
                    item.setSelect(!item.isSelect());
                    ArrayList<String> eventParams = new ArrayList<>();
                    eventParams.add("图片");
                    eventParams.add("图片选择页");
                    eventParams.add("选择");
                    eventParams.add(item.isSelect() ? "选中" : "取消");
                    String path = item.getShowImagePath();
                    if (!item.isSelect()) {
                        selectionManager.updateSelectedPath(false, path);
                        attachmentHolder.removeAttachment(path);
                    } else {
                        // Limits are only checked when selecting, so deselecting always succeeds.
                        if (!canSelectItem(item)) {
                            item.setSelect(false);
                            return;
                        }

                        selectionManager.updateSelectedPath(true, path);
                        if (item instanceof ImageInfo) {
                            attachmentHolder.addImageAttachment((ImageInfo) item);
                        } else if (item instanceof VideoItem) {
                            attachmentHolder.addVideoAttachment(VideoAttachment.createVideoAttachment((VideoItem) item));
                        }
                    }

                    // A QR-scan chooser has no complete button, so one pick finishes at once.
                    if (fromQrScan) {
                        finishSelection();
                    }

                    // Refreshes the count and button state before redrawing the grid so both show
                    // the same selection.
                    updateCompleteButton(false);
                    imageAdapter.notifyDataSetChanged();
                }
            } else if (!multiSelect && position >= 0 && position < mediaItems.size()) {
                ImageSource item = mediaItems.get(position);
                // In video mode a tap always selects, so tapping a chosen video again keeps it and
                // reopens the preview instead of deselecting it.
                if (config.minSelectCount == 2) {
                    item.setSelect(true);
                } else {
                    item.setSelect(!item.isSelect());
                }

                String path = item.getShowImagePath();
                if (!item.isSelect()) {
                    selectionManager.updateSelectedPath(false, path);
                    attachmentHolder.removeAttachment(path);
                } else {
                    if (!canSelectItem(item)) {
                        item.setSelect(false);
                        return;
                    }

                    selectionManager.updateSelectedPath(true, path);
                    // Single-select: the manager is emptied before the new item is added, so it
                    // holds just this one attachment.
                    attachmentHolder.clearAttachments();
                    if (item instanceof ImageInfo) {
                        attachmentHolder.addImageAttachment((ImageInfo) item);
                    } else if (item instanceof VideoItem) {
                        attachmentHolder.addVideoAttachment(VideoAttachment.createVideoAttachment((VideoItem) item));
                    }

                    // syncSelection with a single path keeps this item and clears the check on any
                    // other item still marked, since that item is selected and not matched.
                    ArrayList<String> push = new ArrayList<>();
                    push.add(path);
                    syncSelection(push);
                }

                updateCompleteButton(false);
                imageAdapter.notifyDataSetChanged();
                // A chosen video goes straight to the video preview, request code 3, with the
                // current attachment list.
                if (item.isSelect() && item instanceof VideoItem) {
                    EventLogger.logEvent(getActivity(), eventName, "video_preview", 0L, 0L, extJson);
                    MediaChooserManager.getInstance().openVideoPreview(this, 3, attachmentHolder.getAttachments(), gdExtJson);
                }
            }
        }
    }

    @Override
    public void clear() {
        finishSelection();
    }

    @Override
    public boolean isExpanded() {
        // Reads the argument again on every call and overwrites the field with it.
        originChooseEnabled = getArguments().getBoolean("origin_choose_enable");
        return originChooseEnabled;
    }

    @Override
    public int getCount2() {
        // Null before onViewCreated assigns the manager, in which case the count is 0.
        AttachmentManager manager = attachmentHolder;
        if (manager != null) {
            return manager.getAttachments().size();
        }
        return 0;
    }

    @Override
    public MediaTab getAdapter() {
        return MediaTab.LOCAL_IMAGE;
    }

    /**
     * Sends the result to whoever launched the chooser; does nothing once the fragment is
     * detached. With the original-image option checked, every image attachment in the intent's
     * list gets extra_key_choose_origin set to true inside its JSON extra. A non-null intent also
     * carries whether the original-image row was ever tapped and the attachments that matched no
     * album item.
     */
    public void finishWithResult(int resultCode, Intent intent) {
        if (getActivity() == null) {
            return;
        }

        if (isOriginChecked() && intent != null) {
            Serializable extraAttach = intent.getSerializableExtra("media_attachment_list");
            if (extraAttach instanceof AttachmentList) {
                Iterator iterator = ((AttachmentList) extraAttach).getImageAttachmentList().getImageAttachments().iterator();

                while (iterator.hasNext()) {
                    BaseAttachment attachment = (PicAttachment) iterator.next();
                    JSONObject json = null;
                    // An existing extra is parsed and extended; an empty one starts a new JSON
                    // object.
                    if (!TextUtils.isEmpty(attachment.extra)) {
                        try {
                            json = new JSONObject(attachment.extra);
                            json.put("extra_key_choose_origin", true);
                        } catch (JSONException ignored) {
                        }
                    } else {
                        json = new JSONObject();

                        try {
                            json.put("extra_key_choose_origin", true);
                        } catch (JSONException ignored) {
                        }
                    }

                    attachment.extra = json.toString();
                }
            }
        }

        if (intent != null) {
            intent.putExtra("is_original_image_clicked", originalImageClicked);
            intent.putExtra("extra_non_album_attachment_list", extraAttachments);
        }

        long callbackId;
        if (getActivity().getIntent() != null) {
            callbackId = getActivity().getIntent().getLongExtra("callback_id", -1L);
        } else {
            callbackId = -1L;
        }

        // A callback_id of 0 or more in the launching intent routes the result through
        // CallbackRegistry; without one the activity's setResult is used.
        if (callbackId > -1L) {
            CallbackRegistry.INSTANCE.dispatch(callbackId, resultCode, intent);
        } else {
            getActivity().setResult(resultCode, intent);
        }
    }

    /**
     * Copies enter_type and a positive refer from extJson onto the outgoing intent; anything
     * missing is left off.
     */
    public void putEnterExtras(Intent intent) {
        JSONObject json = extJson;
        if (json != null && intent != null) {
            String enterType = json.optString("enter_type");
            if (!TextUtils.isEmpty(enterType)) {
                intent.putExtra("enter_type", enterType);
            }

            int refer = extJson.optInt("refer");
            if (refer > 0) {
                intent.putExtra("refer", refer);
            }
        }
    }

    /**
     * Returns the selection cap for the mode in minSelectCount: mode 1 uses getMaxCount(), mode 2
     * uses the video cap minImageCount, and mode 4 and any other mode use maxSelectCount in mix
     * mode or else maxImageCount plus minImageCount. For example, mode 4 without mix mode,
     * maxImageCount 9 and minImageCount 1 gives 10.
     */
    public final int computeMaxCount(ImageChooserConfig config) {
        int mode = config.minSelectCount;
        boolean mixMode = config.enableMultiSelect;
        int maxCount = mixMode ? config.maxSelectCount : config.maxImageCount + config.minImageCount;
        if (mode == 4) {
            maxCount = mixMode ? config.maxSelectCount : config.maxImageCount + config.minImageCount;
        } else if (mode == 1) {
            maxCount = config.getMaxCount();
        } else if (mode == 2) {
            maxCount = config.minImageCount;
        }
        return maxCount;
    }

    /**
     * When copying is off, the callback runs at once on the calling thread. Otherwise the loading
     * dialog is shown, every attachment with a positive id is copied on
     * TaskPools.DEFAULT_EXECUTOR, and the callback runs on the main thread afterwards. It needs
     * loadingDialogHolder, which onViewCreated creates only while the host activity is alive.
     */
    public void runAfterMediaCheck(final FinishCallback callback) {
        if (!ImageCopyChecker.isCopyEnabled()) {
            callback.onFinish();
        } else {
            loadingDialogHolder.show();
            TaskPools.DEFAULT_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Copy each selected media to a readable path and point the attachment at the copy
                    for (MediaAttachment attachment : attachmentHolder.getAttachments().getAllAttachments()) {
                        // The MIME type is only known for BaseAttachment instances and stays null
                        // otherwise.
                        String mimeType = null;
                        if (attachment instanceof BaseAttachment) {
                            mimeType = ((BaseAttachment) attachment).mimeType;
                        }
                        // Attachments without a positive media-store id, such as a cropped image,
                        // are left as they are.
                        if (attachment.getId() > 0) {
                            boolean isVideo = attachment instanceof VideoAttachment;
                            String copiedPath = MediaFileCopier.INSTANCE.copyMediaFile(attachment.getId(), mimeType, isVideo);
                            if (!TextUtils.isEmpty(copiedPath)) {
                                // For a picture the earlier URI is kept as originImage and
                                // fromImage before originImageUri points at the copy, so
                                // BucketLoadTask can still match it to its album item.
                                if (attachment instanceof PicAttachment) {
                                    PicAttachment pic = (PicAttachment) attachment;
                                    pic.setOriginImage(pic.getOriginImageUri());
                                    pic.setFromImage(pic.getOriginImageUri());
                                    pic.setOriginImageUri(copiedPath);
                                    continue;
                                }
                                if (isVideo) {
                                    ((VideoAttachment) attachment).setVideoPath(copiedPath);
                                }
                            }
                        }
                    }
                    // The dialog and the callback both touch views, so they are posted back to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Dialog dialog = loadingDialogHolder.getLoadingDialog();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            callback.onFinish();
                        }
                    });
                }
            });
        }
    }

    /**
     * With animate false only the list is hidden here and the container's visibility is left as it
     * is; with animate true the container is hidden when the hide animation ends and its dim
     * background fades out.
     */
    public void hideAlbumList(boolean animate) {
        albumList.setVisibility(View.GONE);
        titleBar.setDropState(true, showEastIcon);
        if (useTypeStyle) {
            MediaChooserActivity activity = getMediaChooserActivity();
            if (activity != null) {
                titleBar.setVisibility(View.GONE);
                activity.tabStrip.setVisibility(View.VISIBLE);
            }
        }
        if (!albumShowing) {
            String label = config.minSelectCount == 2 ? "video_album_unchanged" : "album_list_unchanged";
            EventLogger.logEvent(getActivity(), eventName, label, 0L, 0L, extJson);
        }
        albumShowing = false;
        if (animate) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.mediachooser_album_hide);
            // PathInterpolator exists from API 21; this check uses it from API 22 up and a
            // DecelerateInterpolator below.
            animation.setInterpolator(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? new PathInterpolator(0.26F, 0.0F, 0.6F, 0.2F)
                    : new DecelerateInterpolator());
            animation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    albumContainer.setVisibility(View.GONE);
                }
            });
            albumList.startAnimation(animation);
            animateAlbumBackground(false);
        }
        // Gives the grid and preview button back the accessibility importance that toggleAlbumList
        // saved and hid.
        AccessibilityUtils.restoreImportance(gridView);
        AccessibilityUtils.restoreImportance(previewButton);
    }

    /**
     * Count limits come first, each failure showing its own toast; only if they pass does the
     * checker chain validate the item, with the flag true, where loadVisibleItems passes false.
     */
    public final boolean canSelectItem(ImageSource item) {
        if (checkSelectionLimit(item instanceof VideoItem)) {
            return mediaFilter.validate(item, getContext(), true);
        }
        return false;
    }

    /**
     * Returns false and shows a toast when one more item of the given kind would break a cap or
     * the image/video mutex. Worked example: image mode 1, multi-select on, getMaxCount() 9 and 9
     * images chosen gives 9 >= 9, so false. In mix mode with maxSelectCount 9, 5 images plus 4
     * videos blocks any tenth item. In single-select every count is 0 and every cap 1, so each
     * test passes and the method returns true.
     */
    public boolean checkSelectionLimit(boolean selectVideo) {
        int selectType = config.minSelectCount;
        int maxImageCount = config.getMaxCount();
        int maxVideoCount = config.minImageCount;
        boolean mixMode = config.enableMultiSelect;
        boolean mutex = config.enablePreview;
        int maxMixCount = config.maxSelectCount;
        // Counts come from the shared manager, so attachments restored from the arguments count
        // toward the caps.
        int selectedImageCount = attachmentHolder.getAttachments().getImageAttachmentList().size();
        int selectedVideoCount = attachmentHolder.getAttachments().getVideoAttachmentList().size();
        // When config.showGif is false, every cap is forced to 1 and the chosen item is not
        // counted, since a new choice replaces it.
        if (!config.showGif) {
            maxImageCount = 1;
            maxMixCount = 1;
            maxVideoCount = 1;
            selectedImageCount = 0;
            selectedVideoCount = 0;
        }
        // With the mutex on, a video is refused while any image is chosen and an image while any
        // video is chosen.
        if (mutex) {
            if (selectVideo) {
                if (selectedImageCount > 0) {
                    ToastUtils.show(getActivity(), getString(R.string.album_message_mutex_alert), 0);
                    return false;
                }
            } else if (selectedVideoCount > 0) {
                ToastUtils.show(getActivity(), getString(R.string.album_message_mutex_alert), 0);
                return false;
            }
        }
        // Mix mode checks only the combined count, and only in mode 4; other modes pass this step.
        if (mixMode) {
            if (selectType == 4 && selectedVideoCount + selectedImageCount >= maxMixCount) {
                ToastUtils.show(getActivity(), getString(R.string.album_mix_media_max_message, maxMixCount), 0);
                return false;
            }
        } else {
            // Per-kind caps in mode 4: images against maxImageCount and videos against
            // maxVideoCount.
            if (selectType == 4 && (!selectVideo && selectedImageCount >= maxImageCount
                    || selectVideo && selectedVideoCount >= maxVideoCount)) {
                if (selectVideo) {
                    // The video message is built inline here, while the image message comes from a
                    // string resource.
                    String message = "最多只能选" + maxVideoCount + "段视频";
                    ToastUtils.show(getActivity(), message, 0);
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.album_image_max_message, maxImageCount), 0);
                }
                return false;
            }
            if (selectType == 1 && selectedImageCount >= maxImageCount) {
                String defaultMessage = getString(R.string.album_image_max_message, maxImageCount);
                // Two owner keys get a different inline wording; every other owner gets the
                // resource message.
                String message = "write_article".equals(ownerKey) || "write_question".equals(ownerKey)
                        ? "一次最多选择 " + maxImageCount + " 张图片" : defaultMessage;
                ToastUtils.show(getActivity(), message, 0);
                return false;
            }
            if (selectType == 2 && selectedVideoCount >= maxVideoCount) {
                ToastUtils.show(getActivity(), getString(R.string.album_video_max_message, maxVideoCount), 0);
                return false;
            }
        }
        return true;
    }

    /**
     * Used before the image preview: refuses, with a toast, when the mutex is on and a video is
     * already chosen.
     */
    public final boolean checkMutexVideo() {
        boolean mutex = config.enablePreview;
        int selectedVideoCount = attachmentHolder.getAttachments().getVideoAttachmentList().size();
        if (mutex && selectedVideoCount > 0) {
            ToastUtils.show(getActivity(), getString(R.string.album_message_mutex_alert), 0);
            return false;
        }
        return true;
    }

    /**
     * Skips the call when the fragment is detached or the activity is already finishing.
     */
    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Only a MediaChooserActivity host is told to reset its local-tab drop icon.
     */
    public void showActionBarAlbum() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MediaChooserActivity) {
            ((MediaChooserActivity) activity).updateLocalTabDropIcon(false);
        }
    }

    /**
     * Copies extJson and adds upload_type and view_type. For extJson {"refer":1} and "pic_select"
     * the result is
     * {"refer":1,"upload_type":"normal_image_picker_upload","view_type":"pic_select"}. If the
     * parse throws, the string is returned as it was before the parse.
     */
    public String buildEventExtra(String viewType) {
        JSONObject json = extJson;
        String result;
        if (json != null) {
            result = json.toString();
        } else {
            result = "";
        }
        try {
            JSONObject extra = new JSONObject(result);
            extra.putOpt("upload_type", "normal_image_picker_upload");
            extra.putOpt("view_type", viewType);
            result = extra.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Bundle createTypeStyleBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("use_type_style", useTypeStyle);
        return bundle;
    }

    /**
     * Null when the host is any other activity or the fragment is detached.
     */
    public MediaChooserActivity getMediaChooserActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MediaChooserActivity) {
            return (MediaChooserActivity) activity;
        }
        return null;
    }

    public ArrayList<String> getSelectedUris(boolean needVideo) {
        ArrayList<String> uris = new ArrayList<>();
        for (MediaAttachment attachment : attachmentHolder.getAttachments().getMediaAttachments()) {
            if (attachment instanceof VideoAttachment && needVideo) {
                uris.add(ContentUris.withAppendedId(MediaContentUris.VIDEO_URI, attachment.getId()).toString());
                continue;
            }
            if (attachment instanceof PicAttachment) {
                if (attachment.getId() > 0) {
                    uris.add(ContentUris.withAppendedId(MediaContentUris.IMAGE_URI, attachment.getId()).toString());
                    continue;
                }
                // A prefix already present is not added again.
                String imageUri = ((PicAttachment) attachment).getOriginImageUri();
                if (!imageUri.startsWith("file://")) {
                    imageUri = "file://" + imageUri;
                }
                uris.add(imageUri);
            }
        }
        return uris;
    }

    /**
     * Same walk as getSelectedUris, but returns plain file paths, which is what the result intent
     * and the event bus carry.
     */
    public ArrayList<String> getSelectedPaths(boolean needVideo) {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaAttachment attachment : attachmentHolder.getAttachments().getMediaAttachments()) {
            if (attachment instanceof VideoAttachment && needVideo) {
                paths.add(((VideoAttachment) attachment).getVideoPath());
                continue;
            }
            if (attachment instanceof PicAttachment) {
                paths.add(attachment.getAttachmentPath(getContext()));
            }
        }
        return paths;
    }

    public boolean isCommentPage() {
        return "comment".equals(enterType);
    }

    /**
     * True only when the option is enabled and the checker view exists and is checked.
     */
    public boolean isOriginChecked() {
        if (originChooseEnabled) {
            CircleChecker checker = originChecker;
            if (checker != null && checker.getCheck()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the album list when it is hidden and closes it otherwise; does nothing before the
     * container view exists.
     */
    public void toggleAlbumList() {
        View container = albumContainer;
        if (container == null) {
            return;
        }
        if (container.getVisibility() == View.GONE) {
            EventLogger.logEvent(getActivity(), eventName, "album_list", 0L, 0L, extJson);
            albumList.setVisibility(View.VISIBLE);
            albumContainer.setVisibility(View.VISIBLE);
            AlbumListAdapter adapter = albumAdapter;
            // Highlights the album currently shown before the list becomes visible.
            adapter.selectedPosition = selectedBucket;
            adapter.notifyDataSetChanged();
            titleBar.setDropState(false, showEastIcon);
            if (useTypeStyle) {
                MediaChooserActivity activity = getMediaChooserActivity();
                if (activity != null) {
                    titleBar.setVisibility(View.VISIBLE);
                    activity.tabStrip.setVisibility(View.INVISIBLE);
                }
            }
            // Video mode logs an extra event on top of album_list.
            if (config.minSelectCount == 2) {
                EventLogger.logEvent(getActivity(), eventName, "video_local_album", 0L, 0L, extJson);
            }
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.mediachooser_album_show);
            animation.setInterpolator(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? new PathInterpolator(0.14F, 1.0F, 0.34F, 1.0F)
                    : new DecelerateInterpolator());
            albumList.startAnimation(animation);
            animateAlbumBackground(true);
            // Hides the grid and preview button from accessibility while the list covers them;
            // hideAlbumList restores them.
            AccessibilityUtils.saveAndHideFromAccessibility(gridView);
            AccessibilityUtils.saveAndHideFromAccessibility(previewButton);
        } else {
            hideAlbumList(true);
        }
    }

    /** Back closes the album list when it is open, else cancels the selection. */
    public void onBackClicked() {
        if (albumContainer != null && albumContainer.getVisibility() == View.VISIBLE) {
            hideAlbumList(true);
        } else {
            cancelSelection();
        }
    }

    public void cancelSelection() {
        // The close event is logged only for the comment entry type.
        if ("comment".equals(enterType)) {
            Bundle bundle = new Bundle();
            bundle.putString("enter_type", enterType);
            AppLogNewUtils.onEventV3Bundle("image_choose_page_close", bundle);
        }
        ArrayList<String> eventParams = new ArrayList<>();
        eventParams.add("图片");
        eventParams.add("图片选择页");
        eventParams.add("退出");
        eventParams.add("取消");
        // Closes the album list if it is open, else resets the host's drop icon; either way the
        // result is then sent as canceled with no data.
        View container = albumContainer;
        if (container != null && container.getVisibility() == View.VISIBLE) {
            hideAlbumList(true);
        } else {
            showActionBarAlbum();
        }
        // Result code 0 is RESULT_CANCELED; this only reports the result and does not finish the
        // activity.
        finishWithResult(0, null);
    }

    /**
     * Completes the selection once runAfterMediaCheck has finished any copying. A comment page
     * posts the chosen paths on the event bus and finishes without a result; any other page
     * returns RESULT_OK (-1) with paths and attachments when something is chosen, or
     * RESULT_CANCELED (0) when nothing is.
     */
    public void finishSelection() {
        ArrayList<String> eventParams = new ArrayList<>();
        eventParams.add("图片");
        eventParams.add("图片选择页");
        eventParams.add("退出");
        eventParams.add("完成");
        runAfterMediaCheck(new FinishCallback() {
            @Override
            public void onFinish() {
                // The comment page returns early because it has already called finishActivity
                // itself.
                if (isCommentPage()) {
                    logDoneEvent();
                    BusProvider.post(new StringListHolder(getSelectedPaths(true)));
                    finishActivity();
                    return;
                }
                MediaChooserActivity activity = getMediaChooserActivity();
                AttachmentManager manager = attachmentHolder;
                if (manager != null && manager.getAttachments().size() > 0) {
                    EventLogger.logEvent(getActivity(), eventName, "finish", 0L, 0L, extJson);
                    // Each attachment's JSON extra gets from_page set to phone before the list is
                    // put in the intent; an extra that fails to parse is left as it was.
                    for (MediaAttachment attachment : attachmentHolder.getAttachments().getMediaAttachments()) {
                        if (attachment instanceof BaseAttachment) {
                            try {
                                JSONObject json;
                                // A missing or empty extra starts a new JSON object instead of
                                // being parsed.
                                if (((BaseAttachment) attachment).extra != null && !((BaseAttachment) attachment).extra.isEmpty()) {
                                    json = new JSONObject(((BaseAttachment) attachment).extra);
                                } else {
                                    json = new JSONObject();
                                }
                                json.put("from_page", "phone");
                                ((BaseAttachment) attachment).extra = json.toString();
                            } catch (JSONException ignored) {
                            }
                        }
                    }

                    // The term extra is copied from the host activity's intent only when the host
                    // is a MediaChooserActivity.
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("extra_images", getSelectedPaths(true));
                    intent.putExtra("media_attachment_list", attachmentHolder.getAttachments());
                    if (activity != null) {
                        intent.putExtra("term", activity.getIntent().getStringExtra("term"));
                    }
                    putEnterExtras(intent);
                    finishWithResult(-1, intent);
                } else {
                    EventLogger.logEvent(getActivity(), eventName, "finish_none", 0L, 0L, extJson);
                    finishWithResult(0, null);
                }
                // Both the OK and the empty branch end by finishing the activity.
                finishActivity();
            }
        });
    }

    /**
     * Grows the visible window when the last visible cell is less than one page from its end.
     * Example: pageSize 30, visibleCount 59 and last visible position 40 give 59 - 40 = 19 < 30,
     * so the window grows to 89 items. With paging off, or a load already pending, nothing
     * happens.
     */
    public void loadMoreIfNeeded() {
        if (pageSize > 0 && !loadingMore && visibleCount - gridView.getLastVisiblePosition() < pageSize) {
            loadingMore = true;
            // Posting to the grid runs the load after the current scroll or layout pass, and
            // loadingMore blocks a second post until it has run.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    loadVisibleItems(visibleCount + pageSize);
                }
            });
        }
    }

    /**
     * Handles a grid tap by adapter position: crop mode opens the crop screen, a video opens the
     * video preview and a picture opens the image preview over every valid picture in the bucket.
     * An unselected item must first pass canSelectItem, so a tap on an item that cannot be picked
     * does nothing beyond that method's toast.
     */
    public void onItemPreview(int position) {
        if (mediaItems != null && position < imageAdapter.getCount()) {
            EventLogger.logEvent(getActivity(), eventName, "preview_photo", 0L, 0L, extJson);
            // Header cells come first, so the header count is subtracted; a negative result is
            // clamped to 0. Example: one camera header and adapter position 3 give mediaItems
            // index 2.
            int index = position - imageAdapter.getHeaderCount();
            if (index < 0) {
                index = 0;
            }
            if (index >= mediaItems.size()) {
                return;
            }
            if (commitActionIsOne) {
                ImageSource item = mediaItems.get(index);
                String showImagePath = item.getShowImagePath();
                Uri uri = Uri.parse("file://" + showImagePath);
                // When the crop follows the picture, its pixel size is used as the ratio; if the
                // size cannot be read, cropRatio is used.
                if (cropFollowPicture) {
                    android.util.Pair<Integer, Integer> size = ChooserConfig.imageLoader.getImageSize(new java.io.File(showImagePath));
                    CropImageLauncher.INSTANCE.startImageCrop(uri, this, 5, size == null ? cropRatio : new int[]{size.first, size.second});
                } else {
                    CropImageLauncher.INSTANCE.startImageCrop(uri, this, 5, cropRatio);
                }
                return;
            }
            ImageSource item = mediaItems.get(index);
            if (!item.isSelect() && !canSelectItem(item)) {
                return;
            }
            if (item instanceof VideoItem) {
                boolean mutex = config.enablePreview;
                int selectedImageCount = attachmentHolder.getAttachments().getImageAttachmentList().size();
                boolean canPreview = false;
                // The mutex refuses a video preview while images are chosen; otherwise only this
                // one video is previewed.
                if (mutex && selectedImageCount > 0) {
                    ToastUtils.show(getActivity(), getString(R.string.album_message_mutex_alert), 0);
                } else {
                    canPreview = true;
                }
                if (canPreview) {
                    AttachmentList previewList = AttachmentList.createFromVideoAttachment(VideoAttachment.createVideoAttachment((VideoItem) item));
                    MediaChooserManager.getInstance().openVideoPreview(this, 3, previewList, null);
                }
            } else if (checkMutexVideo()) {
                boolean copyEnabled = ImageCopyChecker.isCopyEnabled();
                ArrayList<String> previewPaths;
                if (copyEnabled) {
                    previewPaths = new ArrayList<>();
                    for (ImageSource source : mediaItems) {
                        if (source instanceof ImageInfo && source.isValid()) {
                            if (source.getId() > 0) {
                                previewPaths.add(ContentUris.withAppendedId(MediaContentUris.IMAGE_URI, source.getId()).toString());
                                continue;
                            }
                            previewPaths.add("file://" + source.getShowImagePath());
                        }
                    }
                    // Looks the picture up in the same form its entry was built in; indexOf yields
                    // -1 when nothing matches. Example: if mediaItems[0] is a video and the tapped
                    // picture is mediaItems[2], its preview index is 1.
                    if (item.getId() > 0) {
                        index = previewPaths.indexOf(item.getUri().toString());
                    } else {
                        String showImagePath = item.getShowImagePath();
                        if (previewPaths.contains(showImagePath)) {
                            index = previewPaths.indexOf(showImagePath);
                        } else if (!TextUtils.isEmpty(showImagePath)) {
                            index = previewPaths.indexOf(!showImagePath.startsWith("file://")
                                    ? "file://" + showImagePath : showImagePath);
                        }
                    }
                } else {
                    previewPaths = new ArrayList<>();
                    for (ImageSource source : mediaItems) {
                        if (!source.isValid() || !(source instanceof ImageInfo)) {
                            continue;
                        }
                        previewPaths.add(source.getShowImagePath());
                    }
                    // With copying off, the lookup is by plain path only.
                    index = previewPaths.indexOf(item.getShowImagePath());
                }
                int maxImageCount = config.getMaxCount();
                // Mix mode passes the combined cap; otherwise the image cap.
                int maxCount = config.enableMultiSelect ? config.maxSelectCount : maxImageCount;
                // Selection inside the preview is offered only with multi-select on and not on a
                // comment page.
                boolean showSelect = config.showGif && !isCommentPage();
                // The chosen list uses the same form as previewPaths so the preview can match its
                // entries.
                ArrayList<String> selected = copyEnabled ? getSelectedUris(false) : getSelectedPaths(false);
                // Request code 2; the result comes back to onActivityResult, where both OK and
                // canceled outcomes are handled.
                MediaChooserManager.getInstance()
                        .openImagePreview(previewPaths, selected, index, maxCount, minImageCount, this, 2, eventName, 0, showSelect,
                        buildEventExtra("pic_select"), ownerKey, veImageEditable, createTypeStyleBundle());
            }
        }
    }

    public void logDoneEvent() {
        if ("comment".equals(enterType)) {
            Bundle bundle = new Bundle();
            bundle.putString("enter_type", enterType);
            AppLogNewUtils.onEventV3Bundle("image_choose_page_done", bundle);
        }
    }

    /**
     * Makes item flags, the adapter's selected paths and the AttachmentManager follow the given
     * paths. With zero or one path, the first pass selects a match and deselects everything else.
     * With two or more, the first pass deselects every selected item and the second pass reselects
     * them in list order, so attachments end up in the order given. Example: paths [B, A] with A
     * already chosen deselects A, then adds B and then A.
     */
    public void syncSelection(List<String> paths) {
        for (ImageSource info : mediaItems) {
            String source = info.getShowImagePath();
            boolean matched;

            if (ImageCopyChecker.isCopyEnabled()) {
                matched = false;
                if (paths != null) {
                    String file = info.getShowImagePath();
                    String content = file != null && !file.startsWith("file://") ? "file://" + file : "";
                    String uri = info.getUri().toString();
                    matched = paths.contains(file) || paths.contains(uri) || paths.contains(content);
                }
            } else {
                matched = paths.contains(source);
            }

            if (matched && !info.isSelect()) {
                // Adding here is limited to the zero-or-one-path case; longer lists are added in
                // the second pass, in order.
                if (paths.size() < 2) {
                    info.setSelect(true);
                    selectionManager.updateSelectedPath(true, info.getShowImagePath());
                    if (info instanceof ImageInfo) {
                        attachmentHolder.addImageAttachment((ImageInfo) info);
                    } else if (info instanceof VideoItem) {
                        attachmentHolder.addVideoAttachment(VideoAttachment.createVideoAttachment((VideoItem) info));
                    }
                }
            } else if ((!matched && info.isSelect()) || (paths.size() > 1 && matched && info.isSelect())) {
                selectionManager.updateSelectedPath(false, info.getShowImagePath());
                info.setSelect(false);
                attachmentHolder.removeAttachment(source);
            }
        }

        // For each path, only the first unselected item that matches is selected, then the search
        // moves on to the next path.
        if (paths != null && paths.size() > 1) {
            for (String path : paths) {
                for (ImageSource info : mediaItems) {
                    boolean enabled;
                    if (ImageCopyChecker.isCopyEnabled()) {
                        enabled = Objects.equals(path, info.getShowImagePath()) || Objects.equals(path, info.getUri().toString());
                    } else {
                        enabled = path.equals(info.getShowImagePath());
                    }

                    if (enabled && !info.isSelect()) {
                        info.setSelect(true);
                        selectionManager.updateSelectedPath(true, info.getShowImagePath());
                        if (info instanceof ImageInfo) {
                            attachmentHolder.addImageAttachment((ImageInfo) info);
                            break;
                        }

                        if (info instanceof VideoItem) {
                            attachmentHolder.addVideoAttachment(VideoAttachment.createVideoAttachment((VideoItem) info));
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shows the total size of the chosen pictures while the original-image box is checked and
     * clears the text otherwise. A recorded size of 0 or less falls back to the file size on disk.
     * Under type style the host's size view shows the same total.
     */
    public void updateTotalSize() {
        if (originChecker.getCheck()) {
            long totalSize = 0L;
            for (MediaAttachment attachment : attachmentHolder.getAttachments().getMediaAttachments()) {
                if (attachment instanceof PicAttachment) {
                    long size = ((PicAttachment) attachment).size;
                    if (size <= 0L) {
                        String path = attachment.getAttachmentPath(getContext());
                        if (!TextUtils.isEmpty(path)) {
                            size = FileUtils.getFileSize(path);
                        }
                    }
                    totalSize += size;
                }
            }
            originSizeText.setText(PluginInstallUtils.formatSize(totalSize));
            if (useTypeStyle) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MediaChooserActivity) {
                    ((MediaChooserActivity) activity).originSizeView.setText(PluginInstallUtils.formatSize(totalSize));
                }
            }
        } else {
            originSizeText.setText("");
        }
    }

    /**
     * Extends the visible window to targetCount, bounded by mediaItems.size(), checking each new
     * item. An item any checker's accept rejects is removed from mediaItems and the same index is
     * tried again; an item that fails validate stays but is marked invalid, so the preview skips
     * it. Example: visibleCount 0, target 3 and items [a, b, c, d] with b rejected remove b and
     * show [a, c, d].
     */
    public void loadVisibleItems(int targetCount) {
        loadingMore = true;
        int pos = visibleCount;
        while (pos < targetCount && pos < mediaItems.size()) {
            ImageSource source = mediaItems.get(pos);
            boolean accepted = true;
            // Stops at the first checker that rejects the item.
            for (MediaChecker checker : mediaFilter.checkers) {
                if (!checker.accept(source)) {
                    accepted = false;
                    break;
                }
            }
            if (!mediaFilter.validate(source, getContext(), false)) {
                source.setValid(false);
            }
            if (accepted) {
                pos++;
            } else {
                mediaItems.remove(pos);
            }
        }
        // The window ends where the walk stopped, which is below targetCount when the list ran
        // out.
        visibleCount = Math.min(pos, mediaItems.size());
        visibleItems.clear();
        // The adapter gets a new prefix copy held in visibleItems, so later changes to mediaItems
        // past the window stay out of the grid until the next load.
        visibleItems.addAll(mediaItems.subList(0, visibleCount));
        selectionManager.setItems(visibleItems);
        loadingMore = false;
    }

    /**
     * Loads the album list on the task pool; results arrive in AlbumLoadTask.onPostExecute.
     */
    public void loadBuckets() {
        TaskExecutor.INSTANCE.executeOnPool(new AlbumLoadTask(this), new Void[0]);
    }

    /**
     * Refreshes the count label, padding, original size and the enabled state and color of the
     * preview and complete buttons from the shared manager. justUpdateStatus true skips pushing
     * the count to the host activity. Nothing happens before the manager is assigned.
     */
    public void updateCompleteButton(boolean justUpdateStatus) {
        AttachmentManager manager = attachmentHolder;
        if (manager == null) {
            return;
        }

        int count = manager.getAttachments().size();
        if (useTypeStyle && !justUpdateStatus) {
            MediaChooserActivity activity = getMediaChooserActivity();
            if (activity != null) {
                activity.updateCompleteCount(count);
            }
        }

        // The count is shown as (n) in full-width parentheses; with no count the button gets 8dp
        // of right padding instead.
        if (count > 0) {
            completeNumButton.setText("（" + count + "）");
            completeButton.setPadding(completeButton.getPaddingLeft(), completeButton.getPaddingTop(), 0, completeButton.getPaddingBottom());
        } else {
            completeNumButton.setText("");
            completeButton.setPadding(completeButton.getPaddingLeft(), completeButton.getPaddingTop(),
                    (int) ViewUtils.dpToPx(getContext(), 8.0F), completeButton.getPaddingBottom());
        }

        updateTotalSize();
        int selectImageCount = attachmentHolder.getAttachments().getImageAttachmentList().size();
        int selectVideoCount = attachmentHolder.getAttachments().getVideoAttachmentList().size();
        previewButton.setPressed(false);
        previewButton.setPressed(false);

        // Finishing needs at least minImageCount images or any video. Example with minImageCount
        // 1: no images and no video disables the buttons, while one video alone enables them.
        if (selectImageCount < minImageCount && selectVideoCount <= 0) {
            // getResources throws while the fragment is detached, and the color update is then
            // skipped.
            try {
                completeButton.setTextColor(getResources().getColor(R.color.ssxinheihui8));
                completeNumButton.setTextColor(getResources().getColor(R.color.ssxinheihui8));
            } catch (Exception ignored) {
            }

            previewButton.setEnabled(false);
            completeButton.setEnabled(false);
            completeNumButton.setEnabled(false);
        } else {
            try {
                completeButton.setTextColor(getResources().getColor(R.color.mediachooser_default_theme));
                completeNumButton.setTextColor(getResources().getColor(R.color.mediachooser_default_theme));
            } catch (Exception ignored) {
            }

            previewButton.setEnabled(true);
            completeButton.setEnabled(true);
            completeNumButton.setEnabled(true);
        }
    }

    /**
     * Fades the album container's black background over 300 ms, in when show is true and out
     * otherwise.
     */
    public void animateAlbumBackground(final boolean show) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animateFactor = show ? (Float) animation.getAnimatedValue()
                        : 1.0F - (Float) animation.getAnimatedValue();
                // The peak alpha is 40% of 255, about 102, so the dim layer never fully hides the
                // grid.
                int alpha = (int) (animateFactor * 255.0F * 0.4F);
                albumContainer.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            }
        });
        animator.setDuration(300L);
        animator.start();
    }

    public void setTakePhotoForegroundVisible(boolean visible) {
        ViewUtils.setVisibilityIfChanged(takePhotoForegroundView, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Request codes: 1 is a photo capture, 4 a video recording, 2 the image preview, 3 the video
     * preview and 5 a crop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A confirmed capture is scanned into the media store, added in front of the grid and
        // selected after everything already chosen, then handled by ResultCallback once any
        // copying is done. Errors are logged, not thrown.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            EventLogger.logEvent(getActivity(), eventName, "confirm_shoot", 0L, 0L, extJson);
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                Uri uri = photoUri;
                if (uri != null) {
                    try {
                        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        scanIntent.setData(uri);
                        activity.sendBroadcast(scanIntent);
                    } catch (Exception ex) {
                        Logger2.logError("MediaChooserFragment", ex.toString());
                    }

                    try {
                        ImageInfo info = new ImageInfo();
                        String path = uri.getPath();
                        info.setImagePath(path);
                        // The new picture goes to index 0 and the visible window grows by one so
                        // it shows at once.
                        mediaItems.add(0, info);
                        loadVisibleItems(visibleCount + 1);
                        imageAdapter.notifyDataSetChanged();
                        // The list holds the paths of the current attachments followed by the new
                        // path, so syncSelection keeps the earlier picks in order and adds the
                        // capture last.
                        ArrayList<String> images = new ArrayList<>();
                        Intent resultData = new Intent();
                        resultData.putStringArrayListExtra("extra_images", images);
                        List<MediaAttachment> attachList = attachmentHolder.getAttachments().getMediaAttachments();
                        for (int i = 0; i < attachList.size(); i++) {
                            images.add(attachList.get(i).getAttachmentPath(getContext()));
                        }
                        images.add(path);
                        syncSelection(resultData.getStringArrayListExtra("extra_images"));
                        runAfterMediaCheck(new ResultCallback(this, info, resultData));
                    } catch (Exception ex) {
                        Logger2.logError("MediaChooserFragment", ex.toString());
                    }
                }
            }
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            // A recorded video is scanned, then its path, id and size are read back through a
            // query on its URI. An empty path leaves the grid unchanged and the callback receives
            // null; any failure, including an empty cursor, is caught and printed.
            Uri uri = videoUri;
            try {
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                scanIntent.setData(uri);
                getActivity().sendBroadcast(scanIntent);
                String[] projection = {"_id", "_data", "_size"};
                Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
                int dataIndex = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                String videoPath = cursor.getString(dataIndex);
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                long size = cursor.getLong(cursor.getColumnIndex("_size"));
                VideoItem info;
                if (!StringUtils.isEmpty(videoPath)) {
                    info = new VideoItem();
                    info.setId(id);
                    info.setVideoPath(videoPath);
                    info.setDateTaken(System.currentTimeMillis());
                    info.size = size;
                    mediaItems.add(0, info);
                    loadVisibleItems(visibleCount + 1);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    info = null;
                }

                // As with a photo, the earlier attachments come first and the new video last, so
                // syncSelection keeps their order.
                ArrayList<String> images = new ArrayList<>();
                Intent resultData = new Intent();
                resultData.putStringArrayListExtra("extra_images", images);
                List<MediaAttachment> attachList = attachmentHolder.getAttachments().getMediaAttachments();
                for (int i = 0; i < attachList.size(); i++) {
                    images.add(attachList.get(i).getAttachmentPath(getContext()));
                }
                images.add(videoPath);
                syncSelection(resultData.getStringArrayListExtra("extra_images"));
                runAfterMediaCheck(new SelectionResultCallback(this, info, resultData));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Preview confirmed: pictures edited there are appended to mediaItems, the returned
            // paths become the selection, and the screen then finishes with the same result logic
            // as finishSelection, reusing the preview's intent.
            Serializable editedImages = data.getSerializableExtra("extra_edited_images_image_info");
            if (editedImages instanceof HashMap) {
                for (Object object : ((HashMap) editedImages).values()) {
                    if (object instanceof ImageInfo) {
                        mediaItems.add((ImageInfo) object);
                    }
                }
            }
            syncSelection(data.getStringArrayListExtra("extra_images"));
            runAfterMediaCheck(new FinishCallback() {
                @Override
                public void onFinish() {
                    if (isCommentPage()) {
                        logDoneEvent();
                        BusProvider.post(new StringListHolder(getSelectedPaths(true)));
                        finishActivity();
                    } else {
                        data.putStringArrayListExtra("extra_images", getSelectedPaths(true));
                        data.putExtra("media_attachment_list", attachmentHolder.getAttachments());
                        putEnterExtras(data);
                        finishWithResult(-1, data);
                        finishActivity();
                    }
                }
            });
        } else if (requestCode == 2 && resultCode == Activity.RESULT_CANCELED && data != null) {
            // Preview dismissed: each edited picture replaces the item it was made from, found by
            // path or URI string, after that item's flag, attachment and adapter path are cleared.
            // The returned paths are then applied so the grid reflects what the preview last
            // showed.
            Serializable editedImages = data.getSerializableExtra("extra_edited_images_image_info");
            if (editedImages instanceof HashMap) {
                for (Object object : ((HashMap) editedImages).values()) {
                    if (object instanceof ImageInfo) {
                        ImageInfo imageInfo = (ImageInfo) object;
                        String fromPath = imageInfo.getFromImage();
                        ArrayList<ImageSource> items = mediaItems;
                        int index = -1;
                        if (fromPath != null && items != null) {
                            for (int i = 0; i < items.size(); i++) {
                                if (Objects.equals(items.get(i).getShowImagePath(), fromPath)
                                        || Objects.equals(items.get(i).getUri().toString(), fromPath)) {
                                    index = i;
                                    break;
                                }
                            }
                        }

                        if (index >= 0 && index < mediaItems.size()) {
                            ImageSource currentChooseImage = mediaItems.get(index);
                            currentChooseImage.setSelect(false);
                            attachmentHolder.removeAttachment(currentChooseImage.getShowImagePath());
                            AlbumGridAdapter adapter = selectionManager;
                            String showImagePath = currentChooseImage.getShowImagePath();
                            if (!TextUtils.isEmpty(showImagePath)) {
                                int pathIndex = adapter.selectedPaths.indexOf(showImagePath);
                                if (pathIndex >= 0 && pathIndex < adapter.selectedPaths.size()) {
                                    adapter.selectedPaths.remove(showImagePath);
                                }
                            }
                            mediaItems.set(index, imageInfo);
                        }
                    }
                }
                // Rebuilding the same window refreshes visibleItems, so replaced entries show
                // their edited image.
                loadVisibleItems(visibleCount);
            }

            ArrayList<String> images = data.getStringArrayListExtra("extra_images");
            if (images != null) {
                syncSelection(images);
                selectionManager.notifyDataSetChanged();
            }
            updateCompleteButton(false);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            EventLogger.logEvent(getActivity(), eventName, "cancel_shoot", 0L, 0L, extJson);
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // The video preview confirmed: its selection is applied and the chooser finishes.
            ArrayList<String> images = data.getStringArrayListExtra("extra_images");
            if (images != null) {
                syncSelection(images);
            }
            finishSelection();
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            // A cropped picture is added to the manager as a new attachment by its URI, and the
            // chooser finishes.
            String uri = data.getStringExtra("uri");
            PicAttachment picAttachment = new PicAttachment();
            picAttachment.setOriginImageUri(uri);
            attachmentHolder.getAttachments().getMediaAttachments().add(picAttachment);
            finishSelection();
        }

        // Every request code, handled here or not, is passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates the type-style layout when the host asks for it, else the default layout, and looks
     * up the views. The complete, count and selected-count views come from inside the action bar.
     * Buttons start disabled until updateCompleteButton sets them from the selection.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId;
        if (getMediaChooserActivity() != null && getMediaChooserActivity().useTypeStyle) {
            useTypeStyle = true;
            layoutId = R.layout.tab_of_local_image_fragment;
        } else {
            layoutId = R.layout.new_media_chooser_fragment;
        }
        View view = inflater.inflate(layoutId, container, false);

        previewButton = view.findViewById(R.id.preview_btn);
        titleBar = view.findViewById(R.id.title_bar);
        completeButton = titleBar.findViewById(R.id.complete_btn);
        completeNumButton = titleBar.findViewById(R.id.complete_num_btn);
        selectCountText = titleBar.findViewById(R.id.show_select_count);
        albumContainer = view.findViewById(R.id.album_container);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        albumNoneText = view.findViewById(R.id.album_none);
        topDivider = view.findViewById(R.id.top_layout_divider);
        bottomDivider = view.findViewById(R.id.bottom_layout_divider);
        ViewStub guideStub = view.findViewById(R.id.author_tips_stub);
        bottomTipsText = view.findViewById(R.id.bottom_bar_tips);
        originChecker = view.findViewById(R.id.origin_checker);
        originText = view.findViewById(R.id.tv_origin);
        originSizeText = view.findViewById(R.id.tv_origin_size);
        originWrapper = view.findViewById(R.id.origin_wrapper_ll);
        rootLayout = view.findViewById(R.id.media_chooser_root);
        // Routes action bar events such as the album button to this fragment's ActionListener
        // methods.
        titleBar.listener = this;
        previewButton.setEnabled(false);
        previewButton.setPressed(false);
        completeButton.setEnabled(false);
        completeButton.setPressed(false);
        completeNumButton.setEnabled(false);
        completeNumButton.setPressed(false);
        return view;
    }

    /**
     * Besides unregistering from the bus, clears the shared preview list and this chooser's
     * checkers, since MediaSelection's list is shared between screens.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
        MediaSelection.getInstance().previewItems.clear();
        mediaFilter.checkers.clear();
    }

    @Override
    public void onResume() {
        // justUpdateStatus true refreshes the buttons after returning from another screen without
        // pushing the count to the host.
        updateCompleteButton(true);
        super.onResume();
    }

    /**
     * Wires the whole screen: arguments and config, the grid and its adapters, checkers, camera
     * header, album list, buttons and the original-image row. It then requests storage permission,
     * and the bucket and album loads start only once it is granted. Without arguments the activity
     * is finished at once.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy, so bus events reach the fragment only
        // while it exists.
        BusProvider.register(this);

        boolean loadSuccess = false;

        Bundle argument = getArguments();
        if (argument != null) {
            noGifMode = argument.getBoolean("key_no_gif_mode", false);
            // max_image_count, default 9, is used only to build the default config below.
            int count = argument.getInt("max_image_count", 9);
            eventName = argument.getString("event_name");
            enterType = argument.getString("enter_type");
            fromQrScan = argument.getBoolean("from_qr_scan", false);
            // A QR-scan chooser finishes on the first pick, so the complete buttons are hidden.
            if (fromQrScan) {
                completeButton.setVisibility(View.INVISIBLE);
                completeNumButton.setVisibility(View.INVISIBLE);
            }

            // A host that implements JsonDataProvider supplies the event JSON; otherwise
            // gd_ext_json is parsed, and a failed parse leaves extJson null.
            if (getActivity() instanceof JsonDataProvider) {
                extJson = ((JsonDataProvider) getActivity()).toJson();
            } else {
                try {
                    extJson = new JSONObject(argument.getString("gd_ext_json", ""));
                } catch (Exception ignored) {
                }
            }

            // Guarantees a non-null extJson, which the event calls and buildEventExtra read later.
            if (extJson == null) {
                extJson = new JSONObject();
            }

            gdExtJson = argument.getString("gd_ext_json");
            // Without a passed config a default is built: camera tile on, multi-select on, image
            // mode 1, a video cap of 1, mix mode and the mutex off, and maxImageCount from
            // max_image_count.
            config = argument.getParcelable("media_chooser_config");
            if (config == null) {
                ImageChooserConfig defaultConfig = new ImageChooserConfig();
                defaultConfig.showCamera = true;
                defaultConfig.showGif = true;
                defaultConfig.maxImageCount = count;
                defaultConfig.minImageCount = 1;
                defaultConfig.minSelectCount = 1;
                defaultConfig.maxVideoDuration = 900000;
                defaultConfig.minVideoDuration = 3000;
                defaultConfig.maxFileSize = 262144000;
                defaultConfig.enableMultiSelect = false;
                defaultConfig.enablePreview = false;
                defaultConfig.maxSelectCount = 9;
                defaultConfig.enableCompress = false;
                defaultConfig.maxVideoCount = 0;
                defaultConfig.minVideoCount = 0;
                config = defaultConfig;
            }

            computeMaxCount(config);
            showEastIcon = argument.getBoolean("show_east_ic");
            ownerKey = argument.getString("owner_key");
            originChooseEnabled = argument.getBoolean("origin_choose_enable");
            originDefaultChoose = argument.getBoolean("origin_default_choose");
            bottomTips = argument.getString("bottom_bar_tips");
            minImageCount = argument.getInt("min_image_count", 1);
            veImageEditable = argument.getBoolean("ve_image_editable", false);
            // Earlier picks are kept only when they arrive as an AttachmentList; BucketLoadTask
            // restores them on the first load.
            Serializable serializable = argument.getSerializable("extra_media_selected_attachment_list");
            if (serializable instanceof AttachmentList) {
                selectedAttachments = (AttachmentList) serializable;
            }

            // Crop settings are read here and used by onItemPreview when commitActionIsOne is set.
            commitActionIsOne = argument.getInt("commit_btn_action", 0) == 1;
            cropFollowPicture = argument.getBoolean("crop_follow_picture_size");
            cropRatio = argument.getIntArray("key_crop_ratio");
            // Without the service pageSize stays 0 and paging is off.
            IMediaChooserDepend depend = ServiceLocator.getService(IMediaChooserDepend.class);
            if (depend != null) {
                pageSize = depend.getImagePickerPageSize();
            }
            loadSuccess = true;
        }

        if (!loadSuccess) {
            finishActivity();
            return;
        }

        // The QR-scan layout has no grid, so one is built in code with 4 columns and 2dp spacing
        // below the top divider and inserted as child 3.
        if (fromQrScan) {
            gridView = new GridView(getContext());
            gridView.setId(R.id.image_gridview);
            RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gridParams.addRule(RelativeLayout.BELOW, R.id.top_layout_divider);
            gridView.setLayoutParams(gridParams);
            gridView.setNumColumns(4);
            gridView.setHorizontalSpacing((int) ViewUtils.dpToPx(getContext(), 2.0F));
            gridView.setVerticalSpacing((int) ViewUtils.dpToPx(getContext(), 2.0F));
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).addView(gridView, 3);
            }
        } else {
            gridView = view.findViewById(R.id.image_gridview);
        }
        // The shared manager must be assigned before the adapter, the buttons or the loads read
        // it.
        attachmentHolder = AttachmentManager.getInstance();
        if (fromQrScan) {
            bottomLayout.setVisibility(View.GONE);
        }

        // Video mode logs its enter event and hides the preview button.
        if (config.minSelectCount == 2) {
            EventLogger.logEvent(getActivity(), eventName, "enter", 0L, 0L, extJson);
            ViewUtils.setVisibilityIfChanged(previewButton, View.GONE);
        }

        if (config.minSelectCount == 1) {
            EventLogger.logEvent(getActivity(), eventName, "local_album", 0L, 0L, extJson);
        }

        // Checker order matters since loadVisibleItems stops at the first rejection: file
        // existence, then the minimum duration in video mode, the upload validator, the image-type
        // check when GIFs are excluded, and resolution last.
        mediaFilter.addChecker(new FileExistenceChecker());
        if (config.minSelectCount == 2) {
            mediaFilter.addChecker(new VideoMinDurationChecker());
        }

        mediaFilter.addChecker(new UploadMediaValidator(getActivity(), config));
        if (noGifMode) {
            mediaFilter.addChecker(new ImageTypeChecker());
        }

        mediaFilter.addChecker(new ImageResolutionChecker(config));
        // Type style dims unselected cells, and crop mode hides the checkboxes, since a tap crops
        // instead of selecting.
        AlbumGridAdapter gridAdapter = new AlbumGridAdapter(view.getContext(), this, config, fromQrScan);
        selectionManager = gridAdapter;
        gridAdapter.callback = new ChooserHolder(this);
        gridAdapter.dimUnselectedItems = useTypeStyle;
        if (commitActionIsOne) {
            gridAdapter.showCheckbox = false;
        }

        HeaderFooterAdapter headerAdapter = new HeaderFooterAdapter(selectionManager);
        imageAdapter = headerAdapter;
        // Modes 1 and 4 get a photo tile that opens the camera; any other mode gets a video tile
        // with a video icon and label that starts recording.
        if (config.showCamera) {
            int mode = config.minSelectCount;
            if (mode != 1 && mode != 4) {
                ViewGroup grid = gridView;
                View takePhotoView = LayoutInflater.from(grid.getContext()).inflate(R.layout.new_item_take_photo, grid, false);
                View foregroundView = takePhotoView.findViewById(R.id.forground_view);
                takePhotoForegroundView = foregroundView;
                if (useTypeStyle) {
                    foregroundView.setBackgroundColor(Color.parseColor("#7FFFFFFF"));
                }

                ImageView cameraImage = takePhotoView.findViewById(R.id.camera_img);
                Context context = getContext();
                cameraImage.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.video_icon));
                ((TextView) takePhotoView.findViewById(R.id.take_photo_tv)).setText(getString(R.string.take_videos));
                takePhotoView.setOnClickListener(new RecordVideoClickListener(this));
                // The contains check keeps the header from being added twice to the same adapter.
                if (!headerAdapter.headers.contains(takePhotoView)) {
                    headerAdapter.headers.add(takePhotoView);
                    headerAdapter.notifyDataSetChanged();
                }
            } else {
                ViewGroup grid = gridView;
                View takePhotoView = LayoutInflater.from(grid.getContext()).inflate(R.layout.new_item_take_photo, grid, false);
                View foregroundView = takePhotoView.findViewById(R.id.forground_view);
                takePhotoForegroundView = foregroundView;
                if (useTypeStyle) {
                    foregroundView.setBackgroundColor(Color.parseColor("#7FFFFFFF"));
                }

                takePhotoView.setOnClickListener(new TakePhotoClickListener(this));
                if (!headerAdapter.headers.contains(takePhotoView)) {
                    headerAdapter.headers.add(takePhotoView);
                    headerAdapter.notifyDataSetChanged();
                }
            }
        }

        gridView.setAdapter(imageAdapter);
        // Grid clicks go through the debounced listener to onItemPreview; selection happens
        // through the adapter's SelectListener callback onItemSelected.
        gridView.setOnItemClickListener(itemClickListener);
        titleBar.setTitle("手机相册");
        albumList = albumContainer.findViewById(android.R.id.list);
        ViewGroup.LayoutParams listParams = albumList.getLayoutParams();
        if (listParams != null) {
            // The album list takes 66% of the screen height; a 2000 px screen gives 1320 px.
            listParams.height = (int) (ViewUtils.getScreenHeight(getActivity()) * 0.66);
            albumList.setLayoutParams(listParams);
        }

        albumAdapter = new AlbumListAdapter(getContext());
        albumAdapter.setItems(new ArrayList<MediaContentUris.AlbumInfo>(albums));
        // DoneClickListener handles taps on the dimmed container around the list.
        albumContainer.setOnClickListener(new DoneClickListener(this));
        albumList.setOnItemClickListener(new AlbumItemClickListener(this));
        albumList.setAdapter(albumAdapter);
        albumList.setDivider(null);
        // The compact title style hides the cancel icon, sets the album button's text to 14dp,
        // recomputing its font metrics and ellipsis width, and makes the bar 43dp high.
        if (showEastIcon) {
            MediaChooserActionBar bar = titleBar;
            bar.cancelImage.setVisibility(View.GONE);
            MediaChooserDrawableButton button = bar.albumButton;
            int textSize = (int) ViewUtils.dpToPx(button.getContext(), 14.0F);
            if (button.textSize != textSize) {
                button.textSize = textSize;
                button.textPaint.setTextSize(textSize);
                button.fontMetrics = button.textPaint.getFontMetricsInt();
                button.ellipsisWidth = ViewUtils.ceilToInt(button.textPaint.measureText(String.valueOf('…')));
                button.requestLayout();
            }
            RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) bar.getLayoutParams();
            barParams.height = (int) ViewUtils.dpToPx(bar.getContext(), 43.0F);
            bar.setLayoutParams(barParams);
        }

        previewButton.setOnClickListener(new PreviewClickListener(this));
        completeButton.setOnClickListener(new SubmitClickListener(this));
        completeNumButton.setOnClickListener(new CancelClickListener(this));
        // Sets the button state from any selection the shared manager already holds.
        updateCompleteButton(false);
        // Both grants are needed before anything loads; on denial nothing loads and the grid stays
        // empty.
        PermissionManager.getInstance().requestPermissions(this,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                new PermissionRequester() {
            @Override
            public void onAllGranted() {
                // 4096: all media, 4097: all videos, 4098: all images
                int bucket = 4098;
                // Mode 4 loads all media, mode 2 all videos, and mode 1 or any other mode all
                // images; the compact title style also gets the matching title.
                int mode = config.minSelectCount;
                if (mode == 4) {
                    bucket = 4096;
                    if (showEastIcon) {
                        titleBar.setIcTitle(getString(R.string.album_bucket_title_media));
                    }
                } else if (mode == 1) {
                    if (showEastIcon) {
                        titleBar.setIcTitle(getString(R.string.album_bucket_title_image));
                    }
                } else if (mode == 2) {
                    bucket = 4097;
                    if (showEastIcon) {
                        titleBar.setIcTitle(getString(R.string.album_bucket_title_video));
                    }
                }

                // The first bucket and the album list load in parallel on the task pool.
                loadBucket(bucket);
                loadBuckets();
            }

            @Override
            public void onPermissionDenied(String permission) {
            }
        });
        // With the compact title style the fragment's own complete and count views are hidden and
        // the fields are pointed at the host activity's, so later updates reach the host's views;
        // completeNumButton stays local.
        if (showEastIcon) {
            TextView button = completeButton;
            if (button != null) {
                button.setVisibility(View.GONE);
                selectCountText.setVisibility(View.GONE);
            }
            MediaChooserActivity activity = getMediaChooserActivity();
            if (activity != null) {
                completeButton = activity.completeBtn;
                selectCountText = activity.selectCountView;
            }
        }

        if (!TextUtils.isEmpty(bottomTips)) {
            bottomTipsText.setText(bottomTips);
        }

        // When enabled, the original-image row starts in its default state, and each tap logs the
        // change, posts the new state on the bus and updates the total size.
        if (originChooseEnabled) {
            ViewUtils.setVisibilityIfChanged(originWrapper, View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(originChecker, View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(originText, View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(originSizeText, View.VISIBLE);
            originChecker.setCheck(originDefaultChoose);
            originChecker.setThemeColor(R.color.mediachooser_default_theme);
            DebouncedClickListener listener = new DebouncedClickListener() {
                @Override
                public void onClicked(View v) {
                    boolean check = originChecker.getCheck();
                    Bundle bundle = new Bundle();
                    // status holds the state being left: a checked box logs "0" and becomes
                    // unchecked, an unchecked box logs "1" and becomes checked.
                    bundle.putString("status", check ? "0" : "1");
                    bundle.putString("entrance", extJson.optString("entrance"));
                    bundle.putString("multi_publisher_type", ownerKey);
                    AppLogNewUtils.onEventV3Bundle("original_image_click", bundle);
                    originalImageClicked = true;
                    boolean newCheck = !check;
                    BusProvider.post(new FlagHolder(newCheck));
                    originChecker.setCheck(newCheck);
                    updateTotalSize();
                }
            };
            originWrapper.setOnClickListener(listener);
        } else {
            ViewUtils.setVisibilityIfChanged(originWrapper, View.GONE);
            ViewUtils.setVisibilityIfChanged(originChecker, View.GONE);
            ViewUtils.setVisibilityIfChanged(originText, View.GONE);
            ViewUtils.setVisibilityIfChanged(originSizeText, View.GONE);
        }

        completeButton.setTextColor(getResources().getColor(R.color.mediachooser_default_theme));
        completeNumButton.setTextColor(getResources().getColor(R.color.mediachooser_default_theme));
        String brand = Build.BRAND;
        if (brand == null) {
            brand = "";
        }

        // A few device brands get the normal typeface on the complete buttons; a null brand is
        // treated as empty and matches none.
        boolean useNormalTypeface = brand.equalsIgnoreCase("Honor") || brand.equalsIgnoreCase("huawei") || brand.equalsIgnoreCase("samsung");
        if (useNormalTypeface) {
            if (completeButton != null) {
                completeButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            if (completeNumButton != null) {
                completeNumButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        // The loading dialog, which runAfterMediaCheck needs when copying is on, is only created
        // while the host activity is alive.
        Activity hostActivity = getActivity();
        if (hostActivity != null && !hostActivity.isFinishing()) {
            loadingDialogHolder = new LoadingDialogHelper(getActivity(), null);
            GridView grid = gridView;
            // The fling tracker calls loadMoreIfNeeded through refreshState and replaces the
            // idle-scroll listener below.
            if (grid != null && config.minSelectCount == 4 && GlobalSettings.enabled) {
                gridScrollLoader = new FlingSpeedTracker(hostActivity, grid, new FlingSpeedTracker.SpeedListener() {
                    @Override
                    public AlbumGridAdapter getAdapter() {
                        return selectionManager;
                    }

                    @Override
                    public void refreshState() {
                        loadMoreIfNeeded();
                    }
                });
            }
        }

        // Without the tracker, more items are checked for only when scrolling stops.
        if (gridScrollLoader == null) {
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        loadMoreIfNeeded();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    public void logShootEvent() {
        if ("comment".equals(enterType)) {
            Bundle bundle = new Bundle();
            bundle.putString("enter_type", enterType);
            AppLogNewUtils.onEventV3Bundle("image_choose_page_shoot", bundle);
        }
    }

    /**
     * Starts loading one bucket on the task pool and records its id for BucketLoadTask. The
     * all-videos bucket gets 3dp spacing, a hidden bottom bar and divider, and no bottom margin on
     * the grid.
     */
    public void loadBucket(int bucketId) {
        if (bucketId == 4097) {
            GridView grid = gridView;
            if (grid != null) {
                grid.setHorizontalSpacing((int) ViewUtils.dpToPx(getActivity(), 3.0F));
                gridView.setVerticalSpacing((int) ViewUtils.dpToPx(getActivity(), 3.0F));
                ViewUtils.setVisibilityIfChanged(bottomLayout, View.GONE);
                ViewUtils.setVisibilityIfChanged(bottomDivider, View.GONE);
                ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                    params.bottomMargin = 0;
                    gridView.setLayoutParams(params);
                }
            }
        }

        currentBucketMode = bucketId;
        TaskExecutor.INSTANCE.executeOnPool(new BucketLoadTask(this), new Integer[]{bucketId});
    }

    /**
     * Reports this tab as selected every time; setSelected below does nothing.
     */
    @Override
    public boolean isSelected() {
        return true;
    }

    @Override
    public void setSelected(boolean isSelected) {
    }

    public void onItemCheckChanged(ImageSource item, boolean selected) {
    }

    /**
     * Called by runAfterMediaCheck once copying is done, or at once when copying is off.
     */
    public interface FinishCallback {
        void onFinish();
    }

    /**
     * Loads the album list for the current mode in the background. Both steps fetch the fragment
     * from the weak reference and stop when it is gone or inactive.
     */
    public static class AlbumLoadTask extends WeakReferenceTask {
        public AlbumLoadTask(MediaChooserFragment fragment) {
            super(fragment);
        }

        @Override
        public Object doInBackground(Object[] params) {
            MediaChooserFragment fragment = (MediaChooserFragment) getWeakObject();
            List<AlbumBucket> buckets = null;
            if (fragment != null && fragment.isActive()) {
                int mode = fragment.config.minSelectCount;
                // An unknown mode falls back to the mixed-media album query.
                buckets = mode == 4 ? MediaContentUris.queryMediaAlbums(fragment.getActivity())
                        : mode == 1 ? MediaContentUris.queryImageAlbums(fragment.getActivity(), true)
                        : mode == 2 ? MediaContentUris.queryVideoAlbums(fragment.getActivity(), true)
                        : MediaContentUris.queryMediaAlbums(fragment.getActivity());
            }
            return buckets;
        }

        /**
         * On the main thread, replaces albums with the non-empty ones and gives the adapter a new
         * copy; a null result leaves the old list.
         */
        @Override
        public void onPostExecute(Object result) {
            List list = (List) result;
            super.onPostExecute(list);
            MediaChooserFragment fragment = (MediaChooserFragment) getWeakObject();
            if (fragment != null && list != null && fragment.isActive()) {
                fragment.albums.clear();
                for (int i = 0; i < list.size(); i++) {
                    if (((AlbumBucket) list.get(i)).getCount() != 0) {
                        fragment.albums.add((AlbumBucket) list.get(i));
                    }
                }
                // A new list is passed so later changes to albums do not reach the adapter until
                // the next setItems.
                fragment.albumAdapter.setItems(new ArrayList<MediaContentUris.AlbumInfo>(fragment.albums));
            }
        }
    }

    /**
     * Loads the items of one bucket in the background and shows them on the main thread. The first
     * run also restores earlier picks into the shared manager and may wait briefly on the host's
     * loadLatch.
     */
    public static class BucketLoadTask extends WeakReferenceTask {
        public BucketLoadTask(MediaChooserFragment fragment) {
            super(fragment);
        }

        /**
         * Bucket ids 4096, 4097 and 4098 load all media, all videos and all images; any other id
         * is an album loaded by the current mode, with mixed media as the fallback.
         */
        @Override
        public Object doInBackground(Object[] params) {
            Integer[] bucketIds = (Integer[]) params;
            MediaChooserFragment fragment = (MediaChooserFragment) getWeakObject();
            if (fragment != null && bucketIds.length >= 1 && fragment.isActive()) {
                int bucketId = bucketIds[0];
                List<ImageSource> bucketData;
                if (bucketId == 4096) {
                    bucketData = BucketType.MEDIA_ALL.getBucketData(fragment.getActivity(), bucketId);
                } else if (bucketId == 4097) {
                    bucketData = BucketType.VIDEO_ALL.getBucketData(fragment.getActivity(), bucketId);
                } else if (bucketId == 4098) {
                    bucketData = BucketType.IMAGE_ALL.getBucketData(fragment.getActivity(), bucketId);
                } else {
                    int mode = fragment.config.minSelectCount;
                    if (mode == 4) {
                        bucketData = BucketType.MEDIA.getBucketData(fragment.getActivity(), bucketId);
                    } else if (mode == 1) {
                        bucketData = BucketType.IMAGE.getBucketData(fragment.getActivity(), bucketId);
                    } else if (mode == 2) {
                        bucketData = BucketType.VIDEO.getBucketData(fragment.getActivity(), bucketId);
                    } else {
                        bucketData = null;
                    }
                    if (bucketData == null) {
                        bucketData = BucketType.MEDIA.getBucketData(fragment.getActivity(), bucketId);
                    }
                }

                if (bucketData != null && fragment.attachmentHolder != null) {
                    // On the first load only, each earlier attachment is matched to at most one
                    // item of the bucket. A match becomes a new attachment; an attachment with no
                    // match goes to extraAttachments. An empty bucket or no earlier picks matches
                    // nothing.
                    if (!fragment.bucketInitDone) {
                        AttachmentList selectedList = fragment.selectedAttachments;
                        AttachmentList extraList = fragment.extraAttachments;
                        ArrayList<ImageSource> matchedItems = new ArrayList<>();
                        if (!bucketData.isEmpty() && selectedList != null && selectedList.size() > 0) {
                            ArrayList<String> matchedPaths = new ArrayList<>();
                            for (MediaAttachment attachment : selectedList.getMediaAttachments()) {
                                ImageSource match = null;
                                for (ImageSource info : bucketData) {
                                    boolean same;
                                    // A picture matches on the same path, or on the same positive
                                    // id. Failing both, it matches an item whose path equals the
                                    // attachment's fromImage or originImage, as set when a copy or
                                    // edit replaced the path.
                                    if (attachment instanceof PicAttachment) {
                                        PicAttachment pic = (PicAttachment) attachment;
                                        if (!Objects.equals(info.getShowImagePath(), pic.getOriginImageUri())) {
                                            int id = pic.id;
                                            same = id > 0 && id == info.getId();
                                        } else {
                                            same = true;
                                        }
                                        if (!same) {
                                            String fromImage = pic.getFromImage();
                                            if (fromImage == null) {
                                                fromImage = "";
                                            }
                                            String originImage = pic.getOriginImage();
                                            if (originImage == null) {
                                                originImage = "";
                                            }
                                            if (info.getShowImagePath().length() > 0) {
                                                same = Objects.equals(info.getShowImagePath(), fromImage)
                                                        || Objects.equals(info.getShowImagePath(), originImage);
                                            }
                                            // An item matched through fromImage or originImage is
                                            // rewritten to show the attachment's current image,
                                            // with an empty thumbnail, the attachment's extra and
                                            // id 0, so later steps treat it as an edited file.
                                            if (same && info instanceof ImageInfo) {
                                                ImageInfo imageInfo = (ImageInfo) info;
                                                imageInfo.setImagePath(pic.getOriginImageUri());
                                                imageInfo.setThumbImagePath("");
                                                imageInfo.setFromImage(pic.getFromImage());
                                                imageInfo.setOriginImage(pic.getOriginImage());
                                                info.extra = pic.extra;
                                                imageInfo.setId(0);
                                            }
                                        }
                                    } else if (attachment instanceof VideoAttachment) {
                                        // A video matches only on an equal path.
                                        same = Objects.equals(info.getShowImagePath(), ((VideoAttachment) attachment).getVideoPath());
                                    } else {
                                        same = false;
                                    }
                                    if (same) {
                                        match = info;
                                        break;
                                    }
                                }

                                // Two attachments matching the same item path restore it once.
                                if (match != null) {
                                    if (!matchedPaths.contains(match.getShowImagePath())) {
                                        matchedItems.add(match);
                                        matchedPaths.add(match.getShowImagePath());
                                    }
                                } else if (extraList != null) {
                                    List<MediaAttachment> extras = extraList.getMediaAttachments();
                                    if (extras != null) {
                                        extras.add(attachment);
                                    }
                                }
                            }
                        }

                        // Unmatched earlier picks take up image slots: maxImageCount becomes
                        // getMaxCount() minus their number, so 9 and 2 extras give 7.
                        if (fragment.extraAttachments.size() > 0) {
                            int remaining = fragment.config.getMaxCount() - fragment.extraAttachments.size();
                            ImageChooserConfig config = fragment.config;
                            config.maxImageCount = remaining;
                            fragment.computeMaxCount(config);
                        }

                        // Attachments are added in the order of the earlier list; null picture
                        // attachments are skipped.
                        for (ImageSource item : matchedItems) {
                            if (item instanceof VideoItem) {
                                VideoAttachment attachment = VideoAttachment.createVideoAttachment((VideoItem) item);
                                fragment.attachmentHolder.addVideoAttachment(attachment);
                                continue;
                            }
                            if (item instanceof ImageInfo) {
                                PicAttachment attachment = PicAttachment.createImageAttachment((ImageInfo) item);
                                AttachmentManager manager = fragment.attachmentHolder;
                                if (attachment != null) {
                                    manager.getAttachments().getMediaAttachments().add(attachment);
                                }
                            }
                        }
                    }

                    ImageChooserConfig config = fragment.config;
                    // Outside video mode the task waits up to 500 ms on the host activity's
                    // loadLatch; a timeout or interruption just lets the load go on.
                    if (config != null && config.minSelectCount != 2) {
                        try {
                            MediaChooserActivity activity = fragment.getMediaChooserActivity();
                            if (activity != null) {
                                activity.loadLatch.await(500L, TimeUnit.MILLISECONDS);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    return bucketData;
                }
            }
            return null;
        }

        /**
         * Shows the bucket on the main thread: marks items the manager already holds, resets
         * mediaItems and the visible window, sets the empty and bottom-bar visibility, and loads
         * the first page. A null result or inactive fragment only highlights the title bar.
         */
        @Override
        public void onPostExecute(Object result) {
            List list = (List) result;
            super.onPostExecute(list);
            MediaChooserFragment fragment = (MediaChooserFragment) getWeakObject();
            if (fragment == null) {
                return;
            }

            if (list == null || !fragment.isActive()) {
                fragment.titleBar.setHighlighted(true);
                return;
            }

            // For each attachment, the first item with the same non-empty path is marked selected
            // in both the item and the adapter.
            for (MediaAttachment attachment : fragment.attachmentHolder.getAttachments().getMediaAttachments()) {
                for (Object object : list) {
                    ImageSource item = (ImageSource) object;
                    String itemPath = item.getShowImagePath();
                    if (!TextUtils.isEmpty(itemPath) && itemPath.equals(attachment.getAttachmentPath(fragment.getContext()))) {
                        fragment.selectionManager.updateSelectedPath(true, itemPath);
                        item.setSelect(true);
                        break;
                    }
                }
            }

            // The first completed load refreshes the buttons and, while the view is valid, seeds
            // the shared preview list with the whole bucket.
            if (!fragment.bucketInitDone) {
                fragment.bucketInitDone = true;
                fragment.updateCompleteButton(false);
                if (fragment.isViewValid()) {
                    MediaSelection selection = MediaSelection.getInstance();
                    selection.previewItems.clear();
                    selection.previewItems.addAll(list);
                }
            }

            fragment.mediaItems.clear();
            fragment.mediaItems.addAll(list);
            // Starting from 0 makes loadVisibleItems check the new list from the beginning.
            fragment.visibleCount = 0;
            int mode = fragment.currentBucketMode;
            // The title bar is highlighted when one of the all-videos or all-images buckets turns
            // out empty.
            if (mode == 4097 || mode == 4098) {
                fragment.titleBar.setHighlighted(fragment.mediaItems.size() == 0);
            }

            // The empty-album event is logged only for image mode and only before the first load
            // has finished.
            if (fragment.mediaItems.size() == 0 && fragment.config.minSelectCount == 1 && !fragment.loadedOnce) {
                EventLogger.logEvent(fragment.getActivity(), fragment.eventName, "local_album_none", 0L, 0L, fragment.extJson);
            }

            ViewUtils.setVisibilityIfChanged(fragment.albumNoneText, fragment.mediaItems.size() == 0 ? View.VISIBLE : View.GONE);

            // The bottom bar stays hidden for QR scan, type style and empty lists, and video mode
            // hides it with its divider as well.
            if (fragment.fromQrScan) {
                ViewUtils.setVisibilityIfChanged(fragment.bottomLayout, View.GONE);
            } else if (fragment.useTypeStyle) {
                ViewUtils.setVisibilityIfChanged(fragment.bottomLayout, View.GONE);
            } else {
                ViewUtils.setVisibilityIfChanged(fragment.bottomLayout, fragment.mediaItems.size() == 0 ? View.GONE : View.VISIBLE);
            }

            if (fragment.config.minSelectCount == 2) {
                ViewUtils.setVisibilityIfChanged(fragment.bottomLayout, View.GONE);
                ViewUtils.setVisibilityIfChanged(fragment.bottomDivider, View.GONE);
            }

            fragment.loadedOnce = true;
            int pageSize = fragment.pageSize;
            // With paging the first window is two pages minus one, so pageSize 30 shows 59 items;
            // without paging everything is shown.
            if (pageSize > 0) {
                fragment.loadVisibleItems(pageSize * 2 - 1);
            } else {
                fragment.loadVisibleItems(fragment.mediaItems.size());
            }

            // When a recorder is attached, it receives the item total, the video and image counts,
            // and the time elapsed since its start.
            ChooserStatistics stats = fragment.statsRecorder;
            if (stats != null) {
                stats.decodeTimeMs = fragment.mediaItems.size();
                int videoCount = 0;
                int imageCount = 0;

                for (ImageSource item : fragment.mediaItems) {
                    if (item instanceof VideoItem) {
                        videoCount++;
                        continue;
                    }
                    if (item instanceof ImageInfo) {
                        imageCount++;
                    }
                }

                ChooserStatistics recorder = fragment.statsRecorder;
                recorder.renderTimeMs = videoCount;
                recorder.totalBytes = imageCount;
                recorder.endTimeMs = System.currentTimeMillis() - recorder.startTimeMs;
            }
        }
    }
}
