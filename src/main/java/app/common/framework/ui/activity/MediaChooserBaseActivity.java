package app.common.framework.ui.activity;

import app.statusbar.StatusBarTint;

/** The media chooser's base page: its kind flag and the status bar helper that tints with it. */
public class MediaChooserBaseActivity extends app.core.base.ui.activity.BaseActivity {
    public int activityFlag;
    public StatusBarTint statusBarTint;
}
