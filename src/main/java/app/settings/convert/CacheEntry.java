package app.settings.convert;

import app.settings.impl.StringConverter;

/**
 * Settings converter of Float values.
 */
public class CacheEntry implements StringConverter<Float> {

    @Override
    public String convert(Float value) {
        return value == null ? null : value.toString();
    }

    @Override
    public Float parseJson(String json) {
        if (json == null) {
            return null;
        }
        return Float.valueOf(json);
    }
}
