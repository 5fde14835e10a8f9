/*
 * Turns bracketed emoji tags in text into inline images. getInstance builds one shared manager
 * that compiles the tag pattern. The first lookup reads a JSON array from the app assets, resolves
 * each entry's code to a drawable resource and indexes the entries by their value. buildSpannable
 * and buildSpannableWithSize scan text with the pattern and look each match up through
 * getResourceId. They then scale the drawable to the requested height and attach an EmojiSpan over
 * the tag's characters.
 */
package j.g.x.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiManager {
    /**
     * Matches '[', then one or more ASCII letters, digits or characters from one further Unicode
     * range, then ']'; empty brackets never match.
     */
    public Pattern emojiPattern;
    /**
     * Keyed by each item's value; it stays null until a load succeeds, and getResourceId treats
     * null as not yet loaded.
     */
    public Map<String, EmojiItem> emojiMap;
    public List<EmojiItem> emojiList;
    public static volatile EmojiManager instance;

    public EmojiManager() {
        emojiPattern = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a manager.
     */
    public static EmojiManager getInstance() {
        if (instance == null) {
            synchronized (EmojiManager.class) {
                if (instance == null) {
                    instance = new EmojiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 for an empty key, an unknown key or a failed load; a failed or empty load leaves
     * emojiMap null, so every later call retries reading the asset.
     */
    public int getResourceId(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        if (emojiMap == null) {
            loadEmojis(context);
        }
        if (emojiMap == null) {
            return 0;
        }
        // From buildSpannableWithSize the key is the whole match including brackets, e.g.
        // "[smile]", so asset values only match when written in that same form.
        EmojiItem info = emojiMap.get(key);
        return info != null ? info.resId : 0;
    }

    /**
     * Reads assets/emoji/emoji.txt as one JSON array of objects with "code" and "value". With a
     * null context, or an empty or malformed file, neither field is assigned because the JSONArray
     * constructor throws first.
     */
    public final void loadEmojis(Context context) {
        String txt = "";
        if (context != null) {
            InputStream inputStream = null;
            BufferedReader br = null;
            try {
                inputStream = context.getAssets().open("emoji/emoji.txt");
                // 字节流转换为字符流
                br = new BufferedReader(new InputStreamReader(inputStream));
                // 从流中取出数据设置给字符串
                StringBuilder sb = new StringBuilder();
                String str;
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
                txt = sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (TextUtils.isEmpty(txt)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(txt);
            int count = jsonArray.length();
            List<EmojiItem> datas = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Elements that are not objects come back null and are skipped; a missing "code"
                // becomes 0 and a missing "value" becomes the empty string.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                EmojiItem data = null;
                if (jsonObject != null) {
                    data = new EmojiItem();
                    data.code = jsonObject.optInt("code");
                    data.value = jsonObject.optString("value");
                }
                if (data != null) {
                    datas.add(data);
                }
            }
            emojiList = datas;
            int count2 = emojiList.size();
            emojiMap = new HashMap<>();
            for (int i = 0; i < count2; i++) {
                EmojiItem data = emojiList.get(i);
                if (data != null) {
                    int code = data.code;
                    // drawable resources are named after the emoji code
                    int resourceId;
                    if (context != null) {
                        // For example, code 12 looks up the drawable "imsdk_emoji_12" in the app's
                        // own package; getIdentifier returns 0 when no such drawable exists.
                        String resName = "imsdk_emoji_" + code;
                        try {
                            resourceId = context.getResources()
                                    .getIdentifier(resName, "drawable", context.getPackageName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            resourceId = 0;
                        }
                    } else {
                        resourceId = 0;
                    }
                    data.resId = resourceId;
                    // Items sharing a value overwrite earlier ones, so the last entry in the file
                    // wins.
                    emojiMap.put(data.value, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SpannableString buildSpannable(Context context, CharSequence content) {
        //默认大小
        float scaleSize = 23 * context.getResources().getDisplayMetrics().density + 0.5f;
        return buildSpannableWithSize(context, content, scaleSize);
    }

    public SpannableString buildSpannableWithSize(Context context, CharSequence content, float size) {
        if (content == null) {
            return null;
        }
        // Existing EmojiSpans are removed from the caller's own Spannable, so rebuilding the same
        // text does not stack spans; this changes the argument itself.
        if (content instanceof Spannable) {
            Spannable spanText = (Spannable) content;
            EmojiSpan[] prevs = spanText.getSpans(0, content.length(), EmojiSpan.class);
            if (prevs != null && prevs.length > 0) {
                int length = prevs.length;
                for (int i = 0; i < length; i++) {
                    spanText.removeSpan(prevs[i]);
                }
            }
        }
        SpannableString text = SpannableString.valueOf(content);
        Matcher matcher = emojiPattern.matcher(content);
        while (matcher.find()) {
            String key = matcher.group();
            int start = matcher.start();
            int end = matcher.end();
            int resourceId = getResourceId(context, key);
            if (resourceId > 0) {
                Resources res = context.getResources();
                Drawable drawable = res.getDrawable(resourceId);
                if (drawable != null) {
                    float scaleWidth = ImageUtils.getScaledWidth(drawable, size);
                    // The width keeps the drawable's aspect ratio and is rounded, while the height
                    // is truncated: a 64x64 drawable at size 46.5 gets bounds 47 wide and 46 tall.
                    drawable.setBounds(0, 0, (int) (scaleWidth + 0.5f), (int) size);
                    EmojiSpan imageSpan = new EmojiSpan(drawable);
                    // Two pixels on each side, which EmojiSpan.getSize adds to the reported width.
                    imageSpan.paddingLeft = 2;
                    imageSpan.paddingRight = 2;
                    text.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return text;
    }

}
