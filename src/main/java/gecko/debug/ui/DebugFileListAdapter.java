/*
 * List adapter that shows one row per path in the activity's sessions list, with a 1-based
 * position and the file name. Each existing file is parsed as JSON into a ChannelRequest with the
 * shared Gson. Rows whose request has a device id are drawn red, and parsed rows show the version
 * name under the file name. Recycled rows keep their two TextViews cached as view tags.
 */
package gecko.debug.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.geckox.debugtool.GeckoDebugTool;
import com.bytedance.geckox.debugtool.ui.GeckoNetRequestListActivity;

import app.debuginfo.ChannelRequest;
import gecko.debug.json.GsonHolder;

import java.io.File;
import java.io.FileInputStream;

public class DebugFileListAdapter extends BaseAdapter {
    public final GeckoNetRequestListActivity activity;

    public DebugFileListAdapter(GeckoNetRequestListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.sessions.size();
    }

    @Override
    public Object getItem(int i) {
        return activity.sessions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are not stable; every row reports 0.
        return 0;
    }

    @Override
    public View getView(int i, View recycledView, ViewGroup root) {
        View view;
        if (recycledView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.geckox_debug_list_item,
                    root, false);
            TextView indexView = view.findViewById(R.id.index);
            // Tags keyed by the view ids hold the text views, so recycled rows skip findViewById.
            view.setTag(R.id.index, indexView);
            TextView contentView = view.findViewById(R.id.content);
            view.setTag(R.id.content, contentView);
        } else {
            view = recycledView;
        }
        TextView indexView = (TextView) view.getTag(R.id.index);
        // Position 0 displays as "1".
        indexView.setText(String.valueOf(i + 1));
        TextView contentView = (TextView) view.getTag(R.id.content);
        String sessionPath = activity.sessions.get(i);
        File sessionFolder = new File(sessionPath);
        contentView.setText(sessionFolder.getName());
        // The colour is reset first, because a recycled view may still be red from an earlier row.
        contentView.setTextColor(Color.parseColor("#333333"));
        // A missing file keeps the name-only row in the default colour.
        if (sessionFolder.exists()) {
            try {
                // The whole file is read each time the row is bound. Any read or parse error is
                // caught below and leaves the name-only row.
                ChannelRequest channelRequest = GsonHolder.instance.gson.fromJson(GeckoDebugTool.inputStreamToString(new FileInputStream(sessionFolder)), ChannelRequest.class);
                // requests carrying a device id are highlighted
                if (!TextUtils.isEmpty(channelRequest.deviceId)) {
                    contentView.setTextColor(Color.RED);
                } else {
                    contentView.setTextColor(Color.parseColor("#333333"));
                }
                try {
                    // A null versionName shows as the text "null" under the name.
                    contentView.setText(sessionFolder.getName() + "\n" + channelRequest.versionName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }
}
