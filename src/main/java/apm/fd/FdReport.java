/*
 * Performance event for the fd service. The payload holds fd_count, plus the descriptor list
 * joined by newlines when it is not empty. Extra status adds scene tags, process name,
 * main-process flag and is_front, and the filters come from HeapInfoCollector.
 */
package apm.fd;

import apm.core.info.AppInfo2;
import apm.heap.HeapInfoCollector;
import apm.performance.PerformanceEvent;
import app.apm.util.ApmUtils;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class FdReport extends PerformanceEvent {
    public int fdCount;
    public List<String> fdList;
    public boolean isFront;

    public FdReport(int fdCount, List<String> fdList, boolean isFront) {
        this.fdCount = fdCount;
        this.fdList = fdList;
        this.isFront = isFront;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * If any of the first three values throws, the partial object is discarded and rebuilt, so the
     * result still carries is_front.
     */
    @Override
    public JSONObject buildExtraStatus() {
        JSONObject extraStatus = null;
        try {
            extraStatus = new JSONObject();
            extraStatus.put("scene", HeapInfoCollector.getInstance().getTags());
            extraStatus.put("process_name", AppInfo2.getProcessName());
            extraStatus.put("is_main_process", AppInfo2.isMainProcess());
        } catch (Throwable ignored) {
            extraStatus = null;
        }
        try {
            if (extraStatus == null) {
                extraStatus = new JSONObject();
            }
            extraStatus.put("is_front", isFront);
        } catch (Exception ignored) {
        }
        return extraStatus;
    }

    @Override
    public JSONObject buildExtraValues() {
        return null;
    }

    @Override
    public JSONObject buildFilters() {
        return HeapInfoCollector.getInstance().getExtrasJson();
    }

    @Override
    public String getService() {
        return "fd";
    }

    @Override
    public JSONObject createPayload() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("fd_count", fdCount);
            // Example: a list of "a" and "b" gives fd_detail "a\nb"; a null or empty list leaves
            // the key out altogether.
            if (!ApmUtils.isListEmpty(fdList)) {
                String fdDetail = null;
                Collection<?> list = fdList;
                if (list != null) {
                    StringBuilder sb = new StringBuilder();
                    boolean first = true;
                    for (Object o : list) {
                        if (first) {
                            first = false;
                        } else {
                            sb.append("\n");
                        }
                        sb.append(o.toString());
                    }
                    fdDetail = sb.toString();
                }
                obj.put("fd_detail", fdDetail);
            }
        } catch (Exception ignored) {
        }
        return obj;
    }
}
