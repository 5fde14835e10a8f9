/*
 * Loads the login methods remembered for the device and, when checkLocal is set, matches them
 * against local login records. onSuccess parses the data entries under keys 1, 2 and 3 into
 * LoginInfo objects in entityMap. buildResponse then drops entries with an invalid type or no
 * local record, and fills in the full email, or the country code and mobile, from the record. If
 * no entry is left, it fails with error -7. processResponse sends passport_device_login_info with
 * result 1, or result 0 plus the error code and message.
 */
package app.account.call;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.LoginInfoCallback;
import com.bytedance.sdk.account.api.response.LoginInfoResponse;

import java.util.HashMap;
import java.util.Map;

import account.api.job.AccountApiJob;
import account.api.job.ShareUtilsKt;
import app.login.store.db.LoginDatabase;
import app.login.store.record.LoginRecord;
import account.info.LoginInfo;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoCall extends AccountApiJob {

    /**
     * When false, entityMap is returned exactly as parsed, with no local lookup.
     */
    public boolean checkLocal;

    /**
     * Keyed by slot number 1 to 3 from the response data; buildResponse edits and removes entries
     * in place.
     */
    public Map<Integer, LoginInfo> entityMap;

    public LoginInfoCall(Context context, ApiRequest apiRequest,
                         boolean checkLocal, LoginInfoCallback callback) {
        super(context, apiRequest, callback);
        this.checkLocal = checkLocal;
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {
        LoginInfoResponse resp = new LoginInfoResponse(success, 10041);

        if (success) {
            if (checkLocal) {
                if (entityMap != null) {
                    // Walks the fixed keys 1 to 3 instead of an iterator, so removing an entry
                    // inside the loop does not disturb iteration.
                    for (int i = 1; i <= 3; i++) {
                        LoginInfo entity = entityMap.get(i);
                        if (entity != null) {
                            // Entries whose loginType fails ShareUtilsKt.isValidCode are removed
                            // before any record lookup.
                            if (!ShareUtilsKt.isValidCode(entity.loginType)) {
                                entityMap.remove(i);
                            } else {

                                // Entries without a matching local record are dropped
                                switch (entity.loginType) {
                                    case 4:
                                        String mask_email = entity.maskEmail;
                                        LoginRecord recordEmail = LoginDatabase.InstanceHolder.INSTANCE
                                                .queryRecord(4,
                                                        null, entity.loginType, mask_email, null);
                                        if (recordEmail != null) {
                                            // The record's value replaces the masked address as
                                            // the full email.
                                            entity.email = recordEmail.value;
                                        } else {
                                            entityMap.remove(i);
                                        }
                                        break;
                                    case 2:
                                    case 3:
                                        String mask_mobile = entity.maskMobile;
                                        LoginRecord recordMobile = LoginDatabase.InstanceHolder.INSTANCE
                                                .queryRecord(4,
                                                        null, entity.loginType, mask_mobile, null);
                                        if (recordMobile != null) {
                                            String mobile = recordMobile.value;
                                            // With a null or empty mask, the entry is kept but cc
                                            // and mobile are left unset.
                                            if (!(mask_mobile == null || mask_mobile.equals(""))) {
                                                // Separate the country code from the stored number
                                                String[] subMask = mask_mobile.split("\\*");
                                                // A mask starting with '+' carries the country code
                                                // before the first '*'. For example, mask
                                                // "+1******23" gives cc "+1", and stored
                                                // "+15550000123" becomes mobile "5550000123".
                                                if (mask_mobile.charAt(0) == '+') {
                                                    entity.cc = subMask[0];
                                                    if (mobile.charAt(0) == '+') {
                                                        entity.mobile = mobile.replace(subMask[0], "");
                                                    } else {
                                                        // A masked number with a country code is dropped
                                                        // when the stored value has none.
                                                        entityMap.remove(i);
                                                    }
                                                } else {
                                                    if (mobile.charAt(0) == '+') {
                                                        // The stored number is split on the visible prefix.
                                                        // For example, mask "138****5678" with stored
                                                        // "+8613812345678" gives cc "+86" and mobile
                                                        // "13812345678".
                                                        String[] cc_mobile = mobile.split(subMask[0]);
                                                        entity.cc = cc_mobile[0];
                                                        entity.mobile = mobile.replace(cc_mobile[0], "");
                                                    } else {
                                                        // A stored number without '+' gets the default
                                                        // country code +86.
                                                        entity.cc = "+86";
                                                        entity.mobile = mobile;
                                                    }
                                                }
                                            }
                                        } else {
                                            entityMap.remove(i);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }

                // Every entry may have been removed above; an empty map turns this success into a
                // failure with error -7.
                if (entityMap.size() != 0) {
                    resp.loginInfoEntityMap = entityMap;
                } else {
                    resp.success = false;
                    resp.error = -7;
                    resp.errorMsg = "和本地数据匹配为空";
                }
            } else {
                // Without checkLocal, invalid types are not filtered out either.
                resp.loginInfoEntityMap = entityMap;
            }
        } else {
            // On failure the state's error code and token become error and errorMsg.
            resp.error = state.errorCode;
            resp.errorMsg = state.token;
        }
        return resp;
    }

    @Override
    public void processResponse(BaseApiResponse response) {
        LoginInfoResponse resp = (LoginInfoResponse) response;
        try {
            JSONObject jsonObj = new JSONObject();
            if (resp.success) {
                jsonObj.put("result", 1);
            } else {
                jsonObj.put("result", 0);
                jsonObj.put("errCode", resp.error);
                jsonObj.put("errDesc", resp.errorMsg);
            }
            ShareUtilsKt.sendPassportEvent("passport_device_login_info", jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        // A fresh map is always assigned, so a null data object yields an empty map.
        Map<Integer, LoginInfo> entityMap = new HashMap<>();
        if (data != null) {
            // Keys are looked up as the strings "1" to "3" but stored as integers, matching the
            // loop in buildResponse.
            if (data.has(String.valueOf(1))) {
                JSONObject mobileJson = data.optJSONObject(String.valueOf(1));
                LoginInfo mobileEntity = new LoginInfo(mobileJson);
                mobileEntity.parse();
                entityMap.put(1, mobileEntity);
            }

            if (data.has(String.valueOf(2))) {
                JSONObject mobileSmsJson = data.optJSONObject(String.valueOf(2));
                LoginInfo mobileSmsEntity = new LoginInfo(mobileSmsJson);
                mobileSmsEntity.parse();
                entityMap.put(2, mobileSmsEntity);
            }

            if (data.has(String.valueOf(3))) {
                JSONObject emailJson = data.optJSONObject(String.valueOf(3));
                LoginInfo maskEmailEntity = new LoginInfo(emailJson);
                maskEmailEntity.parse();
                entityMap.put(3, maskEmailEntity);
            }
        }

        this.entityMap = entityMap;
    }

    @Override
    public void onError(JSONObject response, JSONObject data) {

    }
}
