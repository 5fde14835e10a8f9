package app.push.sound;

/**
 * Sound callback told the local path of the custom sound once it is there.
 */
public interface ChannelSoundCallback extends SoundCallback {

    void onCreated(String soundPath);
}
