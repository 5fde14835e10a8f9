/*
 * Writes a pretty-printed JSON snapshot of each ChannelInfo to disk for debugging, one file per
 * access key and channel. Files land under the app files directory, then this debug path, the
 * process name, the access key and the channel. Each ChannelInfo is stamped with the current
 * access key and process before serialization, modifying the passed objects in place.
 */
package app.debuginfo;

import android.content.Context;

import j.g.gecko.GeckoConfig2;

import com.bytedance.geckox.debugtool.data.ChannelInfo;
import com.google.gson.Gson;

import gecko.sdk.util.GeckoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ChannelInfoDumper {
    /**
     * Made absolute against the working directory, then resolved again below the files directory.
     */
    public static final String debugInfoPath = (new File("gecko-debug-info", "update-info")).getAbsolutePath();

    public static void writeChannelInfos(GeckoConfig2 config, List<ChannelInfo> channelInfoList) {
        Context context = config.context;
        String absolutePath = (new File(context.getFilesDir(), debugInfoPath)).getAbsolutePath();
        String processName = GeckoUtils.getProcessName(context);
        File processDir = new File(absolutePath, processName);
        List<String> accessKeys = config.accessKeys;
        for (String s : accessKeys) {
            File accessKeyDir = new File(processDir, s);
            // Taken once per access key, so all channels of that key share one file name.
            String format = String.valueOf((new StringBuilder()).append((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date())).append("-"));

            // The name is the formatted date-time, a hyphen, the epoch milliseconds, then ".txt".
            String name = format + System.currentTimeMillis() + ".txt";
            for (ChannelInfo channelInfo : channelInfoList) {
                channelInfo.accessKey = s;
                channelInfo.process = processName;
                File outDir = new File(accessKeyDir, channelInfo.channel);
                // Creates any missing parent directories; if this fails, the open below throws and
                // is caught.
                outDir.mkdirs();
                OutputStream outputStream = null;

                try {
                    String channelJson = new Gson().toJson(channelInfo);
                    // Gson output is reparsed with JSONObject only to indent it by four spaces.
                    String json = (new JSONObject(channelJson)).toString(4);
                    File outFile = new File(outDir, name);
                    outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
                    outputStream.write(json.getBytes());
                } catch (Exception e) {
                    // A failure on one channel is printed and the loop moves on to the next.
                    e.printStackTrace();

                } finally {
                    // Closes the stream whether or not the write succeeded.
                    GeckoUtils.closeQuietly(outputStream);

                }
            }
        }
    }
}
