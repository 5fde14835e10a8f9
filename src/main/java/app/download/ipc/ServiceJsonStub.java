/*
 * Binder stub that exposes a JsonBackedConfig to the remote side. It returns the config's name and
 * its range array, and turns incoming JSON strings into JSONObjects for the config to parse.
 */
package app.download.ipc;

import android.os.RemoteException;
import android.text.TextUtils;

import download.aidl.DownloadMonitorAidl;
import download.aidl.JsonBackedConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceJsonStub extends DownloadMonitorAidl.Stub {
    public final JsonBackedConfig delegate;

    public ServiceJsonStub(JsonBackedConfig config) {
        this.delegate = config;
    }

    @Override
    public String getMonitorName() throws RemoteException {
        return this.delegate.getName();
    }

    @Override
    public int[] getStatusCodes() throws RemoteException {
        JsonBackedConfig configWrapper = this.delegate;
        // For a variable of this type, instanceof is false only when the value is null, so a null
        // delegate yields null here instead of throwing.
        if(!(configWrapper instanceof JsonBackedConfig)) {
            return null;
        }

        return configWrapper.getRanges();
    }

    @Override
    public void reportEvent(String jsonStr) throws RemoteException {
        // Null or empty strings are ignored. Malformed JSON is printed and dropped, so parseJson
        // only ever receives a successfully parsed object.
        if(TextUtils.isEmpty(jsonStr)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(jsonStr);
            delegate.parseJson(obj);
        }
        catch (JSONException err) {
            err.printStackTrace();
        }
    }
}
