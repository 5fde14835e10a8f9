package app.config.provider.impl;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the gateway config file that the package ships in its assets (agconnect-services.json).
 * The file is read once, on the first lookup; a missing or malformed file reads as empty, so every
 * lookup then returns its default.
 */
public class AssetConfigReader extends EmptyConfigReader {
    public static final String ASSET_FILE = "agconnect-services.json";

    public volatile JsonConfigReader delegate;

    public AssetConfigReader(Context context, String packageName) {
        super(context, packageName);
    }

    public final JsonConfigReader getDelegate() {
        if (this.delegate == null) {
            synchronized (this) {
                if (this.delegate == null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = this.context.getAssets().open(ASSET_FILE);
                    } catch (IOException e) {
                        // No config file in the assets: read as empty.
                    }
                    if (inputStream == null) {
                        inputStream = new ByteArrayInputStream(new byte[0]);
                    }
                    try {
                        this.delegate = new JsonConfigReader(inputStream);
                    } finally {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
            }
        }
        return this.delegate;
    }

    @Override
    public String getStringOrDefault(String key, String def) {
        return getDelegate().getStringOrDefault(key, def);
    }

    @Override
    public String toString() {
        return "AssetsReader{packageName='" + this.packageName + "'}";
    }
}
