/*
 * Pairs a PushRegistrar with an Android Context as a SettingsBase value, storing both without
 * adding behaviour.
 */
package app.push;

import android.content.Context;

import push.settings.SettingsBase;

public class PushContextBinder implements SettingsBase {

  public final PushRegistrar owner;
  public final Context context;

  public PushContextBinder(PushRegistrar owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

}
