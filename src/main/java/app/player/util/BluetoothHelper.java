package app.player.util;

import android.os.SystemClock;

import app.player.stats.AudioRouteManager;
import app.player.stats.EnqueueTask;

/**
 * Measures play time by audio route: primary counts all playback, secondary the playback while a
 * wired headset is connected, tertiary the playback while a bluetooth device is connected. The
 * player starts the counters when playback runs and pauses them on pause, buffering and stop; a
 * route change moves the running time to the counters of the new route.
 */
public class BluetoothHelper {
    public final AudioRouteManager routeManager;
    public final AudioRouteManager.RouteListener routeListener;
    public final RouteMonitor audioRouteMonitor;
    public final PlayTimer primary = new PlayTimer();
    public final PlayTimer secondary = new PlayTimer();
    public final PlayTimer tertiary = new PlayTimer();
    private boolean running;

    public BluetoothHelper(AudioRouteManager routeManager) {
        this.routeManager = routeManager;
        this.audioRouteMonitor = new RouteMonitor();
        this.routeListener = (connected, bluetooth) -> onRouteChanged();
        AudioRouteManager.runOnHandler(routeManager.handler,
                new EnqueueTask(routeManager, this.routeListener));
    }

    public synchronized void start() {
        running = true;
        primary.start();
        updateRouteTimers();
    }

    public synchronized void onPause() {
        primary.pause();
        secondary.pause();
        tertiary.pause();
    }

    public synchronized void stop() {
        running = false;
        onPause();
    }

    /** Stops the counters; the route listener is removed by the player on its release path. */
    public synchronized void release() {
        stop();
    }

    /** Play time counted since the last reset, in ms. */
    public synchronized long getElapsed() {
        return primary.elapsed();
    }

    /** 1 while a bluetooth audio device is connected, else 0. */
    public int getState() {
        return routeManager.isBluetoothConnected() ? 1 : 0;
    }

    /** The current output: 2 bluetooth, 1 wired headset, 0 the device's own speaker. */
    public int getDeviceType() {
        if (routeManager.isBluetoothConnected()) {
            return 2;
        }
        return routeManager.isWiredHeadsetConnected() ? 1 : 0;
    }

    private synchronized void onRouteChanged() {
        if (running && primary.isRunning()) {
            updateRouteTimers();
        }
    }

    private void updateRouteTimers() {
        if (routeManager.isWiredHeadsetConnected()) {
            secondary.start();
        } else {
            secondary.pause();
        }
        if (routeManager.isBluetoothConnected()) {
            tertiary.start();
        } else {
            tertiary.pause();
        }
    }

    /** The wired headset side of the route. */
    public class RouteMonitor {
        /** 1 while a wired headset is connected, else 0. */
        public int getState() {
            return routeManager.isWiredHeadsetConnected() ? 1 : 0;
        }
    }

    /** Accumulates running time between start and pause. */
    public static class PlayTimer {
        private long total;
        private long startedAt = -1L;

        public synchronized void start() {
            if (startedAt < 0L) {
                startedAt = SystemClock.elapsedRealtime();
            }
        }

        public synchronized void pause() {
            if (startedAt >= 0L) {
                total += SystemClock.elapsedRealtime() - startedAt;
                startedAt = -1L;
            }
        }

        public synchronized boolean isRunning() {
            return startedAt >= 0L;
        }

        public synchronized long elapsed() {
            return startedAt >= 0L ? total + SystemClock.elapsedRealtime() - startedAt : total;
        }

        public synchronized void reset() {
            total = 0L;
            startedAt = startedAt >= 0L ? SystemClock.elapsedRealtime() : -1L;
        }
    }
}
