package app.settings.convert;

import app.settings.impl.StringConverter;

/**
 * Settings converter of Boolean values.
 */
public class EventSender implements StringConverter<Boolean> {

    @Override
    public String convert(Boolean value) {
        return value == null ? null : value.toString();
    }

    @Override
    public Boolean parseJson(String json) {
        if (json == null) {
            return null;
        }
        return Boolean.valueOf(json);
    }
}
