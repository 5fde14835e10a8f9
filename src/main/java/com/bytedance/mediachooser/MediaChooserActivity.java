/*
 * Hosts a pager of image-source tabs and shows it as a bottom sheet that slides up over a dimmed
 * background on entry and slides down on exit. onCreate reads the intent extras, filters the
 * requested tab keys into a fixed known order, and builds one fragment per tab through
 * createTabHolder. TabPagerAdapter reads pages straight from the shared tabHolders list, so that
 * list must be filled before the adapter and tab strip are notified and before the first page is
 * selected. The selection state of the current page drives the commit button, its count and the
 * bottom bar. ChooserStatistics collects timing and tab data that onDestroy sends as one analytics
 * event.
 */
package com.bytedance.mediachooser;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.mediachooser.baseui.DragableRelativeLayout;
import com.bytedance.mediachooser.baseui.PagerSlidingTabStrip;
import com.bytedance.mediachooser.baseui.SSViewPager;
import com.bytedance.mediachooser.common.ImageChooserConfig;
import com.bytedance.mediachooser.image.views.CircleChecker;
import com.bytedance.mediachooser.tab.gallery.ILegalGalleryInputService;
import com.bytedance.mediachooser.tab.material.IMaterialInputService;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.ss.android.common.lib.AppLogNewUtils;

import app.net.probe.PluginInstallUtils;
import lib.logging.base.internal.core.writer.Logger2;
import app.common.framework.ui.activity.MediaChooserBaseActivity;
import app.statusbar.StatusBarTint;
import app.hybrid.monitor.util.CommonUtils;
import app.mediachooser.image.BackClickListener;
import app.mediachooser.image.DragCloseListener;
import app.mediachooser.image.JsonDataProvider;
import app.mediachooser.image.MediaChooserFragment;
import app.mediachooser.image.SelectAllClickListener;
import app.common.mediachooser.adapter.AppContext;
import app.mediachooser.config.ChooserConfig;
import app.media.base.TabHolder;
import app.media.manager.AttachmentManager;
import app.mediachooser.stats.ChooserStatistics;
import app.mediachooser.tab.MediaTab;
import app.mediachooser.tab.SelectionState;
import app.mediachooser.tab.TabButtonView;
import app.mediachooser.tab.content.ContentImageTabFragment;
import app.service.locator.ServiceLocator;
import net.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the JsonDataProvider through toJson, and as the pager's page-change listener once
 * onCreate registers it on the tab strip.
 */
public class MediaChooserActivity extends MediaChooserBaseActivity implements JsonDataProvider, ViewPager.OnPageChangeListener {
    public PagerSlidingTabStrip tabStrip;
    public SSViewPager viewPager;
    /**
     * Pager position i shows tabHolders.get(i), both in TabPagerAdapter and in getCurrentTab, so
     * the order of this list is the order of the tabs.
     */
    public List<TabHolder> tabHolders;
    public TabPagerAdapter pagerAdapter;
    public ImageView cancelImage;
    public View doneIcon;
    public TextView selectCountView;
    public TextView completeBtn;
    /**
     * True from the start to the end of the exit animation; it stops a second animateExitAndFinish
     * call from starting another exit.
     */
    public boolean exitAnimating;
    public String emptyString = "";
    /**
     * Set only when createTabHolder builds the local image tab, and null otherwise, which
     * onBackPressed and onPageScrollStateChanged check before using it.
     */
    public MediaChooserFragment mediaFragment;
    /**
     * Has a count of one, so waiters are released when the entrance animation ends and counts it
     * down.
     */
    public CountDownLatch loadLatch = new CountDownLatch(1);
    public boolean originDefaultChoose = false;
    /**
     * True when commit_btn_action is 1; setBottomLayoutVisible then leaves the bottom layout
     * hidden.
     */
    public boolean bottomLayoutHidden = false;
    public List<String> tabList;
    /**
     * onCreate replaces this with recommend_tab_id, defaulting to -1; a negative value makes the
     * local image tab the first page.
     */
    public int recommendTabId = 1;
    public View commitButton;
    public TextView commitNumView;
    public CircleChecker originChecker;
    public TextView originSizeView;
    public View originWrapper;
    public View bottomLayout;
    /**
     * Chooses the multi-tab layout with a commit bar and origin checker; when false, a single
     * local image tab is shown with no tab strip.
     */
    public boolean useTypeStyle = false;
    public View topLayoutDivider;
    public View imageChooserView;
    public DragableRelativeLayout draggableLayout;
    /**
     * View whose background is dimmed by setRootBackground; onCreate points it at the draggable
     * layout.
     */
    public View contentRoot;
    public String commitButtonText = "完成";

    public ChooserStatistics stats = new ChooserStatistics();

    @Override
    public void onCreate(Bundle bundle) {
        ChooserStatistics chooserStatistics = this.stats;
        // The counter is static, so it counts chooser openings for the life of the process;
        // onDestroy reports it as enter_times.
        int i = ChooserStatistics.sequenceNumber + 1;
        ChooserStatistics.sequenceNumber = i;
        chooserStatistics.startTimeMs = System.currentTimeMillis();
        activityFlag = 1;
        super.onCreate(bundle);

        // The layout must be set before any findViewById; a missing intent or missing extras picks
        // the default layout.
        setContentView(getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().getBoolean("use_type_style", false) ? R.layout.new_media_chooser_activity : R.layout.media_chooser_tab_style_activity);

        // Status bar type 1 makes the window fullscreen; any other value, including the default
        // -1, leaves the flags unchanged.
        if (getIntent().getIntExtra("status_bar_type", -1) == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        Intent intent = getIntent();
        // finish() only schedules the close, so the view setup below still runs, and tabList is
        // left unset on these paths.
        if (intent == null) {
            finish();
        } else {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                finish();
            } else {
                // The config is read from the extras but not used further in this method.
                ImageChooserConfig config = (ImageChooserConfig) extras.getParcelable(
                        "media_chooser_config");
                extras.getBoolean("has_recommend_image");
                originDefaultChoose = extras.getBoolean("origin_default_choose");
                bottomLayoutHidden = extras.getInt("commit_btn_action", 0) == 1;
                recommendTabId = extras.getInt("recommend_tab_id", -1);
                useTypeStyle = extras.getBoolean("use_type_style", false);
                commitButtonText = extras.getString("commit_button_text", "完成");
                // Requested keys are not used as given: only keys that appear in
                // ChooserConfig.allowedSourceKeys are kept, in that list's order.
                ArrayList<String> stringArrayList = extras.getStringArrayList("tab_list");
                ArrayList<String> arrayList = new ArrayList<>();
                if (stringArrayList != null) {
                    // Keep the known tab keys that were requested, in the known order
                    for (String next : ChooserConfig.allowedSourceKeys) {
                        String item = next;

                        // Linear search of the requested keys for the current known key;
                        // afterwards next holds the match, or null when none is found.
                        Iterator<String> it = stringArrayList.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                next = it.next();

                                if (Intrinsics.areEqual(next, item)) {
                                    break;
                                }
                            } else {
                                next = null;
                                break;
                            }
                        }
                        // Example: known keys [A, B, C] and requested [C, X, A] give [A, C]; X is
                        // dropped, and a key requested twice is still added once.
                        if (next != null) {
                            arrayList.add(item);
                        }
                    }
                }
                // Left as an empty list when the extras hold no tab_list.
                this.tabList = arrayList;
            }
        }

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        if (useTypeStyle) {
            topLayoutDivider = findViewById(R.id.top_layout_divider);
        }
        viewPager = (SSViewPager) findViewById(R.id.view_pager);
        imageChooserView = findViewById(R.id.image_chooser);
        cancelImage = (ImageView) findViewById(R.id.cancel_img);

        doneIcon = findViewById(R.id.ic_done);

        selectCountView = (TextView) findViewById(R.id.show_select_count);
        completeBtn = (TextView) findViewById(R.id.complete_btn);
        if (useTypeStyle) {
            commitButton = findViewById(R.id.commit_btn);
            TextView leftCommitButton = (TextView) findViewById(R.id.tv_commit_btn);
            leftCommitButton.setText(commitButtonText);
            commitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SelectionState selectionState = getCurrentTab();
                    if (selectionState != null) {
                        SelectionState tabState = getCurrentTab();
                        if (tabState != null) {
                            // toJson supplies the base event fields; all three counts are reset to
                            // 0, and only the one matching the current tab's source gets the
                            // count, e.g. three picks on the gallery tab give gallery_image_count
                            // 3 and 0 for the others.
                            JSONObject jsonObject = toJson();
                            try {
                                jsonObject.put("phone_image_count", 0);
                                jsonObject.put("gallery_image_count", 0);
                                jsonObject.put("material_image_count", 0);
                                int count = tabState.getCount2();

                                // The fragment type is checked first, so the local tab is matched
                                // without comparing adapter keys.
                                if (tabState instanceof MediaChooserFragment) {
                                    jsonObject.put("phone_image_count", count);
                                } else if (MediaTab.LEGAL_GALLERY.getKey().equals(tabState.getAdapter().getKey())) {
                                    jsonObject.put("gallery_image_count", count);
                                } else if (MediaTab.MATERIAL_LIBRARY.getKey().equals(tabState.getAdapter().getKey())) {
                                    jsonObject.put("material_image_count", count);
                                }
                                jsonObject.put("upload_type", "normal_image_picker_upload");
                            } catch (Exception e) {
                                Logger2.e("MediaChooserActivity", e.toString());
                            }
                            // Sent even when a put above failed, with whatever fields were already
                            // written.
                            AppLogNewUtils.onEventV3("editor_pic_insert_success", jsonObject);
                        }
                        // The selection is cleared after the event, whether or not its fields
                        // could be built.
                        selectionState.clear();
                    }
                }
            });

            commitNumView = (TextView) findViewById(R.id.tv_commit_num);
            originChecker = (CircleChecker) findViewById(R.id.origin_checker);
            originSizeView = (TextView) findViewById(R.id.tv_origin_size);
            originWrapper = findViewById(R.id.origin_wrapper_ll);
            // The origin checker starts in the state passed as origin_default_choose.
            originChecker.setCheck(originDefaultChoose);
            bottomLayout = findViewById(R.id.bottom_layout);
            if (bottomLayoutHidden) {
                bottomLayout.setVisibility(View.GONE);
            }
        }
        draggableLayout = (DragableRelativeLayout) findViewById(R.id.draggable_layout);
        // The background dimming in setRootBackground paints this draggable layout.
        contentRoot = draggableLayout;

        if (!useTypeStyle) {
            cancelImage.setImageDrawable(getResources().getDrawable(R.drawable.mediachooser_ic_close_svg));
        }
        cancelImage.setOnClickListener(new BackClickListener(this));
        if (this.tabHolders == null) {
            this.tabHolders = new ArrayList<>();
        }
        if (!useTypeStyle) {
            // Without the tab style there is one tab, so the strip and the cancel button are
            // hidden.
            this.tabStrip.setVisibility(View.GONE);
            this.cancelImage.setVisibility(View.GONE);
        }
        this.doneIcon.setVisibility(View.GONE);
        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side alive, so a pager of up to four tabs keeps every
        // tab fragment alive while switching.
        this.viewPager.setOffscreenPageLimit(3);
        // The strip takes over the pager's page-change events and passes them on to this activity.
        this.tabStrip.setViewPager(viewPager);
        this.tabStrip.setOnPageChangeListener(this);
        // Dragging the sheet is handled by DragCloseListener, which gets this activity.
        this.draggableLayout.setOnDragListener(new DragCloseListener(this));

        if (useTypeStyle) {
            originWrapper.setOnClickListener(new SelectAllClickListener(this));
        }

        if (this.tabHolders == null) {
            this.tabHolders = new ArrayList<>();
        }
        // Cleared before it is rebuilt so a repeated run does not add tabs twice.
        this.tabHolders.clear();
        if (useTypeStyle) {
            // createTabHolder returns null for unknown keys and for services that provide no
            // fragment; such tabs are skipped, so pager indices follow tabHolders rather than
            // tabList.
            for (String type : tabList) {
                TabHolder tabHolder = createTabHolder(type);
                if (tabHolder != null) {
                    tabHolders.add(tabHolder);
                }
            }
        } else {
            TabHolder mediaTab = createTabHolder(MediaTab.LOCAL_IMAGE.getKey());
            tabHolders.add(mediaTab);
        }

        // With more than two tabs the strip is laid out to the right of the cancel button and its
        // tab padding is set to 0.
        if (this.tabHolders.size() > 2) {
            ((RelativeLayout.LayoutParams) this.tabStrip.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, R.id.cancel_img);
            this.tabStrip.setTabPadding(0);
        }

        // Both the adapter and the strip are notified only after tabHolders is complete, since
        // both read it for their counts and tabs.
        this.viewPager.getAdapter().notifyDataSetChanged();
        this.tabStrip.notifyDataSetChanged();

        int reportIndex = -1;
        // Example: when recommend_tab_id is absent it is -1, so the first page is the index of the
        // local image tab, and that index is also used for the stats.
        if (recommendTabId >= 0) {
            this.viewPager.setCurrentItem(recommendTabId);
            reportIndex = recommendTabId;
        } else {
            int currentTagIndex = this.pagerAdapter.indexOfTab(MediaTab.LOCAL_IMAGE.getKey());
            this.viewPager.setCurrentItem(currentTagIndex);
            reportIndex = currentTagIndex;
        }

        // errorLogs carries the requested tab list, which onDestroy joins into the tab_list field.
        this.stats.errorLogs.clear();
        if (this.tabList != null && this.tabList.size() > 0) {
            this.stats.errorLogs.addAll(this.tabList);
        }
        // extraInfo records the key of the first page, but only when the index lies inside
        // tabList.
        if (reportIndex >= 0 && this.tabList != null && reportIndex < this.tabList.size()) {
            ChooserStatistics statistics = this.stats;
            String str = this.tabList.get(reportIndex);
            statistics.extraInfo = str;
        }
        if (useTypeStyle) {
            updateOriginVisibility();
        }
        // Posted so the animation starts after onCreate returns, once the view is attached to the
        // window.
        this.imageChooserView.post(new Runnable() {
            public void run() {
                MediaChooserActivity.this.animateEntrance(true, false);
            }
        });
        // The window is not resized for the soft keyboard, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Shows the origin row only when the current page is a SelectionState that reports isExpanded,
     * the AppCommonContext service is found and its aid is not 35; in every other case the row is
     * hidden.
     */
    public final void updateOriginVisibility() {
        boolean shouldShow = false;
        SelectionState tab = getCurrentTab();
        if (tab != null) {
            AppCommonContext appCommonContext = ServiceLocator.getService(AppCommonContext.class);
            shouldShow = appCommonContext != null && appCommonContext.getAid() != 35 && tab.isExpanded();
        }
        if (shouldShow) {
            originWrapper.setVisibility(View.VISIBLE);
        } else {
            originWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Serves pages straight from the activity's tabHolders list and keeps no copy, so the list
     * must be changed only with a following notifyDataSetChanged.
     */
    public class TabPagerAdapter extends AppContext implements PagerSlidingTabStrip.Tab.TabProvider {
        /**
         * Starts at -1 so the first setPrimaryItem call is always treated as a page change.
         */
        public int currentPosition = -1;

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public PagerSlidingTabStrip.Tab getTab(int position) {
            // Out-of-range positions and an empty or null list give null instead of an exception.
            if (MediaChooserActivity.this.tabHolders == null || MediaChooserActivity.this.tabHolders.isEmpty() || position < 0 || position >= MediaChooserActivity.this.tabHolders.size()) {
                return null;
            }
            return MediaChooserActivity.this.tabHolders.get(position).tab;
        }

        @Override
        public int getCount() {
            return MediaChooserActivity.this.tabHolders.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in createTabHolder, so each page keeps the one instance
            // made in onCreate.
            return MediaChooserActivity.this.tabHolders.get(position).fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;

            // The pager calls this repeatedly; the visibility hints change only when the primary
            // fragment actually changes.
            if (fragment != this.currentFragment) {

                // Update primary state for old and new primary fragments.
                if (currentFragment != null) {
                    currentFragment.setMenuVisibility(false);
                    currentFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                currentFragment = fragment;
            }

            // Repeated calls for the same page stop here, so the work below runs once per page
            // change.
            if (this.currentPosition == position) {
                return;
            }
            this.currentPosition = position;

            PagerSlidingTabStrip.Tab tab = getTab(position);
            String key;
            // A tab with no key becomes the empty string, which matches no known tab and returns
            // below.
            if (tab == null || (key = tab.key) == null) {
                key = "";
            }

            String str;

            if (MediaTab.LOCAL_IMAGE.getKey().equals(key)) {
                str = "手机相册";
            } else if (MediaTab.MATERIAL_LIBRARY.getKey().equals(key)) {
                str = "素材库";
            } else if (MediaTab.LEGAL_GALLERY.getKey().equals(key)) {
                str = "免费图库";
            } else if (MediaTab.CONTENT_IMAGE.getKey().equals(key)) {
                str = "文中图片";
            } else {
                // Pages with a key outside the four known tabs end the method here.
                return;
            }

            ArrayList<String> pairs = new ArrayList<>();
            pairs.add("图片");
            pairs.add("图片选择页");
            pairs.add(str);
            pairs.add("进入");
        }

        /**
         * Returns the index of the first holder whose tab key equals the given key, or -1 for an
         * empty key, a null list or no match.
         */
        public int indexOfTab(String key) {
            if (MediaChooserActivity.this.tabHolders != null && !TextUtils.isEmpty(key)) {
                for (int i = 0; i < MediaChooserActivity.this.tabHolders.size(); i++) {
                    TabHolder tabHolder = MediaChooserActivity.this.tabHolders.get(i);
                    if (tabHolder != null && tabHolder.tab != null && key.equals(tabHolder.tab.key)) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch down while a view holds focus, the keyboard is hidden and focus is cleared
        // before the event is handed on; every event still goes to the normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            PluginInstallUtils.hideSoftKeyboard(this);
            getCurrentFocus().clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Attachments are cleared on every finish, including the one at the end of the exit
        // animation.
        AttachmentManager.getInstance().clearAttachments();
    }

    public void setBottomLayoutVisible(boolean z) {
        // When the bottom layout was hidden by commit_btn_action, this method does not change it.
        if (!bottomLayoutHidden) {
            if (z) {
                ViewUtils.setVisibility(bottomLayout, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(bottomLayout, View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean isVisible = false;
        // Album visibility is read before onBackClicked, which may change it. If the album list
        // was open, this back press only closes it. Otherwise the animated exit runs only when the
        // fragment is no longer attached to an activity. Without a local image tab, it exits.
        if (mediaFragment == null) {
            animateExitAndFinish();
            return;
        }
        if (mediaFragment.albumContainer != null && mediaFragment.albumContainer.getVisibility() == View.VISIBLE) {
            isVisible = true;
        }
        mediaFragment.onBackClicked();
        if (isVisible) {
            return;
        }
        if (mediaFragment.getActivity() == null) {
            animateExitAndFinish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onDestroy() {
        // Sends the collected ChooserStatistics fields under the bundle keys beside them before
        // the normal teardown; the two memory fields are always 0.
        ChooserStatistics chooserStatistics = this.stats;

        Bundle bundle = new Bundle();

        bundle.putInt("enter_times", ChooserStatistics.sequenceNumber);
        bundle.putLong("original_memory", 0L);
        bundle.putLong("memory_diff", 0L);
        bundle.putLong("enter_duration", chooserStatistics.endTimeMs);
        bundle.putLong("first_done_duration", chooserStatistics.loadTimeMs);
        bundle.putLong("media_count", chooserStatistics.decodeTimeMs);
        bundle.putLong("image_count", chooserStatistics.totalBytes);
        bundle.putLong("video_count", chooserStatistics.renderTimeMs);
        // Joined with ", " and a limit of -1, so every entry is kept; e.g. tabs [a, b] give "a,
        // b".
        bundle.putString("tab_list", CollectionsKt.joinToString(chooserStatistics.errorLogs, ", ", "", "", -1, "...", null));
        bundle.putString("cur_tab", chooserStatistics.extraInfo);
        AppLogNewUtils.onEventV3Bundle("ugc_imagepicker_grid_performance", bundle);
        super.onDestroy();
    }

    @Override
    public void onPageSelected(int i) {
    }

    /**
     * Builds the tab and its fragment for one key, returning null when there is no intent, the key
     * is unknown, or the gallery or material service is missing or provides no fragment.
     */
    public final TabHolder createTabHolder(String key) {
        PagerSlidingTabStrip.Tab tab = new PagerSlidingTabStrip.Tab(key);
        Fragment fragment;
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        if (MediaTab.LOCAL_IMAGE.getKey().equals(key)) {
            final MediaChooserFragment mediaChooserFragment = new MediaChooserFragment();
            fragment = mediaChooserFragment;
            // The local tab fragment is remembered for back handling and shares this activity's
            // statistics object.
            this.mediaFragment = mediaChooserFragment;
            mediaChooserFragment.statsRecorder = this.stats;
            final TabButtonView tabButtonView2 = new TabButtonView(this);
            tabButtonView2.setText(MediaTab.LOCAL_IMAGE.getText());
            tabButtonView2.setDropIconEnable(true);
            tab.view = tabButtonView2;
            tab.clickListener = new View.OnClickListener() {
                public void onClick(View view) {
                    int indexOfTab = MediaChooserActivity.this.pagerAdapter.indexOfTab(key);

                    // Tapping the already selected local tab toggles the album list
                    if (MediaChooserActivity.this.viewPager.getCurrentItem() == indexOfTab) {
                        MediaChooserActivity.this.mediaFragment.toggleAlbumList();
                    } else {
                        // Switching to another tab jumps to it without the smooth-scroll
                        // animation.
                        MediaChooserActivity.this.viewPager.setCurrentItem(indexOfTab, false);
                    }
                }
            };
        } else {
            TabButtonView tabButtonView;
            if (MediaTab.CONTENT_IMAGE.getKey().equals(key)) {
                tabButtonView = new TabButtonView(this);
                tabButtonView.setText(MediaTab.CONTENT_IMAGE.getText());
                tab.view = tabButtonView;
                fragment = new ContentImageTabFragment();
            } else if (MediaTab.LEGAL_GALLERY.getKey().equals(key)) {
                // The gallery fragment comes from a service found through ServiceLocator; without
                // it the tab is not created.
                ILegalGalleryInputService legalGalleryInputService = ServiceLocator.getService(ILegalGalleryInputService.class);
                fragment = legalGalleryInputService != null ? legalGalleryInputService.getLegalGalleryFragment() : null;
                if (fragment == null) {
                    return null;
                }
                TabButtonView tabButtonView3 = new TabButtonView(this);
                tabButtonView3.setText(MediaTab.LEGAL_GALLERY.getText());
                tab.view = tabButtonView3;
            } else if (MediaTab.MATERIAL_LIBRARY.getKey().equals(key)) {
                IMaterialInputService materialInputService = ServiceLocator.getService(IMaterialInputService.class);
                fragment = materialInputService != null ? materialInputService.getMaterialChooseFragment() : null;
                if (fragment == null) {
                    return null;
                }
                TabButtonView tabButtonView4 = new TabButtonView(this);
                tabButtonView4.setText(MediaTab.MATERIAL_LIBRARY.getText());
                tabButtonView = tabButtonView4;
                tab.view = tabButtonView;
            } else {
                return null;
            }
        }

        // Every fragment built here gets the activity's full intent extras as its arguments.
        fragment.setArguments(intent.getExtras());
        TabHolder tabHolder = new TabHolder(tab, fragment);
        return tabHolder;
    }

    /**
     * Example: a count of 3 shows " (3)" and enables the button at full opacity; a count of 0 or
     * less clears the text, disables the button and sets its alpha to 0.5.
     */
    public void updateCompleteCount(int i) {
        if (i <= 0) {
            commitNumView.setText("");
            commitButton.setClickable(false);
            commitButton.setAlpha(0.5f);
        } else {
            final String countText = " (" + i + ")";
            commitNumView.setText(countText);
            commitButton.setClickable(true);
            commitButton.setAlpha(1.0f);
        }
    }

    public SelectionState getCurrentTab() {
        // Reads the holder at the pager's current index, so tabHolders must not be empty when this
        // is called.
        Fragment fragment = tabHolders.get(viewPager.getCurrentItem()).fragment;
        // Pages whose fragment does not implement SelectionState give null.
        return fragment instanceof SelectionState ? (SelectionState) fragment : null;
    }

    @Override
    public JSONObject toJson() {
        Intent intent = getIntent();
        if (intent == null) {
            return new JSONObject();
        }
        String stringExtra = intent.getStringExtra("gd_ext_json");
        JSONObject jSONObject = null;
        try {
            if (CommonUtils.isEmptyString(stringExtra)) {
                jSONObject = new JSONObject();
            } else {
                jSONObject = new JSONObject(stringExtra);
            }
            // In org.json, putting a null value removes the key, so an absent owner_key leaves no
            // multi_publisher_type.
            jSONObject.put("multi_publisher_type", intent.getStringExtra("owner_key"));
            // isNull is true for a missing key as well as an explicit JSON null, and only then is
            // the default 0 written.
            if (jSONObject.isNull("is_from_inner_image_picker")) {
                jSONObject.put("is_from_inner_image_picker", 0);
            }
        } catch (JSONException ignored) {

        }
        return jSONObject;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // The final visibility of the bottom layout follows the current tab's isSelected, and the
        // commit count falls back to 0 when the page is not a SelectionState.
        if (useTypeStyle) {
            setBottomLayoutVisible(true);
            SelectionState tab = getCurrentTab();
            updateCompleteCount(tab != null ? tab.getCount2() : 0);
            setBottomLayoutVisible(tab != null && tab.isSelected());
            updateOriginVisibility();
        } else if (this.mediaFragment != null) {
            // The local image tab refreshes its complete button and redraws its grid on each
            // scroll-state change.
            this.mediaFragment.updateCompleteButton(false);
            BaseAdapter adapter = this.mediaFragment.imageAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Hide the keyboard once the user starts dragging between pages
            if (i == 1) {
                this.doneIcon.setVisibility(View.GONE);

                // A state of 1 is the pager's dragging state; the keyboard is hidden 300 ms later
                // from a task posted on the content root.
                this.contentRoot.postDelayed(new Runnable() {
                    public void run() {
                        PluginInstallUtils.hideSoftKeyboard(MediaChooserActivity.this);
                    }
                }, 300L);
            }
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the commit count from the current tab's selection.
        if (useTypeStyle) {
            SelectionState currentTab = getCurrentTab();
            if (currentTab != null) {
                updateCompleteCount(currentTab.getCount2());
            }
        }
    }

    /**
     * Finds the first holder with the local image key and sets its drop icon state when its view
     * is a TabButtonView.
     */
    public void updateLocalTabDropIcon(boolean z) {
        String key = MediaTab.LOCAL_IMAGE.getKey();
        PagerSlidingTabStrip.Tab tab = null;
        if (MediaChooserActivity.this.tabHolders != null && !TextUtils.isEmpty(key)) {
            for (TabHolder tabHolder : MediaChooserActivity.this.tabHolders) {
                if (tabHolder != null && tabHolder.tab != null && key.equals(tabHolder.tab.key)) {
                    tab = tabHolder.tab;
                    break;
                }
            }
        }
        View view = tab.view;
        if (view instanceof TabButtonView) {
            ((TabButtonView) view).setDropIconState(z);
        }
    }

    /**
     * Slides the chooser down by the screen height while the background fades over 200 ms, then
     * finishes; the dim alpha is value × 255 × 0.5, e.g. 1.0 gives 127 and 0.0 gives 0.
     */
    public void animateExitAndFinish() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.imageChooserView, "translationY", new float[]{0.0f, ViewUtils.getScreenHeight(this)});
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f});
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setRootBackground((int) (((Float) valueAnimator.getAnimatedValue()).floatValue() * 255.0f * 0.5f), 0, 0, 0);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.playTogether(new Animator[]{animator, valueAnimator});
        animatorSet.setInterpolator(new PathInterpolator(0.26f, 0.0f, 0.6f, 0.2f));
        animatorSet.addListener(new Animator.AnimatorListener() {

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                MediaChooserActivity.this.exitAnimating = false;
                MediaChooserActivity.this.finish();
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
                MediaChooserActivity.this.exitAnimating = true;
            }
        });
        // While an exit is already running, the new set is built but not started.
        if (!this.exitAnimating) {
            animatorSet.start();
        }
    }

    /**
     * The same ARGB color is given to the content root and to the status bar tint's fake status
     * bar so both dim together; nothing changes when contentRoot is null.
     */
    public void setRootBackground(int alpha, int red, int green, int blue) {
        if (this.contentRoot != null) {
            int argb = Color.argb(alpha, red, green, blue);
            this.contentRoot.setBackgroundColor(argb);
            StatusBarTint statusBarTintObj = this.statusBarTint;
            if (statusBarTintObj != null) {
                View fakeStatusBar = statusBarTintObj.fakeStatusBar;
                if (fakeStatusBar != null) {
                    fakeStatusBar.setBackgroundColor(argb);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The shared TTClipboardManager is told about the focus change both before and after the
        // Context.createInstance call.
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
        com.bytedance.knot.base.Context.createInstance(this, this, "com/bytedance/mediachooser/MediaChooserActivity", "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * With animateTranslation the chooser slides up from the screen height while the dim rises;
     * without it only the background animates, its value running from 1 down to 0. useTopView
     * instead derives the dim from the view's position.
     */
    public void animateEntrance(final boolean animateTranslation, final boolean useTopView) {
        ObjectAnimator animator = null;
        if (animateTranslation) {
            animator = ObjectAnimator.ofFloat(this.imageChooserView, "translationY", new float[]{(float) ViewUtils.getScreenHeight(this), 0.0f});
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = animateTranslation ? ((Float) valueAnimator.getAnimatedValue()).floatValue() : 1.0f - ((Float) valueAnimator.getAnimatedValue()).floatValue();
                if (useTopView) {
                    // Example: a top of 200 on a height of 1000 gives 1 − 0.2 = 0.8, so the alpha
                    // is (int)(0.8 × 127.5) = 102.
                    floatValue = 1.0f - ((((float) MediaChooserActivity.this.imageChooserView.getTop()) * 1.0f) / ((float) MediaChooserActivity.this.imageChooserView.getHeight()));
                }
                MediaChooserActivity.this.setRootBackground((int) (floatValue * 255.0f * 0.5f), 0, 0, 0);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(450);
        if (animateTranslation) {
            animatorSet.playTogether(new Animator[]{animator, valueAnimator});
        } else {
            animatorSet.play(valueAnimator);
        }
        // Runs for 450 ms on a strongly front-loaded curve, so most of the movement happens early.
        animatorSet.setInterpolator(new PathInterpolator(0.14f, 1.0f, 0.34f, 1.0f));
        animatorSet.addListener(new Animator.AnimatorListener() {

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                // Waiters on loadLatch are released only when the entrance animation ends.
                loadLatch.countDown();
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
                int i = 0;
                if (draggableLayout != null) {
                    // The draggable layout is shown only when the entrance starts.
                    if (draggableLayout.getVisibility() == View.VISIBLE) {
                        i = 1;
                    }
                    if (i == 0) {
                        draggableLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        animatorSet.start();
    }
}
