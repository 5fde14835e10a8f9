/*
 * An empty marker interface. The patch manager casts its holder to SettingsClientBuilder when a
 * patch applies.
 */
package j.g.w.patch;

public interface PatchHolder {
}
