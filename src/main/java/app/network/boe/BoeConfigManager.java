/*
 * When the singleton is built, decides whether a BOE env is active and, if so, installs an
 * EnvHeaderInterceptor carrying that env. The state comes from a flag file in the app files dir
 * or, on the first launch only, from an asset JSON. The chosen env is written back to the flag
 * file, so later launches read it from there.
 */
package app.network.boe;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.common.app.AbsApplication;

import net.syvolio.NetworkInterceptors;
import net.jalvovia.client.intercept.Interceptor;
import app.device.prefs.PrefsCache;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Works only on the "local_test" and "local" channels. The file melveren_boe.flag in the app files
 * dir marks BOE as on and holds the env name.
 */
public class BoeConfigManager {

  public static BoeConfigManager instance;

  public String flagFilePath;
  public Interceptor interceptor;

  public boolean boeEnabled;
  public String boeEnv;

  public BoeConfigManager() {
    initBoe();
  }

  public static BoeConfigManager getInstance() {
    if (instance == null) {
      synchronized (BoeConfigManager.class) {
        if (instance == null) {
          instance = new BoeConfigManager();
        }
      }
    }
    return instance;
  }

  /**
   * The flag file decides first. On a first launch with no flag file, melveren_config.json in assets
   * decides. BOE ends up off unless both the enabled flag and a non-empty env are set.
   */
  public final void initBoe() {
    // Other channels return early, leaving boeEnabled false and no interceptor.
    String channel = AbsApplication.getInst().getChannel();
    if (!("local_test".equals(channel) || "local".equals(channel))) {
      return;
    }
    if (AbsApplication.getAppContext() == null) {
      return;
    }
    flagFilePath = AbsApplication.getAppContext().getFilesDir().getAbsolutePath() + "/melveren_boe.flag";
    File flagFile = new File(flagFilePath);
    // The flag file's presence turns BOE on; its text, at most 50 chars, is the env.
    boeEnabled = flagFile.exists();
    if (boeEnabled) {
      boeEnv = loadEnv(flagFile);
    }

    PrefsCache storage = PrefsCache.getInstance(AbsApplication.getAppContext(), "boe_config");
    // The first-launch flag is cleared before the asset is read, so the asset is consulted at most
    // once per prefs store, even if parsing fails.
    if (storage.prefs.getBoolean("is_first_launch", true)) {
      storage.prefs.edit().putBoolean("is_first_launch", false).apply();
      if (!boeEnabled) {
        String jsonString = jsonString(AbsApplication.getAppContext());
        if (!TextUtils.isEmpty(jsonString)) {
          try {
            JSONObject json = new JSONObject(jsonString);
            boeEnabled = json.optBoolean("boe_proxy_enabled", false);
            if (boeEnabled && !flagFile.exists()) {
              // BOE is enabled only if the flag file is actually created; boe_env falls back to
              // prod when the key is missing.
              boeEnabled = flagFile.createNewFile();
              boeEnv = json.optString("boe_env", "prod");
            }

          } catch (Throwable thr) {

          }
        }
      }
    }
    // An empty env disables BOE even with the flag file present; an empty flag file reads as ""
    // and ends here.
    if (!boeEnabled || TextUtils.isEmpty(boeEnv)) {
      boeEnabled = false;
      return;
    }
    String env = boeEnv;
    if (TextUtils.isEmpty(this.flagFilePath)) {
      initBoe();
    }
    // An interceptor from an earlier run is removed first, so only one env header is added.
    if (interceptor != null) {
      NetworkInterceptors.removeInterceptor(interceptor);
    }
    interceptor = new EnvHeaderInterceptor(this, env);
    NetworkInterceptors.addInterceptor(interceptor);

    File file = new File(this.flagFilePath);
    if (file.exists()) {
      FileWriter writer = null;
      try {
        // Overwrites the flag file with the env so the next launch reads it.
        writer = new FileWriter(file, false);
        writer.write(env);
        writer.flush();
      } catch (IOException e) {
      } finally {
        if (writer != null) {
          try {
            writer.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    boeEnv = env;
  }

  private String jsonString(Context context) {
    InputStream inputStream = null;
    try {
      inputStream = context.getAssets().open("melveren_config.json");
      // Reads the asset in one read sized by available(); any failure returns an empty string,
      // which leaves BOE off.
      final byte[] buffer = new byte[inputStream.available()];
      inputStream.read(buffer);
      return new String(buffer, "UTF-8");
    } catch (Throwable e) {

    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return "";
  }

  private String loadEnv(File flagFile) {
    FileReader reader = null;
    try {
      reader = new FileReader(flagFile);
      char[] buf = new char[50];
      int len = reader.read(buf);
      return len == -1 ? "" : new String(buf, 0, len);
    } catch (Exception e) {
      return "";
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
