/*
 * Declares the device calls that DefaultDeviceGuard implements: sensor lookup, camera open and
 * release, audio recording start, stop and release, and runtime permission requests.
 */
package app.spi;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;

public interface DeviceApi {
    Sensor getDefaultSensor(SensorManager sensorManager, int sensorType);
    
    Camera openCamera();
    
    Camera openCamera(int cameraId);
    
    void releaseCamera(Camera camera);
    
    void releaseRecord(AudioRecord audioRecord);
    
    void requestPermissions(Activity activity, String[] permissions, int requestCode);
    
    void startRecord(AudioRecord audioRecord);
    
    void stopRecord(AudioRecord audioRecord);
}
