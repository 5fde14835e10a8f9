package app.im.request;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.im.request.manager.ParallelRequestQueue;
import app.im.request.manager.QueueRequestManager;
import app.im.request.manager.RequestManagerComparator;
import app.im.request.manager.RequestManagerEntry;
import app.im.request.manager.RequestManagerList;
import app.im.request.manager.RequestManagerWrapper;
import app.util.CommonUtils;
import im.link.LinkLog;
import app.conversation.sync.RequestBase;
import im.session.base.ImContext;

public class RequestManagerFactory {

    public final List<RequestManagerEntry> requestManagers;

    public static RequestManagerFactory instance;

    /**
     * The second check inside the lock keeps two racing threads from building separate factories.
     */
    public static RequestManagerFactory getInstance() {
        if(instance == null) {
            synchronized(RequestManagerFactory.class) {
                if(instance == null) {
                    instance = new RequestManagerFactory();
                }
            }
        }
        return instance;
    }

    public RequestManagerFactory() {
        // Logged before the null check below, so this runs even when requestConfig is missing.
        String configText = CommonUtils.newBuilderWithText("config:").append(ImContext.getInstance().getConfig().requestConfig).toString();
        LinkLog.logWithThrowable("RequestManagerFactory", configText, null);

        List<RequestManagerEntry> managerList = new RequestManagerList();
        QueueRequestManager entry = null;

        // Fails before any manager is built if requestConfig is missing.
        Objects.requireNonNull(ImContext.getInstance().getConfig().requestConfig);
        RequestQueue requestQueue = new RequestQueue();
        managerList.add(new ParallelRequestQueue(requestQueue));

        ParallelRequestManager parallelRequestManager = new ParallelRequestManager();
        managerList.add(new RequestManagerWrapper(parallelRequestManager));

        // The core parallel manager only exists when parallel cores are configured; otherwise nothing is added
        if(!ImContext.getInstance().getConfig().requestConfig.parallelCores.isEmpty()) {
            Objects.requireNonNull(ImContext.getInstance().getConfig().requestConfig);
            Objects.requireNonNull(ImContext.getInstance().getConfig().requestConfig);
            ParallelCoreRequestManager coreRequestManager = new ParallelCoreRequestManager();
            entry = new QueueRequestManager(coreRequestManager, false, false);
        }
        // The entry is added only when it was built, so sorting and the callback loop never see a null
        // entry.
        if(entry != null) {
            managerList.add(entry);
        }

        // Final order comes from the comparator, not from insertion order.
        Collections.sort(managerList, new RequestManagerComparator());

        requestManagers = managerList;
        // Every manager posts its finished items (what = cmd, obj = the RequestItem) to the handler
        // that hands them back to their RequestBase; without it postResult delivers nothing.
        for(RequestManagerEntry managerEntry : requestManagers) {
            managerEntry.getManager().setCallback(RequestBase.RESULT_HANDLER);
        }
    }
}
