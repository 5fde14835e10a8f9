/*
 * Turns old and new codes into labels: message 0 sets the network type and message 1 sets the
 * signal strength. The label goes into PlaybackStats2's static fields, which every instance and
 * getNetworkType share.
 */
package app.player.stats;

import app.player.ProgressListener;

public class NetworkChangeListener implements ProgressListener {

    public final PlaybackStats2 stats;

    public NetworkChangeListener(PlaybackStats2 s) {
        this.stats = s;
    }


    // msg 0: network type changed, msg 1: signal strength changed
    @Override
    public void onProgress(int msg, int arg1, int arg2) {
        // Any message code other than 0 or 1 falls through the switch and changes nothing.
        switch (msg) {
            case 0:

                String oldNt = PlaybackStats2.describeNetworkType(arg1);
                String newNt = PlaybackStats2.describeNetworkType(arg2);

                String.format("receive network type changed, from:%s to:%s", oldNt, newNt);

                // Example: arg2 = 4 stores "5G", and an unmapped code stores "unknown". A stored
                // "unknown" makes getNetworkType consult its listener again.
                PlaybackStats2.networkType = newNt;
                break;

            case 1:

                String oldSs = PlaybackStats2.describeSignalStrength(arg1);
                String newSs = PlaybackStats2.describeSignalStrength(arg2);

                String.format("receive signal strength changed, from:%s to:%s", oldSs, newSs);

                PlaybackStats2.signalStrength = newSs;
                break;
        }
    }
}
