package app.ui.refresh.loadmore.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.android.pi.R;

import app.ui.refresh.loadmore.RefreshHeader;
import app.ui.refresh.loadmore.RefreshState;

/**
 * The default refresh header: a line that reads "Pull to refresh" or "Release to refresh" while
 * pulling, and a spinner with "Refreshing…" while the refresh runs.
 */
public class RefreshHeaderView extends LinearLayout implements RefreshHeader {

    private final ProgressBar progressBar;
    private final TextView stateText;

    public RefreshHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
            context.getResources().getDisplayMetrics());
        setMinimumHeight(height);

        int spinnerSize = height / 3;
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(spinnerSize, spinnerSize));

        stateText = new TextView(context);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = spinnerSize / 2;
        addView(stateText, textParams);

        reset();
    }

    @Override
    public void reset() {
        progressBar.setVisibility(View.GONE);
        stateText.setText(R.string.refresh_header_pull);
    }

    @Override
    public void onPull() {
        progressBar.setVisibility(View.GONE);
        stateText.setText(R.string.refresh_header_pull);
    }

    @Override
    public void onRefreshing() {
        progressBar.setVisibility(View.VISIBLE);
        stateText.setText(R.string.refresh_header_refreshing);
    }

    @Override
    public void onComplete() {
        progressBar.setVisibility(View.GONE);
        stateText.setText(R.string.refresh_header_complete);
    }

    @Override
    public void onScroll(int currentOffset, int lastOffset, int refreshDistance, boolean isTouching, RefreshState state) {
        if (state != RefreshState.PULL || !isTouching) {
            return;
        }
        // Crossing refreshDistance either way swaps the hint, e.g. 90 -> 110 with a distance of 100.
        if (currentOffset > refreshDistance && lastOffset <= refreshDistance) {
            stateText.setText(R.string.refresh_header_release);
        } else if (currentOffset <= refreshDistance && lastOffset > refreshDistance) {
            stateText.setText(R.string.refresh_header_pull);
        }
    }
}
