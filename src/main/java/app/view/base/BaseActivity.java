package app.view.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.statusbar.StatusBarTint;

/**
 * Base page that tints the status bar: every content view it is given passes through
 * wrapContentView, which puts the status bar helper's bar above it.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public StatusBarTint statusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBar = new StatusBarTint(this, new StatusBarTint.Config());
        statusBar.setupStatusBar();
        super.onCreate(savedInstanceState);
    }

    public View wrapContentView(View contentView) {
        return statusBar.wrapWithStatusBar(contentView);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapContentView(view));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapContentView(view), params);
    }
}
