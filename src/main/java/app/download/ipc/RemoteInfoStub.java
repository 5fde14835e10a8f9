/*
 * JsonBackedConfig whose values come from a remote DownloadMonitorAidl: status codes, the monitor
 * name and event reporting all go through remote calls.
 */
package app.download.ipc;

import android.os.RemoteException;

import org.json.JSONObject;

import download.aidl.DownloadMonitorAidl;
import download.aidl.JsonBackedConfig;

public final class RemoteInfoStub extends JsonBackedConfig {

    public final DownloadMonitorAidl wrapped;

    public RemoteInfoStub(DownloadMonitorAidl aidl) {
        wrapped = aidl;
    }

    @Override
    public int[] getRanges() {
        try {
            return wrapped.getStatusCodes();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // null when the remote call fails.
        return null;
    }

    @Override
    public String getName() {
        try {
            return this.wrapped.getMonitorName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // An empty name is the fallback when the remote call fails.
        return "";
    }

    @Override
    public void parseJson(JSONObject json) {
        try {
            // The JSON is sent in its string form, so json must be non-null.
            this.wrapped.reportEvent(json.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
