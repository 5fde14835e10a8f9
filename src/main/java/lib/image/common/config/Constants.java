package lib.image.common.config;

public class Constants {
    public static int LOG_LEVEL = android.util.Log.WARN;
}
