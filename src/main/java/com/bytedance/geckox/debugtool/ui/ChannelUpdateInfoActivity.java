/*
 * Walks the directory named by ChannelInfoDumper.debugInfoPath inside the app's files directory.
 * It collects every entry with its depth and passes the flat list to FileTreeAdapter for display.
 */
package com.bytedance.geckox.debugtool.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.widget.ListView;

import com.bytedance.android.pi.R;

import app.debuginfo.ChannelInfoDumper;
import gecko.debug.ui.FileTreeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChannelUpdateInfoActivity extends Activity {
    /**
     * Pre-order walk: each entry is added before its children, with the root at depth 0. Example:
     * root/dir/a.txt gives (0, root), (1, dir), (2, a.txt). The root is added even when it does
     * not exist, because only null is rejected.
     */
    public final void collectFiles(File file, List<Pair<Integer, File>> files, int depth) {
        if (file == null) {
            return;
        }
        files.add(new Pair(depth, file));
        if (file.isFile()) {
            return;
        }
        File[] tmps = file.listFiles();
        // listFiles() returns null for a path that is not a readable directory, so both null and
        // an empty folder end the walk here.
        if (tmps == null || tmps.length == 0) {
            return;
        }
        for (File tmp : tmps) {
            collectFiles(tmp, files, depth + 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_update_info);
        ListView listView = (ListView) findViewById(R.id.listView);
        File file = new File(getFilesDir(), ChannelInfoDumper.debugInfoPath);

        ArrayList<Pair<Integer, File>> files = new ArrayList<Pair<Integer, File>>();
        collectFiles(file, files, 0);
        listView.setAdapter(new FileTreeAdapter(this, files));
    }
}
