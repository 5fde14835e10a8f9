/*
 * Holds the outcome of a server request: an error code, response headers, the body and the parsed
 * server JSON. parseJson copies the quota header into that JSON and turns a drop-data message into
 * code 213. The two predicates then read the code.
 */
package crash.disaster;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.util.CommonUtils;

public class Response2 {

    // 错误码
    public int errorCode;
    public int serverErrorCode;

    // 响应头
    public Map<String, List<String>> headers;

    // 响应 body
    public byte[] body;
    public JSONObject serverJson;


    public Response2(int i, Throwable e) {
        errorCode = i;
        e.getMessage();
    }

    public Response2(int i) {
        errorCode = i;
    }


    /**
     * 服务端通知客户端丢弃所有数据
     *
     * @return true 丢弃
     */
    public boolean isDropAll() {
        // Code 213 is also set by parseJson when the server message is "drop all data" or "drop
        // data".
        return errorCode == 213;
    }


    /**
     * 是否未被禁止执行
     *
     * @return 未被禁止时返回 true
     */

    public boolean isNotBlocked() {
        // Only codes 207 and 214 count as blocked; every other code, 213 included, returns true.
        return errorCode != 207 && errorCode != 214;
    }

    /**
     * Keeps object as serverJson and stores the first Alog_quota header value in it, or an empty
     * string if there is none. Then a drop-data message switches errorCode to 213. With a null
     * object, putOpt throws and the exception is swallowed, so errorCode stays as it was.
     */
    public void parseJson(
            JSONObject object
    ) {
        serverJson = object;
        try {
            String firstQuota = "";
            List<String> quotaList;

            if (headers != null) {
                quotaList = new ArrayList<>();
                for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                    // Header names are compared case-insensitively; a matching header whose list
                    // is empty is passed over and the search continues.
                    if ("Alog_quota".equalsIgnoreCase(header.getKey())) {
                        quotaList = header.getValue();
                        if (quotaList.size() > 0) {
                            firstQuota = quotaList.get(0);
                            break;
                        }
                    }
                }
            }
            serverJson.putOpt("Alog_quota", firstQuota);
            String errorStatus = serverJson.optString("message");
            if (!TextUtils.isEmpty(errorStatus)) {
                if (errorStatus.equals("drop all data")
                        || errorStatus.equals("drop data")) {
                    errorCode = 213;
                }
            }

        } catch (Throwable ignored) {
        }
    }

    @Override
    public String toString() {
        String str = CommonUtils.newBuilderWithText("Response:")
                .append("mErrorCode=").append(errorCode)
                .append(", mServerErrorCode=").append(serverErrorCode).toString();
        // The server JSON is appended only once parseJson has stored it.
        if (serverJson != null) {
            str = CommonUtils.buildTwoStrings(str, ", mServerJson=").append(serverJson.toString()).toString();
        }
        return str;
    }
}
