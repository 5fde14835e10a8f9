/*
 * Sends one reply to a bridge host. Either method builds a result from the message and data, sets
 * a success or error code, and passes it to the host's respond. Both then drop the host, so only
 * the first call on an instance replies and later calls just return false. A callbacker built with
 * a null host never replies.
 */
package com.ss.android.bridge.api.util;

import android.text.TextUtils;

import app.util.CommonUtils;
import app.bridge.BridgeReporter;
import app.bridge.config.BridgeResult;
import app.bridge.config.BridgeHost;

import org.json.JSONObject;

public class BridgeCallbacker {

    /**
     * Set to null after the first reply; a null here makes both methods return false without
     * building anything.
     */
    public BridgeHost mBridgeContext;

    public BridgeCallbacker(BridgeHost iBridgeContext) {
        this.mBridgeContext = iBridgeContext;
    }

    /**
     * Returns true only when a reply was actually sent.
     */
    public boolean callbackError(String errorInfo, JSONObject errorData) {
        BridgeHost hostContext = this.mBridgeContext;
        if (hostContext == null) {
            return false;
        }
        // CommonUtils.appendJsonAndReport supplies the result object, given the data, the message
        // and the "createErrorResult " label. The lines below then force the code to ERROR.
        BridgeResult createErrorResult = CommonUtils.appendJsonAndReport(errorData, CommonUtils.newBuilderWithText("createErrorResult "), " ", errorInfo, BridgeReporter.INSTANCE, "BridgeResult");
        createErrorResult.code = BridgeResult.StatusCode.ERROR.getValue();
        // A null or empty message leaves status as the builder set it.
        if (!TextUtils.isEmpty(errorInfo)) {
            createErrorResult.status = errorInfo;
        }
        // A null errorData leaves data as the builder set it instead of overwriting it with null.
        if (errorData != null) {
            createErrorResult.data = errorData;
        }
        hostContext.respond(createErrorResult);
        // each callbacker answers only once
        this.mBridgeContext = null;
        return true;
    }

    /**
     * Follows the same single-reply flow as callbackError but with the SUCCESS code. Here
     * errorInfo and errorData carry the success status and payload.
     */
    public boolean callbackSuccess(String errorInfo, JSONObject errorData) {
        BridgeHost hostContext = this.mBridgeContext;
        if (hostContext == null) {
            return false;
        }
        BridgeResult createSuccessResult = CommonUtils.appendJsonAndReport(errorData, CommonUtils.newBuilderWithText("createSuccessResult "), " ", errorInfo, BridgeReporter.INSTANCE, "BridgeResult");
        createSuccessResult.code = BridgeResult.StatusCode.SUCCESS.getValue();
        if (!TextUtils.isEmpty(errorInfo)) {
            createSuccessResult.status = errorInfo;
        }
        if (errorData != null) {
            createSuccessResult.data = errorData;
        }
        hostContext.respond(createSuccessResult);
        // Clearing the host here makes a later callbackError or callbackSuccess on this instance
        // return false.
        this.mBridgeContext = null;
        return true;
    }
}
