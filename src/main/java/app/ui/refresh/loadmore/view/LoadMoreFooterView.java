package app.ui.refresh.loadmore.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.android.pi.R;

import app.ui.refresh.loadmore.LoadMoreFooter;

/**
 * The default load-more footer: a spinner with "Loading…" while a load runs, a tappable line
 * after a failure, and a "no more" tip once everything is loaded.
 */
public class LoadMoreFooterView extends FrameLayout implements LoadMoreFooter {

    private final LinearLayout loadingView;
    private final TextView failView;
    private final TextView nothingView;

    public LoadMoreFooterView(Context context) {
        super(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
            context.getResources().getDisplayMetrics());
        setMinimumHeight(height);

        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.HORIZONTAL);
        loadingView.setGravity(Gravity.CENTER);
        int spinnerSize = height / 2;
        loadingView.addView(new ProgressBar(context), new LinearLayout.LayoutParams(spinnerSize, spinnerSize));
        TextView loadingText = newText(context, R.string.refresh_load_more_loading);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = spinnerSize / 2;
        loadingView.addView(loadingText, textParams);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        failView = newText(context, R.string.refresh_load_more_failed);
        addView(failView, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        nothingView = newText(context, R.string.refresh_load_more_nothing);
        addView(nothingView, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        reset();
    }

    private static TextView newText(Context context, int textRes) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setText(textRes);
        return textView;
    }

    /**
     * Replaces the "no more" text; an empty tip keeps the current one.
     */
    public void setloadNothingTips(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            nothingView.setText(tip);
        }
    }

    @Override
    public void reset() {
        loadingView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        nothingView.setVisibility(View.GONE);
    }

    @Override
    public View getCanClickFailView() {
        return failView;
    }

    @Override
    public void onFinishLoad() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        nothingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCloseLoadView() {
        // The footer keeps its loading look while it slides away, ready for the next load.
        reset();
    }
}
