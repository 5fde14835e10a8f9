/*
 * Holds global logging switches and a MultiPrinter that copies each line to a list of Printers.
 * Printers waiting in bufferedPrinters join the active list only when a line starting with '>'
 * arrives while pendingFlush is set.
 */
package net;

import android.text.TextUtils;
import android.util.Printer;

import java.util.ArrayList;
import java.util.List;

public final class LogUtils {

    public static boolean logEnabled = false;
    public static Printer printer = null;
    public static MultiPrinter multiPrinter = null;

    public static class MultiPrinter implements Printer {

        public List<Printer> printers = new ArrayList<Printer>();
        public List<Printer> pendingPrinters = new ArrayList<Printer>();
        public List<Printer> bufferedPrinters = new ArrayList<Printer>();
        public boolean pendingFlush = false;

        public MultiPrinter() {
        }

        public void println(String str) {
            if (TextUtils.isEmpty(str)) {
                return;
            }
            char c = str.charAt(0);
            // 62 is '>'. Each buffered printer is added once, skipping any already active, so it
            // receives this line too; the buffer is then emptied and the flag cleared.
            if (c == 62 && pendingFlush) {
                // 强制立即提交
                for (Printer printer : bufferedPrinters) {
                    if (printers.contains(printer)) {
                        continue;
                    }
                    printers.add(printer);
                }
                bufferedPrinters.clear();
                pendingFlush = false;
            }
            int len = printers.size();
            for (Printer printer : printers) {
                // Null entries in the list are skipped rather than failing the loop.
                if (null != printer) {
                    printer.println(str);
                }
            }
            if (c != 62) {
                // 打印完了非>开头的消息
            }
        }
    }

}
