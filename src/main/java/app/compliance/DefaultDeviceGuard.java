/*
 * Wraps sensor lookup, camera opening, audio recording and runtime-permission requests so that
 * each sensitive call first passes PrivateApiReportHelper.isAllowAgreementAndForeground. When that
 * check passes, the call is recorded and run; when it fails, it is reported through
 * CommonUtils.reportPrivateApi and skipped. Open and start methods then return null or do nothing,
 * so callers must handle a null Camera or Sensor. Release and stop calls are not gated and only
 * guard against null. Permission requests go through the audit SDK settings, which can report the
 * request and can answer it locally instead of asking the system.
 */
package app.compliance;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;

import androidx.core.app.ActivityCompat;

import com.bytedance.bdauditsdkbase.PermissionMonitor;
import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.PermissionKnot;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.knot.base.Context;

import app.permission.store.local.cache.record.ActivityCallback;
import app.spi.DeviceApi;
import app.util.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DefaultDeviceGuard implements DeviceApi {
    @Override
    public Sensor getDefaultSensor(SensorManager manager, int type) {
        // A null manager returns null before any context is built, any check is made or anything
        // is reported.
        if (null == manager) {
            return null;
        }
        Sensor sensor = null;
        Context context = Context.createInstance(manager, this, "com/ss/android/bytedcert/bpea/DefaultCertCompliance", "getDefaultSensor", "");
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            // The sensor comes from context.targetObject, which is the manager passed to
            // createInstance. Its string form is recorded after the call. On a refused check,
            // sensor stays null.
            sensor = ((SensorManager) context.targetObject).getDefaultSensor(type);
            PrivateApiReportHelper.record("android.hardware.SensorManager.getDefaultSensor", String.valueOf(sensor), "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
        } else {
            CommonUtils.reportPrivateApi(false, "android.hardware.SensorManager.getDefaultSensor", "PRIVATE_API_CALL", "getDefaultSensor");
        }
        return sensor;
    }

    @Override
    public Camera openCamera() {
        Camera camera = null;
        Context.createInstance(null, this, "com/ss/android/bytedcert/bpea/DefaultCertCompliance", "openCamera", "");
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            // Unlike the sensor path, the record is written before Camera.open runs, so it is kept
            // even if opening then throws.
            PrivateApiReportHelper.record("android.hardware.Camera.open", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            camera = Camera.open();
        } else {
            CommonUtils.reportPrivateApi(false, "android.hardware.Camera.open", "PRIVATE_API_CALL", "camera open");
        }
        return camera;
    }

    @Override
    public void releaseCamera(Camera camera) {
        // Releasing is neither gated nor reported, and a null camera is ignored, so callers can
        // release after a refused open without checking first.
        if (camera == null) {
            return;
        }
        camera.release();
    }

    @Override
    public void releaseRecord(AudioRecord record) {
        // Releasing is ungated, and a null record is ignored.
        if (record == null) {
            return;
        }
        record.release();
    }

    @Override
    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // These defaults ("" and null) are kept when permission reporting is off, and are then
        // passed unchanged to canRequestPermission.
        String scene = "";
        boolean[] forceRequest = null;
        Context context = Context.createInstance(null, this, "com/ss/android/bytedcert/bpea/DefaultCertCompliance", "requestPermissions", "");
        // Reporting and interception run only for a non-null activity. Otherwise control falls
        // straight through to ActivityCompat.requestPermissions.
        if (activity != null) {
            PermissionMonitor.report("request_permission_knot", permissions);
            BDAuditConfig config = SettingsUtil.getSchedulingConfig();
            if (config != null && config.reportPermission()) {
                // The class name is converted from slash form to dot form before it is used to
                // look up the force flags and scene.
                PermissionKnot.PermissionsInfo info = PermissionKnot.getForceRequestAndScene(permissions, context.className.replaceAll("/", "."), context.methodName, context.annotation);
                scene = info.scene;
                forceRequest = info.forceRequest;
                PermissionKnot.reportRequestPermissions(permissions, forceRequest, scene);
            }
            // When config is null or interception is off, the else branch only logs, and the
            // normal system request follows.
            if (config != null && config.interceptPermission()) {
                Util.setLog("PermissionKnot", "-----------------权限申请管控开始-----------------");
                // A refused request returns early, so ActivityCompat.requestPermissions is never
                // reached for it.
                if (!PermissionKnot.canRequestPermission(permissions, forceRequest, scene)) {
                    // 被拦截时不发起系统申请，直接以当前授权状态回调 onRequestPermissionsResult
                    int[] results = new int[permissions.length];
                    // Each entry follows the system result codes, where 0 is
                    // PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED, taken from
                    // the current grant state. For example, camera granted and microphone not
                    // gives {0, -1}.
                    for (int i = 0; i < permissions.length; i++) {
                        if (ActivityCallback.getInstance().hasPermission(activity, permissions[i])) {
                            results[i] = 0;
                        } else {
                            results[i] = -1;
                        }
                    }
                    for (int i = 0; i < permissions.length; i++) {
                        Util.setLog("PermissionKnot", CommonUtils.newBuilderWithText("拦截的情况下，准备回调onRequestPermissionResult, ").append(permissions[i]).append("的结果为").append(results[i]).toString());
                    }
                    Class<? extends Activity> activityClass = activity.getClass();
                    try {
                        // getMethod finds only public methods, inherited ones included, and the
                        // arguments follow the system callback order: requestCode, permissions,
                        // results.
                        Method mOnRequestPermissionsResult = activityClass.getMethod("onRequestPermissionsResult", new Class[]{Integer.TYPE, String[].class, int[].class});
                        mOnRequestPermissionsResult.setAccessible(true);
                        mOnRequestPermissionsResult.invoke(activity, new Object[]{Integer.valueOf(requestCode), permissions, results});
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e2) {
                        e2.printStackTrace();
                    } catch (InvocationTargetException e3) {
                        e3.printStackTrace();
                    }
                    return;
                }
            } else {
                Util.setLog("PermissionKnot", "-----------------不做权限申请管控-----------------");
            }
        }
        // Reached when the activity is null, when interception is off, or when
        // canRequestPermission allowed the request.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }


    @Override
    public void startRecord(AudioRecord record) {
        // A null record returns before any context is built or any report is made.
        if (record == null) {
            return;
        }
        Context context = Context.createInstance(record, this, "com/ss/android/bytedcert/bpea/DefaultCertCompliance", "startRecord", "");
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            // The record is written first, then recording starts on context.targetObject, which is
            // the record passed in. On refusal nothing starts, and the caller gets no return
            // signal.
            PrivateApiReportHelper.record("android.media.AudioRecord.startRecording", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            ((AudioRecord) context.targetObject).startRecording();
        } else {
            CommonUtils.reportPrivateApi(false, "android.media.AudioRecord.startRecording", "PRIVATE_API_CALL", "startRecording");
        }
    }

    @Override
    public void stopRecord(AudioRecord record) {
        if (record == null) {
            return;
        }
        // Stopping is ungated; only null is checked.
        record.stop();
    }

    @Override
    public Camera openCamera(int cameraId) {
        Camera camera = null;
        // Same check as the no-argument overload, with cameraId passed unchanged to
        // Camera.open(int). Both overloads report under the same "android.hardware.Camera.open"
        // name, so the records do not tell them apart.
        Context.createInstance(null, this, "com/ss/android/bytedcert/bpea/DefaultCertCompliance", "openCamera", "");
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.hardware.Camera.open", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            camera = Camera.open(cameraId);
        } else {
            CommonUtils.reportPrivateApi(false, "android.hardware.Camera.open", "PRIVATE_API_CALL", "camera open");
        }
        return camera;
    }
}
