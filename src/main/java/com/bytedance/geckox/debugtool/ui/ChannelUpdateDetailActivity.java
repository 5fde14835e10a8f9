/*
 * Shows the text file whose path arrives in the "file" intent extra, one line at a time. If
 * reading fails, the stack trace is printed and whatever was read before the failure is still
 * displayed.
 */
package com.bytedance.geckox.debugtool.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.android.pi.R;

import gecko.sdk.util.GeckoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ChannelUpdateDetailActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_update_info_detail);
        String path = getIntent().getStringExtra("file");
        TextView tv = (TextView) findViewById(R.id.tv);
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            reader = new BufferedReader(
                    new InputStreamReader(new BufferedInputStream(new FileInputStream(path))));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine() strips line breaks, so "\n" is appended to keep the original line
                // layout.
                stringBuilder.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the reader on both the success and failure paths.
            GeckoUtils.closeQuietly(reader);
        }
        tv.setText(stringBuilder.toString());
    }
}
