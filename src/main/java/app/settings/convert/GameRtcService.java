package app.settings.convert;

import app.settings.impl.StringConverter;

/**
 * Settings converter of String values.
 */
public class GameRtcService implements StringConverter<String> {

    @Override
    public String convert(String value) {
        return value == null ? null : value.toString();
    }

    @Override
    public String parseJson(String json) {
        if (json == null) {
            return null;
        }
        return json;
    }
}
