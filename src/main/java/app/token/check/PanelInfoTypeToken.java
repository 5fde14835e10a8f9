/*
 * Subclassing TypeToken captures ArrayList<PanelInfo>, giving loadPanelList a parameterized type
 * for Gson.
 */
package app.token.check;

import com.bytedance.ug.sdk.share.impl.network.model.PanelInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class PanelInfoTypeToken extends TypeToken<ArrayList<PanelInfo>> {
    public PanelInfoTypeToken(ShareManager manager) {
    }
}
