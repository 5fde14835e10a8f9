// Stand-in for the maker's BPEA privacy-guarded API entries (not served by any registry): the
// SensorManager lookup goes straight to the platform; the certificate is not checked here.
package com.bytedance.bpea.entry.api.device.info;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.bytedance.bpea.basics.Cert;

public final class SensorEntry {
    public static final Companion Companion = new Companion();

    private SensorEntry() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Sensor getDefaultSensor(SensorManager sensorManager, int type, Cert cert) {
            return sensorManager.getDefaultSensor(type);
        }
    }
}
