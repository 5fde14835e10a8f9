// Stand-in for Huawei's AppGallery log library (com.huawei.appgallery.log, not served by any
// registry): a named logger that writes each line to android.util.Log under its module name,
// dropping lines below its minimum level.
package com.huawei.appgallery.log;

import android.util.Log;

public class LogAdaptor {

    private final String module;

    private final int minLevel;

    /**
     * @param module name every line is logged under
     * @param minLevel lowest level written, as android.util.Log priorities count them (1 keeps all)
     */
    public LogAdaptor(String module, int minLevel) {
        this.module = module;
        this.minLevel = minLevel;
    }

    public void i(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public void w(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public void e(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    private void write(int priority, String tag, String msg, Throwable tr) {
        if (priority < minLevel) {
            return;
        }
        String line = tag + ": " + msg;
        if (tr != null) {
            line = line + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, module, line);
    }
}
