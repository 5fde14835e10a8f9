/*
 * Shows a file tree for ChannelUpdateInfoActivity where each entry is a Pair of nesting depth and
 * File. Each row shows the file name indented by its depth. Tapping a file, not a directory, opens
 * ChannelUpdateDetailActivity with that file's absolute path, once the launch has passed the
 * install-event monitor.
 */
package gecko.debug.ui;

import android.content.Intent;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.geckox.debugtool.ui.ChannelUpdateDetailActivity;
import com.bytedance.geckox.debugtool.ui.ChannelUpdateInfoActivity;
import com.bytedance.knot.base.Context;

import java.io.File;
import java.util.List;

public class FileTreeAdapter extends BaseAdapter {
    public final List fileTree;
    public final ChannelUpdateInfoActivity activity;

    public FileTreeAdapter(ChannelUpdateInfoActivity activity, List fileTree) {
        this.activity = activity;
        this.fileTree = fileTree;
    }

    @Override
    public int getCount() {
        return fileTree.size();
    }

    @Override
    public Object getItem(int position) {
        return fileTree.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View view;
        // A recycled row view is reused rather than inflated again.
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.geckox_debug_info_item, parent, false);
        }
        TextView textView = view.findViewById(R.id.tv);
        final Pair file = (Pair) fileTree.get(position);
        StringBuilder builder = new StringBuilder();
        // Four spaces per level: depth 2 gives eight spaces before the name.
        for (int i = 0; i < (Integer) file.first; i++) {
            builder.append("    ");
        }
        builder.append(((File) file.second).getName());
        textView.setText(builder.toString());

        // A new listener is set on every bind, so a recycled view always acts on the pair for its
        // current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击的是文件时，打开详情页
                if (((File) file.second).isFile()) {
                    Intent intent = new Intent(activity, ChannelUpdateDetailActivity.class);
                    intent.putExtra("file", ((File) file.second).getAbsolutePath());
                    // The wrapper's targetObject is the activity, and that activity is the one
                    // that starts the intent.
                    Context context = Context.createInstance(activity, this,
                            "com/bytedance/geckox/debugtool/ui/ChannelUpdateInfoActivity$1$1", "onClick", "");
                    InstallApkEventMonitor.report("request_startActivity_knot", intent);
                    // The launch is reported first; if the monitor intercepts it, a toast is shown
                    // instead of starting the activity.
                    if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                        ((ChannelUpdateInfoActivity) context.targetObject).startActivity(intent);
                    } else {
                        Util.showToast("无法下载，前往应用商店下载");
                    }
                }
            }
        });
        return view;
    }
}
