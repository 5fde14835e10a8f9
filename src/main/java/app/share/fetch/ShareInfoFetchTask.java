/*
 * Fetches share-panel info from the server on the thread that runs this task and delivers the
 * outcome on the main thread. run() takes the URL configured for the panel, or falls back to a
 * default share-strategy path, and builds a JSON body with the panel id, resource id and optional
 * data. It sends these through the controller's ResponseParser and parses the JSON reply with
 * Gson. Status 0 with a share-info list goes to the wrapped listener and is reported; every other
 * outcome goes to onFailure.
 */
package app.share.fetch;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.impl.network.model.GetShareInfoResponse;
import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import account.api.job.ShareUtilsKt;
import app.share.util2.ShareUtils;
import j.g.x0.a.b.a.bridge.ResponseParser;
import app.share.ShareController;
import app.share.util2.ShareEventReporter;
import app.token.check.ShareInfoCallback;
import app.token.check.ShareManager;

import java.util.List;

import org.json.JSONObject;

public class ShareInfoFetchTask implements Runnable{

    //0,1,... :与后台交互结果码
    //-1: 客户端异常或 response 为 null
    public interface ShareInfoFetchCallback {
    }

    public String panelId;
    public String resourceId;
    public JSONObject data;
    /**
     * May be null, in which case every result is dropped; otherwise each delivery casts it to
     * ShareInfoCallback.
     */
    public ShareInfoFetchCallback callback;

    public ShareInfoFetchTask(String panelId, String resourceId, JSONObject data, ShareInfoFetchCallback callback) {
        this.callback = callback;
        this.panelId = panelId;
        this.resourceId = resourceId;
        this.data = data;
    }

    @Override
    public void run() {
        final ShareController controller = ShareController.Holder.INSTANCE;
        // Every callback is posted to the main looper, so none run on the worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());

        try {
            String shareInfoUrl = ShareManager.InstanceHolder.instance.getShareInfoUrl(panelId);
            if (TextUtils.isEmpty(shareInfoUrl)) {
                shareInfoUrl = ShareUtils.resolveShareUrl("/share_strategy/v1/info/");
            }

            JSONObject param = new JSONObject();
            param.put("share_panel_id", panelId);
            param.put("resource_id", resourceId);
            // The extra data is sent as a serialized JSON string rather than a nested object, and
            // it is omitted when null.
            if (data != null) {
                param.put("data", data.toString());
            }

            // Query parameters are appended only to a non-empty URL.
            if (!TextUtils.isEmpty(shareInfoUrl)) {
                StringBuilder url = new StringBuilder(shareInfoUrl);
                ShareUtils.appendShareQueryParams(url);
                shareInfoUrl = url.toString();
            }

            ResponseParser responseParser = controller.dataProvider;
            // With no data provider, no request is made and the reply is null; Gson then returns
            // null, which yields status -1 and tips "unknown".
            final String reponse = responseParser == null ? null : responseParser.parseResponse(20480, shareInfoUrl, param);
            Gson gson = new GsonBuilder().create();
            GetShareInfoResponse response = gson.fromJson(reponse, GetShareInfoResponse.class);

            final int status = response != null ? response.getStatus() : -1;
            final String tips = response != null ? response.getTips() : "unknown";
            final GetShareInfoResponse finalResponse = response;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // Status 0 alone is not success: if the list is missing, onFailure is
                        // still called, with status 0 and the server tips.
                        if (status == 0 && finalResponse.getShareInfoList() != null) {
                            List<ShareInfo> shareInfoList = finalResponse.getShareInfoList();
                            j.g.x0.a.b.a.listener.ShareInfoCallback shareInfoCallback = ((ShareInfoCallback) callback).callback;
                            if (shareInfoCallback != null) {
                                shareInfoCallback.onShareInfos(shareInfoList);
                            }
                            ShareUtilsKt.reportInfoRequest(true, "success");
                            JSONObject shareEventJson = new JSONObject();
                            ShareUtilsKt.addShareBaseParams(shareEventJson);
                            ShareEventReporter.report("ug_sdk_share_info_interface_request", 0, null, shareEventJson, null, null);
                        } else {
                            ((ShareInfoCallback) callback).onFailure(status, tips);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            // Only exceptions thrown before a post land here, because the posted callbacks run
            // later on the main thread. The failure is posted before the provider inspects the
            // throwable.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        ((ShareInfoCallback) callback).onFailure(-1, "exception");
                    }
                }
            });
            ResponseParser responseParser = controller.dataProvider;
            if (responseParser != null) {
                responseParser.checkResponseException(throwable);
            }
        }
    }
}
