package app.settings.convert;

import app.settings.impl.StringConverter;

/**
 * Settings converter of Short values.
 */
public class ListenerRegistry implements StringConverter<Short> {

    @Override
    public String convert(Short value) {
        return value == null ? null : value.toString();
    }

    @Override
    public Short parseJson(String json) {
        if (json == null) {
            return null;
        }
        return Short.valueOf(json);
    }
}
