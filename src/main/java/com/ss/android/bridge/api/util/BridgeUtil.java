/*
 * Static factories for bridge results. Each builds its result through
 * CommonUtils.appendJsonAndReport, then sets a status code, a status message and a data object.
 * Most public helpers delegate to createEmptyDataResult with a numeric kind, and get a fresh empty
 * JSON object as data and a default message when none is given. createSuccessDataResult and
 * createErrorDataResult instead keep a caller's JSON, with fixed "success" or "error" status.
 */
package com.ss.android.bridge.api.util;

import android.text.TextUtils;

import com.talralix.tfccsdk.Tfcc;

import app.util.CommonUtils;
import app.bridge.BridgeReporter;
import app.bridge.config.BridgeResult;

import org.json.JSONObject;

public class BridgeUtil {

    public static Tfcc sTfcc = new Tfcc();

    /**
     * Produces an ERROR result whose status is "bridge handler is null" and whose data is empty.
     */
    public static BridgeResult createBridgeHandlerNullResult() {
        return createErrorEmptyDataResult("bridge handler is null");
    }

    public static BridgeResult createContextNullErrorResult() {
        return createErrorEmptyDataResult("Context is null");
    }

    // i: -3 params error, -2 method not found, -1 no privilege, 0 error, 1 success; anything else gives null
    private static BridgeResult createEmptyDataResult(String str, int i) {
        BridgeResult bridgeResult;
        JSONObject jSONObject;
        // Traced example: createParamsErrorEmptyDataResult("") takes this branch and gets code
        // PARAMS_ERROR, the default params message below, and an empty JSON object as data.
        if (i == -3) {
            jSONObject = new JSONObject();
            bridgeResult = CommonUtils.appendJsonAndReport(jSONObject, CommonUtils.newBuilderWithText("createParamsErrorResult "), " ", str, BridgeReporter.INSTANCE, "BridgeResult");
            bridgeResult.code = BridgeResult.StatusCode.PARAMS_ERROR.getValue();
            if (TextUtils.isEmpty(str)) {
                bridgeResult.status = "the bridge's params is error, please check again.";
            } else {
                bridgeResult.status = str;
            }
        } else if (i != -2) {
            if (i != -1) {
                if (i != 0) {
                    if (i != 1) {
                        return null;
                    }
                    jSONObject = new JSONObject();
                    bridgeResult = CommonUtils.appendJsonAndReport(jSONObject, CommonUtils.newBuilderWithText("createSuccessResult "), " ", str, BridgeReporter.INSTANCE, "BridgeResult");
                    // Unlike the params, privilege and not-found kinds, success and error have no
                    // default text; an empty message leaves status as the builder set it.
                    bridgeResult.code = BridgeResult.StatusCode.SUCCESS.getValue();
                    if (!TextUtils.isEmpty(str)) {
                        bridgeResult.status = str;
                    }
                } else {
                    jSONObject = new JSONObject();
                    bridgeResult = CommonUtils.appendJsonAndReport(jSONObject, CommonUtils.newBuilderWithText("createErrorResult "), " ", str, BridgeReporter.INSTANCE, "BridgeResult");
                    bridgeResult.code = BridgeResult.StatusCode.ERROR.getValue();
                    if (!TextUtils.isEmpty(str)) {
                        bridgeResult.status = str;
                    }
                }
            } else {
                jSONObject = new JSONObject();
                bridgeResult = CommonUtils.appendJsonAndReport(jSONObject, CommonUtils.newBuilderWithText("createNoPrivilegeResult "), " ", str, BridgeReporter.INSTANCE, "BridgeResult");
                bridgeResult.code = BridgeResult.StatusCode.NO_PRIVILEGE.getValue();
                if (TextUtils.isEmpty(str)) {
                    bridgeResult.status = "the bridge is no privilege, please check again.";
                } else {
                    bridgeResult.status = str;
                }
            }
        } else {
            jSONObject = new JSONObject();
            bridgeResult = CommonUtils.appendJsonAndReport(jSONObject, CommonUtils.newBuilderWithText("createMethodNotFoundResult "), " ", str, BridgeReporter.INSTANCE, "BridgeResult");
            bridgeResult.code = BridgeResult.StatusCode.NOT_FOUND.getValue();
            if (TextUtils.isEmpty(str)) {
                bridgeResult.status = "the bridge is not found, are u register?";
            } else {
                bridgeResult.status = str;
            }
        }
        // Every non-null result from this method carries the same new empty JSON object that was
        // passed to the builder.
        bridgeResult.data = jSONObject;
        return bridgeResult;
    }

    /**
     * Status is always "error", because the isEmpty test is on a constant. Data is replaced only
     * when jSONObject is non-null, so passing null leaves whatever the builder set.
     */
    public static BridgeResult createErrorDataResult(JSONObject jSONObject) {
        BridgeResult appendJsonAndReport = CommonUtils.appendJsonAndReport(jSONObject, CommonUtils.newBuilderWithText("createErrorResult "), " ", "error", BridgeReporter.INSTANCE, "BridgeResult");
        appendJsonAndReport.code = BridgeResult.StatusCode.ERROR.getValue();
        if (!TextUtils.isEmpty("error")) {
            appendJsonAndReport.status = "error";
        }
        if (jSONObject != null) {
            appendJsonAndReport.data = jSONObject;
        }
        return appendJsonAndReport;
    }

    /**
     * Kind 0 gives code ERROR. With a null or empty message, status keeps the builder's value.
     */
    public static BridgeResult createErrorEmptyDataResult(String str) {
        return createEmptyDataResult(str, 0);
    }

    public static BridgeResult createMethodNotFountEmptyDataResult(String str) {
        return createEmptyDataResult(str, -2);
    }

    public static BridgeResult createNoPrivilegeEmptyDataResult(String str) {
        return createEmptyDataResult(str, -1);
    }

    /**
     * Passes "noPrivilege", so the default no-privilege message is not used.
     */
    public static BridgeResult createNoPrivilegeResult() {
        return createNoPrivilegeEmptyDataResult("noPrivilege");
    }

    public static BridgeResult createParamsErrorEmptyDataResult(String str) {
        return createEmptyDataResult(str, -3);
    }

    /**
     * The success counterpart of createErrorDataResult, with status fixed to "success" and the
     * caller's JSON as data when non-null.
     */
    public static BridgeResult createSuccessDataResult(JSONObject jSONObject) {
        BridgeResult appendJsonAndReport = CommonUtils.appendJsonAndReport(jSONObject, CommonUtils.newBuilderWithText("createSuccessResult "), " ", "success", BridgeReporter.INSTANCE, "BridgeResult");
        appendJsonAndReport.code = BridgeResult.StatusCode.SUCCESS.getValue();
        if (!TextUtils.isEmpty("success")) {
            appendJsonAndReport.status = "success";
        }
        if (jSONObject != null) {
            appendJsonAndReport.data = jSONObject;
        }
        return appendJsonAndReport;
    }

    public static BridgeResult createSuccessEmptyDataResult(String str) {
        return createEmptyDataResult(str, 1);
    }

    /**
     * This overload and the one below pass their literal message, so status is "error" or
     * "success" and data is an empty JSON object.
     */
    public static BridgeResult createErrorEmptyDataResult() {
        return createErrorEmptyDataResult("error");
    }

    public static BridgeResult createSuccessEmptyDataResult() {
        return createSuccessEmptyDataResult("success");
    }
}
