package app.settings.convert;

import app.settings.impl.StringConverter;

/**
 * Settings converter of Long values.
 */
public class RostrumAction implements StringConverter<Long> {

    @Override
    public String convert(Long value) {
        return value == null ? null : value.toString();
    }

    @Override
    public Long parseJson(String json) {
        if (json == null) {
            return null;
        }
        return Long.valueOf(json);
    }
}
