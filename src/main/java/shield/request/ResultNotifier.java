/*
 * Formats request outcomes as JSON strings tagged with operatorType CU and passes them to a single
 * callback. Both report methods clear the callback after delivering, so only the first report per
 * notifier reaches it and later calls return early.
 */
package shield.request;

import android.text.TextUtils;

import shield.util.MsgIdEncoder;

import org.json.JSONObject;

public class ResultNotifier {
    public TimeoutRequest.ResultCallback callback;

    public ResultNotifier(TimeoutRequest.ResultCallback callback) {
        this.callback = callback;
    }

    public void reportResult(int resultCode, String resultMsg, String resultData) {
        try{
            if (callback == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resultCode", resultCode);
            jsonObject.put("resultMsg", resultMsg);
            // The resultData key is left empty here; the third argument is stored under traceId
            // instead.
            jsonObject.put("resultData", "");
            jsonObject.put("traceId", resultData);
            jsonObject.put("operatorType", "CU");
            callback.onResult(jsonObject.toString());
            callback = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void reportSuccess(String resultMsg, String symmetricInfo) {
        try{
            if (callback == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resultCode", 0);
            jsonObject.put("resultMsg", resultMsg);
            if (!TextUtils.isEmpty(symmetricInfo)) {
                // symmetricInfo must be a JSON object string; malformed text throws, is caught
                // below, and the callback stays set for a later report.
                JSONObject dataObj = new JSONObject(symmetricInfo);
                dataObj.put("msgId", MsgIdEncoder.encode(System.currentTimeMillis()+""));
                String str = null;
                // In org.json, putting a null value removes the key, so any operatorType copied in
                // from symmetricInfo is dropped from resultData.
                dataObj.put("operatorType", str);
                jsonObject.put("resultData", dataObj);
            } else {
                jsonObject.put("resultData", "");
            }
            jsonObject.put("operatorType", "CU");
            callback.onResult(jsonObject.toString());
            callback = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
