/*
 * Reports an entry event for a hot party banner item. It parses the item's JSON, takes
 * activity_meta.id_str as the party id and activity_meta.resource_info.resource_id as the
 * resource, and passes both with the position to PartyApi.reportPartyEntry under hotPartyChannel
 * and hot_activity_banner.
 */
package app.party.category.ui.report;

import org.json.JSONObject;

import app.core.locator.PluginManager;
import app.party.api.PartyApi;
import kotlin.jvm.internal.Intrinsics;

public final class ReportHotPartyTask implements Runnable {
    public final String content;
    public final int position;

    public ReportHotPartyTask(String str, int i) {
        this.content = str;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String content = this.content;
        int i = this.position;
        // Null content sends nothing. Any parse or lookup failure, including a missing
        // activity_meta object, falls into the empty catch, so the report is silently skipped.
        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String optString = jsonObject.optJSONObject("activity_meta").optString("id_str");
                JSONObject optJSONObject = jsonObject.optJSONObject("activity_meta").optJSONObject("resource_info");
                // Without resource_info, l stays null and String.valueOf turns it into the text
                // "null". With resource_info but no resource_id, optLong gives 0, which is sent as
                // "0".
                Long l = null;
                if (optJSONObject != null) {
                    l = Long.valueOf(optJSONObject.optLong("resource_id"));
                }
                PartyApi partyApi = PluginManager.safeGet(PartyApi.class);
                Intrinsics.checkNotNullExpressionValue(optString, "partyId");
                // The position goes out as text, so position 3 is sent as "3".
                partyApi.reportPartyEntry("hotPartyChannel", optString, String.valueOf(l), "0", "", "", String.valueOf(i), "hot_activity_banner");
            } catch (Exception unused) {
            }
        }
    }
}
