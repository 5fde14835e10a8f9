/*
 * Shows one recorded network request, loaded from the session file whose path arrives in the
 * "session" extra. The file is read into a string and parsed by Gson into a ChannelRequest. Its
 * fields fill the URL, method, start-time, duration, request-body and response views. When the
 * file is missing or empty, or fails to load, the info view replaces the scroll content.
 */
package com.bytedance.geckox.debugtool.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.geckox.debugtool.GeckoDebugTool;
import com.bytedance.knot.base.Context;

import app.debuginfo.ChannelRequest;
import gecko.debug.json.GsonHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class GeckoNetDetailActivity extends AppCompatActivity {
    public TextView startTime;
    public TextView url;
    public TextView method;
    public TextView requestBody;
    public TextView response;
    public TextView duration;
    public ScrollView contentScroll;
    public TextView infoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Network Details");
        setContentView(R.layout.activity_geckox_net_detail);
        url = findViewById(R.id.url);
        method = findViewById(R.id.method);
        startTime = findViewById(R.id.startTime);
        duration = findViewById(R.id.duration);
        requestBody = findViewById(R.id.requestBody);
        response = findViewById(R.id.response);
        infoView = findViewById(R.id.nd_tv_info);
        contentScroll = findViewById(R.id.sv_content);

        String session = getIntent().getStringExtra("session");
        File sessionFile = new File(session);
        // An empty session path, a file that does not exist or a zero-length file shows the info
        // view and skips parsing.
        if (TextUtils.isEmpty(session) || !sessionFile.exists() || sessionFile.length() <= 0) {
            infoView.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
            return;
        }

        try {
            InputStream in = new FileInputStream(sessionFile);
            String json = GeckoDebugTool.inputStreamToString(in);
            ChannelRequest channelRequest = GsonHolder.instance.gson.fromJson(json, ChannelRequest.class);

            url.setText(channelRequest.versionName);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // appId is read as the start time in epoch milliseconds and formatted as local date
            // and time.
            String dateStr = sdf.format(new Date(channelRequest.appId.longValue()));
            startTime.setText(dateStr);
            // The duration is timestamp minus appId in milliseconds, shown in seconds; e.g. a gap
            // of 1500 gives "1.500 seconds".
            duration.setText(String.format(Locale.CHINA, "%.3f seconds",
                    (channelRequest.timestamp.longValue() - channelRequest.appId.longValue()) / 1000.0F));

            // A request body that parses as a JSON object is pretty-printed with a four-space
            // indent; anything else, including a JSON array, is shown as the raw text.
            try {
                JSONObject requestBodyJSON = new JSONObject(channelRequest.region);
                requestBody.setText(requestBodyJSON.toString(4));
            } catch (Exception exception) {
                requestBody.setText(channelRequest.region);
            }

            method.setText(channelRequest.accessKey);
            // A non-empty deviceId is shown in red in place of the response body.
            String errorMsg = channelRequest.deviceId;
            if (!TextUtils.isEmpty(errorMsg)) {
                response.setTextColor(Color.RED);
                response.setText(errorMsg);
            } else {
                response.setTextColor(Color.parseColor("#333333"));
                try {
                    JSONObject responseJSON = new JSONObject(channelRequest.type.body);
                    response.setText(responseJSON.toString(4));
                } catch (Exception exception) {
                    response.setText(channelRequest.type.body);
                }
            }

        } catch (Exception exception) {
            // Any failure while reading or parsing, including a null field in the parsed object,
            // falls back to the info view.
            infoView.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
            exception.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
        Context.createInstance(this, this, "com/bytedance/geckox/debugtool/ui/GeckoNetDetailActivity",
                "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }
}
