package app.common.util.outlined;

import android.os.Bundle;

public class OutlinedHelpers {
    /** A bundle holding one string. */
    public static Bundle createStringBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
