/*
 * On a crash, picks user data for the crash SDK from the static maps in CrashUserDataHolder.
 * Keyword entries whose key appears in the log are merged into one map and registered through an
 * AttachUserData. commonUserData is added as tags on every crash.
 */
package app.crash.userdata;

import com.bytedance.crash.AttachUserData;
import com.bytedance.crash.CrashType;
import com.bytedance.crash.ICrashCallback;
import com.bytedance.crash.Npth;

import app.util.CommonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CrashAttachCallback implements ICrashCallback {
    @Override
    public void onCrash(CrashType crashType, final String log, Thread thread) {
        if (!CrashUserDataHolder.matchUserData.isEmpty()) {
            final Map<String, String> result = new LinkedHashMap<>();
            if (log != null) {
                int index = 0;
                for (String key : CrashUserDataHolder.matchUserData.keySet()) {
                    if (log.contains(key)) {
                        // Numbering counts matches only, in HashMap key order, so the second
                        // matching key gets MatchWords_1; a later map overwrites same-named keys
                        // from an earlier one.
                        result.put(CommonUtils.newBuilderWithText("MatchWords_").append(index).toString(), key);
                        result.putAll(CrashUserDataHolder.matchUserData.get(key));
                        index++;
                    }
                }
            } else {
                for (Map<String, String> dataMap : CrashUserDataHolder.matchUserData.values()) {
                    result.putAll(dataMap);
                }
            }
            Npth.addAttachUserData(new AttachUserData() {
                @Override
                public Map<? extends String, ? extends String> getUserData(CrashType crashType1) {
                    // Merged when the SDK asks, so common values win on key clashes.
                    result.putAll(CrashUserDataHolder.commonUserData);
                    return result;
                }
            }, crashType);
        }
        Npth.addTags(CrashUserDataHolder.commonUserData);
    }
}
