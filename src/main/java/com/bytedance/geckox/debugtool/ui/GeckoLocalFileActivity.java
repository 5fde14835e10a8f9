/*
 * Lists one level of a local offline-resource directory tree and lets the user drill down, filter
 * and delete. The "file" extra gives the paths to show and the "type" extra gives the level.
 * onCreate copies the paths into originalFiles and files, sets the title and hint for that level,
 * and picks the next level. Tapping a directory reopens this screen one level deeper, and tapping
 * a file opens the preview screen. The search box rebuilds files from originalFiles, and the
 * adapter reads searchQuery and type to draw each row.
 */
package com.bytedance.geckox.debugtool.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.geckox.debugtool.GeckoDebugTool;
import com.bytedance.knot.base.Context;

import gecko.sdk.util.GeckoUtils;
import gecko.debug.ui.DeleteFileTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class GeckoLocalFileActivity extends AppCompatActivity {
    /**
     * Unfiltered paths as received; the search filter always rebuilds from this list, so clearing
     * the query restores every entry.
     */
    public List<String> originalFiles = Collections.synchronizedList(new ArrayList<>()); // 文件全路径
    /**
     * Paths currently shown; the click and context-menu handlers index into it by row position, so
     * it must match the adapter's copy, which setItems refreshes after each change.
     */
    public List<String> files = Collections.synchronizedList(new ArrayList<>());   //过滤后的数据
    public ListView listView;
    public GeckoLocalFileAdapter adapter;
    /**
     * Last regex accepted by the search box, or null when the query is empty; the adapter colors
     * matches of it in each file name.
     */
    public String searchQuery;
    /**
     * Level shown by this screen: one of the four TYPE_ constants, or an empty string for the
     * innermost level below versions. It drives the title, hint, context menu and row labels.
     */
    public String type;
    public TextView tipsView;

    /**
     * Menu item ids added in onCreateContextMenu and matched in onContextItemSelected.
     */
    private static final int TYPE_EDIT = 1;
    private static final int TYPE_TO_UPDATE = 2;

    /**
     * Values of the "type" extra, ordered from the outermost level (root directories) to the
     * innermost (versions).
     */
    private static final String TYPE_RES = "type_res";
    private static final String TYPE_KEY = "type_key";
    private static final String TYPE_CHANNEL = "type_channel";
    private static final String TYPE_VERSION = "type_version";

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The menu info carries the list position of the long-pressed row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case TYPE_EDIT:
                int position = info.position;
                // The path is taken from the filtered list by row position, not from
                // originalFiles.
                if (!files.isEmpty()) {
                    String path = files.get(position);
                    // The waiting toast appears only at the root and access-key levels; channel
                    // deletions start without it.
                    if (TextUtils.equals(type, TYPE_RES) || TextUtils.equals(type, TYPE_KEY)) {
                        Toast.makeText(getBaseContext(), "正在删除，请稍后...", Toast.LENGTH_SHORT).show();
                    }
                    // The delete runs on a new thread so the file work happens off the main
                    // thread; DeleteFileTask receives this activity and the path.
                    new Thread(new DeleteFileTask(this, path)).start();
                }
                break;
            case TYPE_TO_UPDATE:
                Intent intent = new Intent(getApplicationContext(), GeckoXUpdateTargetChannelActivity.class);
                // At the channel level each row is a directory accesskey/channel. The file name
                // becomes the channel and the parent's name becomes the access key, e.g.
                // .../ak123/home gives channel "home" and accessKey "ak123".
                intent.putExtra("channel", new File(files.get(info.position)).getName());
                intent.putExtra("accessKey", new File(files.get(info.position)).getParentFile().getName());
                Context context = Context.createInstance(this, this,
                        "com/bytedance/geckox/debugtool/ui/GeckoLocalFileActivity", "onContextItemSelected", "");
                // Audited start: a blocked jump to an app market shows a toast instead
                InstallApkEventMonitor.report("request_startActivity_knot", intent);
                if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                    ((GeckoLocalFileActivity) context.targetObject).startActivity(intent);
                } else {
                    Util.showToast("无法下载，前往应用商店下载");
                }
                break;
        }
        // Returns true for every item, so the selection counts as handled even for unknown ids.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geckox_local_file);
        listView = findViewById(R.id.listView);
        tipsView = findViewById(R.id.tv_lf_tips);
        TextView directoryView = findViewById(R.id.tv_lf_path);
        TextView infoView = findViewById(R.id.tv_lf_info);

        // A missing "file" extra leaves both lists empty.
        ArrayList<String> onFileClickFiles = getIntent().getStringArrayListExtra("file");
        if (onFileClickFiles != null) {
            originalFiles.addAll(onFileClickFiles);
            files.addAll(onFileClickFiles);
        }
        type = getIntent().getStringExtra("type");
        String nextType = "";
        if (TextUtils.equals(type, TYPE_RES)) {
            setTitle("Offline Root Dir");
            infoView.setText("Tips:There can be multiple offline resource root directories. Click in to see the accesskeys registered under them.");

            // At the root level, entries that are not existing directories are dropped from both
            // lists. needRemove ends up true only if at least one real directory remains. The
            // drops go through a separate list so originalFiles is not modified while it is being
            // iterated.
            ArrayList<String> emptyDir = new ArrayList<>();
            boolean needRemove = false;
            for (String item : originalFiles) {
                File file = new File(item);
                if (file.exists() && file.isDirectory()) {
                    needRemove = true;
                } else {
                    emptyDir.add(item);
                }
            }
            if (!emptyDir.isEmpty()) {
                for (String item : emptyDir) {
                    originalFiles.remove(item);
                    files.remove(item);
                }
            }

            // With no remaining root directory, the tips view replaces the list and onCreate
            // returns early. No click listener, adapter or context menu is set up.
            if (!needRemove) {
                tipsView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                return;
            }
            tipsView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(type, TYPE_KEY)) {
            setTitle("AccessKeys（Long press to delete）");
            infoView.setText("Tips:若不存在，则表示未有数据。");

        } else if (TextUtils.equals(type, TYPE_CHANNEL)) {
            setTitle("Channel（Long press to delete）");
            infoView.setText("描述信息:此AccessKeys下的所有Channel，若所找Channel不存在，则认为未激活。");
        } else if (TextUtils.equals(type, TYPE_VERSION)) {
            setTitle("Version");
            infoView.setText("描述信息:有版本号文件夹，即认为已被激活，若没有，则认为未激活。");
        } else {
            setTitle("Resources");
            infoView.setText("Tips:Channel下的具体资源目录。");
        }

        // Type of the level opened when a directory is clicked
        if (TextUtils.equals(type, TYPE_RES)) {
            nextType = TYPE_KEY;
        } else if (TextUtils.equals(type, TYPE_KEY)) {
            nextType = TYPE_CHANNEL;
        } else if (TextUtils.equals(type, TYPE_CHANNEL)) {
            nextType = TYPE_VERSION;
        } else if (TextUtils.equals(type, TYPE_VERSION)) {
            // Version directories open the empty type, which the adapter treats as the innermost
            // level and uses to show times and sizes.
            nextType = "";
        }

        // The header shows the parent of the first path as the directory the listed entries share.
        if (originalFiles != null && originalFiles.size() > 0) {
            directoryView.setText("Dir:" + new File(originalFiles.get(0)).getParent());
        }

        // Copied into an effectively final local so the anonymous listener can capture it.
        String finalNextType = nextType;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = files.get(position);
                File pathFile = new File(path);
                if (pathFile.isDirectory()) {
                    // Children of the tapped directory come from GeckoDebugTool.orderByName and go
                    // to a new instance of this activity with the next level's type.
                    ArrayList<String> filePaths = GeckoDebugTool.orderByName(pathFile);
                    Intent intent = new Intent(getApplicationContext(), GeckoLocalFileActivity.class);
                    intent.putStringArrayListExtra("file", filePaths);
                    intent.putExtra("type", finalNextType);
                    startActivityAudited(Context.createInstance(GeckoLocalFileActivity.this, this,
                            "com/bytedance/geckox/debugtool/ui/GeckoLocalFileActivity$1", "onItemClick", ""), intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), GeckoFilePreviewActivity.class);
                    intent.putExtra("file", pathFile.getAbsoluteFile().getAbsolutePath());
                    startActivityAudited(Context.createInstance(GeckoLocalFileActivity.this, this,
                            "com/bytedance/geckox/debugtool/ui/GeckoLocalFileActivity$1", "onItemClick", ""), intent);
                }
            }

            // Audited start: a blocked jump to an app market shows a toast instead
            public void startActivityAudited(Context context, Intent intent) {
                InstallApkEventMonitor.report("request_startActivity_knot", intent);
                if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                    ((GeckoLocalFileActivity) context.targetObject).startActivity(intent);
                } else {
                    Util.showToast("无法下载，前往应用商店下载");
                }
            }
        });

        // The adapter keeps its own copy of files; a change to files shows up only after setItems
        // is called again.
        adapter = new GeckoLocalFileAdapter(this);
        listView.setAdapter(adapter);
        adapter.setItems(files);
        // Long-pressing a row now calls onCreateContextMenu.
        registerForContextMenu(listView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Delete is offered at the channel, access-key and root levels, and update only at the
        // channel level. At the version and innermost levels the menu gets no items.
        if (TextUtils.equals(type, TYPE_CHANNEL) || TextUtils.equals(type, TYPE_KEY) || TextUtils.equals(type, TYPE_RES)) {
            menu.add(0, TYPE_EDIT, 0, "删除");
        }
        if (TextUtils.equals(type, TYPE_CHANNEL)) {
            menu.add(0, TYPE_TO_UPDATE, 0, "更新");
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // An empty query clears the highlight and restores the full list.
                if (TextUtils.isEmpty(s)) {
                    searchQuery = null;
                    files.clear();
                    files.addAll(originalFiles);
                } else {
                    List<String> result = new ArrayList<>();
                    // The query is used as a regex wrapped in .* so it can match anywhere in the
                    // path; e.g. "ak1" becomes ".*ak1.*".
                    String pattern = ".*" + s + ".*";
                    // The raw query is compiled as well because the adapter compiles searchQuery
                    // as-is. If either form is invalid, the listener returns early and the
                    // previous filter and highlight stay in place.
                    try {
                        Pattern.compile(s);
                        Pattern.compile(pattern);
                    } catch (PatternSyntaxException e) {
                        return false;
                    }
                    searchQuery = s;
                    for (String str : originalFiles) {
                        // Filtering matches the full path, but the adapter highlights within the
                        // file name only. A row can therefore match through a parent directory
                        // name and show no highlight.
                        if (str.matches(pattern)) {
                            result.add(str);
                        }
                    }
                    files.clear();
                    files.addAll(result);
                }
                if (adapter != null) {
                    adapter.setItems(files);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        // A non-empty "query" extra opens and fills the search box. setQuery triggers
        // onQueryTextChange, so the list is filtered at launch.
        String queryStr = getIntent().getStringExtra("query");
        if (!TextUtils.isEmpty(queryStr)) {
            searchView.setIconifiedByDefault(true);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
            searchView.setQuery(queryStr, true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
        Context.createInstance(this, this, "com/bytedance/geckox/debugtool/ui/GeckoLocalFileActivity",
                "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }


    /**
     * Row adapter over a private copy of the paths; on each bind it reads the outer activity's
     * searchQuery and type.
     */
    public class GeckoLocalFileAdapter extends BaseAdapter {
        public List<String> items = new ArrayList<>();
        public android.content.Context context;

        public GeckoLocalFileAdapter(android.content.Context context) {
            this.context = context;
        }

        /**
         * Replaces the copy wholesale and refreshes the list; a null argument leaves it empty.
         */
        public void setItems(List<String> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Child views are stored as tags keyed by their own ids, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.geckox_file_list_item, parent, false);
                convertView.setTag(R.id.iv_file_icon, convertView.findViewById(R.id.iv_file_icon));
                convertView.setTag(R.id.tv_file_content, convertView.findViewById(R.id.tv_file_content));
                convertView.setTag(R.id.tv_file_active, convertView.findViewById(R.id.tv_file_active));
                convertView.setTag(R.id.ll_file_ts, convertView.findViewById(R.id.ll_file_ts));
            }
            String path = items.get(position);
            TextView fileContent = (TextView) convertView.getTag(R.id.tv_file_content);
            TextView fileActive = (TextView) convertView.getTag(R.id.tv_file_active);
            LinearLayout fileTs = (LinearLayout) convertView.getTag(R.id.ll_file_ts);
            File file = new File(path);
            String text = file.getName();
            String searchText = searchQuery;
            SpannableString spannableString = new SpannableString(text);
            if (!TextUtils.isEmpty(searchText)) {
                // Every match of searchQuery in the file name gets a colored span; the search
                // listener has already checked that the query compiles.
                Pattern pattern = Pattern.compile(searchText);
                Matcher matcher = pattern.matcher(spannableString);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F00")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            fileContent.setText(spannableString);
            ImageView fileIcon = (ImageView) convertView.getTag(R.id.iv_file_icon);
            fileIcon.setImageResource(file.isDirectory() ? R.drawable.gecko_icon_folder : R.drawable.gecko_icon_file);

            // Channel directories are marked active when GeckoUtils.findLatestVersion finds a
            // version inside, and inactive when it returns null.
            if (TextUtils.equals(type, TYPE_CHANNEL) && file.isDirectory()) {
                fileActive.setVisibility(View.VISIBLE);
                if (GeckoUtils.findLatestVersion(file) == null) {
                    fileActive.setText("未激活");
                    fileActive.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    fileActive.setText("已激活");
                    fileActive.setTextColor(Color.parseColor("#1E90FF"));
                }
            } else if (TextUtils.equals(type, "") && !path.contains("select.lock") && !path.contains("update.lock")) {
                fileTs.setVisibility(View.VISIBLE);
                TextView fileTime = (TextView) fileTs.findViewById(R.id.tv_file_time);
                fileTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified())));
                if (!file.isDirectory()) {
                    TextView fileSize = (TextView) fileTs.findViewById(R.id.tv_file_size);
                    fileSize.setText(file.length() + "b");
                } else {
                    ((TextView) fileTs.findViewById(R.id.tv_file_size)).setText("");
                }
            } else if (TextUtils.equals(type, "")) {
                // Lock files at the innermost level hide the time and size row.
                fileTs.setVisibility(View.GONE);
            } else if (TextUtils.equals(type, TYPE_KEY)) {
                // Access keys are labeled with whatever GeckoDebugTool.getAccessKeyType returns
                // for the directory name.
                fileActive.setVisibility(View.VISIBLE);
                fileActive.setText(GeckoDebugTool.getAccessKeyType(file.getName()));
                fileActive.setTextColor(Color.parseColor("#333333"));
            }

            return convertView;
        }
    }

}
