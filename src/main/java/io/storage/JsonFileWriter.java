package io.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Writes the crash SDK's JSON files.
 */
public final class JsonFileWriter {
    private JsonFileWriter() {
    }

    /** Replaces file with the text of json. */
    public static void writeJson(JSONObject json, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
