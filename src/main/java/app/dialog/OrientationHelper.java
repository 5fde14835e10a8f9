package app.dialog;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows how the device is held, from the accelerometer, while the camera pages run. The latest
 * reading is kept in {@link #orientation} for the face detector; the owner unregisters
 * {@link #listener} from {@link #sensorManager} and clears {@link #registered} when it is done.
 */
public class OrientationHelper {

    /** How the device is held; {@link #getValue()} is the code the frame processor is handed. */
    public enum Orientation {
        LANDSCAPE_RIGHT(0),
        PORTRAIT(1),
        LANDSCAPE_LEFT(2),
        PORTRAIT_REVERSE(3);

        private final int value;

        Orientation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The last orientation seen by any helper; upright until a reading comes. */
    public static volatile Orientation orientation = Orientation.PORTRAIT;

    public final SensorManager sensorManager;
    public final SensorEventListener listener;
    public boolean registered;

    public OrientationHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0];
                float y = event.values[1];
                // Gravity pulls along the axis that points down: the larger of x and y tells
                // whether the device stands upright or lies on its side.
                if (Math.abs(x) > Math.abs(y)) {
                    orientation = x > 0 ? Orientation.LANDSCAPE_LEFT : Orientation.LANDSCAPE_RIGHT;
                } else {
                    orientation = y > 0 ? Orientation.PORTRAIT : Orientation.PORTRAIT_REVERSE;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            registered = sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /** Starts following the device orientation; does nothing while already registered. */
    public void start() {
        if (registered || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            registered = sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
}
