/*
 * Previews the file named by the "file" intent extra. An info panel shows its path, size and
 * last-modified time. Image extensions are decoded with subsampling to fit the ImageView. Other
 * files up to 150 KiB are shown as text, and for .json files a button reformats that text with
 * indentation.
 */
package com.bytedance.geckox.debugtool.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.knot.base.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GeckoFilePreviewActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geckox_file_preview);
        setTitle("Resource Preview");
        final ImageView imageView = (ImageView) findViewById(R.id.image);
        final TextView tv = (TextView) findViewById(R.id.text);
        final TextView info = (TextView) findViewById(R.id.info);
        String filePath = getIntent().getStringExtra("file");
        File file = new File(filePath);
        info.append("file info：\n");
        info.append("path：");
        info.append(filePath);
        info.append("\n");
        info.append("size：");
        // The size is shown twice: once in human-readable units and once as the raw byte count.
        info.append(Formatter.formatFileSize(this, file.length()));
        info.append("  ");
        info.append(file.length() + "B\n");
        info.append("last modified：");
        // The pattern uses the device's default locale and time zone.
        info.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified())));

        info.append("\n");


        // Only the file name is checked for a dot, so a dotted folder in the path does not count
        // as an extension. When the name has no dot, a toast appears and only the info panel stays
        // filled.
        if (-1 == new File(filePath).getName().indexOf(".")) {
            Toast.makeText(this, "unknow file type", Toast.LENGTH_SHORT).show();
            return;
        }
        // The lowercased full path is matched, so ".PNG" also counts as an image.
        final String s = filePath.toLowerCase();
        if (s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".png") || s.endsWith(".webp") || s.endsWith(".gif")) {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            //只解析图片边沿，获取宽高
            options.inJustDecodeBounds = true;
            // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
            BitmapFactory.decodeFile(filePath, options);

            final int height = options.outHeight;
            final int width = options.outWidth;
            // The work is posted so it runs after layout, when the view's width and height are
            // known.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    // The scale is the smaller of the two integer ratios. Example: a 4000x3000
                    // image in a 1000x800 view gives min(4, 3) = 3.
                    int scale = width / imageView.getWidth();
                    scale = Math.min(scale, height / imageView.getHeight());
                    // An image smaller than the view gives a ratio of 0, which is raised to 1 so
                    // the image is decoded at full size.
                    if (scale < 1) {
                        scale = 1;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = scale;
                    final Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

                    imageView.setImageBitmap(bitmap);

                    info.append("width&height：");
                    info.append(width + "x" + height);
                    info.append("\n");

                }
            });
        } else {
            File file1 = new File(filePath);
            // Files over 153600 bytes (150 * 1024) are not read as text; only the info panel is
            // shown.
            if (file1.length() > 150 * 1024) {
                return;
            }
            BufferedReader reader = null;
            String tmp;
            try {
                reader = new BufferedReader(
                        new FileReader(filePath));
                while ((tmp = reader.readLine()) != null) {
                    tv.append(tmp);
                    tv.append("\n");
                }
                // Tapping the text shows or hides the info panel.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (info.getVisibility() == View.VISIBLE) {
                            info.setVisibility(View.GONE);
                        } else {
                            info.setVisibility(View.VISIBLE);
                        }

                    }
                });
            } catch (Exception e) {
                Toast.makeText(this, "read file failed", Toast.LENGTH_SHORT).show();

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // The format button is set up even when reading failed, because this check runs after
            // the try block.
            if (filePath.toLowerCase().endsWith(".json")) {
                final Button format = (Button) findViewById(R.id.format);
                format.setVisibility(View.VISIBLE);
                format.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The text currently shown is parsed as a JSONObject, so a file whose
                            // top level is an array ends in "format error". toString(4) re-indents
                            // with four spaces.
                            final JSONObject jo = new JSONObject(tv.getText().toString());
                            tv.setText(jo.toString(4));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(GeckoFilePreviewActivity.this,
                                    "format error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Same focus forwarding as in the menu activity: TTClipboardManager is told before and
        // after Context.createInstance.
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
        Context.createInstance(this, this, "com/bytedance/geckox/debugtool/ui/GeckoFilePreviewActivity",
                "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }
}
