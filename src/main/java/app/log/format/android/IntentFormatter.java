/*
 * Turns an Intent into text. The text wraps what AppUtils.intentToString appends between "Intent {
 * " and " }".
 */
package app.log.format.android;

import android.content.Intent;

import app.log.format.Formatter2;
import app.util.device.AppUtils;

public class IntentFormatter implements Formatter2 {

    @Override
    public String format(Object object) {
        // The untyped entry point casts its argument and forwards it to the Intent overload, so an
        // argument that is not an Intent throws ClassCastException.
        return format((Intent) object);
    }

    /**
     * 格式化 Intent 对象为可读字符串。
     *
     * @param i Intent 对象
     * @return Intent 的格式化信息
     */
    public String format(Intent i) {
        // A null Intent gives the literal "null" and is not wrapped.
        if (i == null) return "null";

        final StringBuilder b = new StringBuilder(128);

        b.append("Intent { ");
        AppUtils.intentToString(i, b);
        b.append(" }");
        return b.toString();

    }
}
