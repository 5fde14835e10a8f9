package sdk.tracker.applog.engine;

import app.tracker.PeriodicTask;

/**
 * Reports the install channel once a day by re-saving the header's channel, so that a changed
 * channel reaches the next upload.
 */
public class ChannelTask extends PeriodicTask {
    public ChannelTask(EventDispatcher app) {
        super(app);
    }

    @Override
    public String getTaskName() {
        return "channel";
    }

    @Override
    public long[] getIntervals() {
        return intervals;
    }

    @Override
    public long getDefaultDelay() {
        return 24 * 60 * 60 * 1000L;
    }

    @Override
    public boolean isNetworkRequired() {
        return false;
    }

    @Override
    public boolean doWork() {
        app.config.preferences.edit().putString("channel", app.config.config.channel).apply();
        return true;
    }
}
