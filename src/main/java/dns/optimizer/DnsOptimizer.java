/*
 * Resolves live-stream hosts through the system resolver on a background pool, stores the
 * addresses on per-host entries in the shared static domainMap, and builds JSON fragments for
 * request headers and stats from them. startResolve picks the hosts (all of them or a single one),
 * rebuilds requestDomains for HTTPDNS and calls submitResolve per entry. Each submission queues a
 * HostTask and a resolve job, which may also run one IPv6 local probe and one IPv4 remote probe
 * whose results feed shouldProbe. The job, or a timeout watcher on listenExecutor, sets finished
 * and reports through the callback at most once per submission. getRequestJson joins the fragments
 * that strategyMode, selectMode, remoteSorted and fallbackDone allow, and buildStatsJson may queue
 * a re-resolve on the main thread.
 */
package dns.optimizer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import app.request.StrategyClient;
import app.request.config.StrategyConfig;
import app.util.CommonUtils;

import com.ss.videoarch.strategy.LiveStrategyManager;
import com.ss.videoarch.strategy.inferenceEngine.networkStrategy.NetworkProber;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 域名解析优化：本地DNS解析，并拼接HTTPDNS与优选请求参数。
 */

public class DnsOptimizer {
    public interface StrategyCallback {}
    public interface DnsListener {}

    /**
     * Static, so every instance reads and writes the same host entries; each value carries the
     * host, its IP lists by source, an HTTPDNS flag and its own lock.
     */
    public static final Map<String, LoadCompleteCallback> domainMap = new ArrayMap<>();
    /**
     * Hosts to list in the HTTPDNS fragment when no single host is given; startResolve rebuilds it
     * on each full run.
     */
    public static List<String> requestDomains = new ArrayList<>();
    /**
     * In the shown code this list is only cleared, under lock, at the start of a full run when
     * selectMode is 1.
     */
    public static List<String> selectedDomains = new ArrayList<>();
    public volatile StrategyCallback callback;
    public volatile DnsListener listener;
    /**
     * Guards selectedDomains; the per-host lock inside each entry is a separate lock.
     */
    public ReentrantLock lock = new ReentrantLock();

    /**
     * submitResolve returns at once until this is true.
     */
    public boolean started = false;
    /**
     * Set once a batch or a single-host job completes, or when the timeout watcher gives up;
     * buildStatsJson needs it before queuing a re-resolve.
     */
    public boolean finished = false;
    /**
     * When true, getRequestJson adds the SelectNodeRequest fragment built from local DNS
     * addresses.
     */
    public boolean remoteSorted = false;
    public String requestId = null;
    /**
     * Counts completed jobs of a full run; the batch is done when it equals domainSet.size().
     */
    public int finishedCount = 0;
    /**
     * Bound to the main looper, so the re-resolve queued by buildStatsJson runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public int firstResponseCost = -1;
    public boolean hasSentFirstRequest = false;

    // 策略相关配置信息
    public int strategyState = -1;
    /**
     * Value 1 turns on the HTTPDNS fragments, requestDomains, the timeout watcher and suppression
     * of reports after a timeout.
     */
    public int strategyMode = -1;
    /**
     * Value 0 makes shouldProbe true without probing; value 1 makes the first resolve probe the
     * first IPv6 address.
     */
    public int localProbeState = -1;
    public int localPing = -1;
    public int remoteProbeMode = 0;
    public int selectMode = -1;
    /**
     * Value 2 accepts every host; 1 accepts only hosts starting with "pull" and any other value
     * only hosts starting with "push", so hosts are expected to have at least four characters.
     */
    public int requestType = 2;
    /**
     * Together with strategyMode 1, value 1 starts a watcher that cancels a resolve job after
     * timeoutMillis.
     */
    public int waitMode = -1;
    public boolean autoRetry = false;
    public long timeoutMillis = 5000L;
    public int startMode = -1;
    /**
     * Tasks submitted but not yet finished; a job only resolves and reports while its task is
     * still here, and every access synchronizes on this list.
     */
    public final List<HostTask> pendingTasks = new LinkedList<>();

    /**
     * Ensures the IPv6 probe runs once; localPingResult keeps its raw result, and 0 there makes
     * shouldProbe true.
     */
    public boolean localProbeDone = false;
    public int localPingResult = -1;
    /**
     * Ensures the remote probe runs once; remoteProbeResult becomes 1 when the probe returns a
     * value of zero or more, otherwise 0.
     */
    public boolean remoteProbeDone = false;
    public int remoteProbeResult = -1;
    /**
     * The remote probe only fires for a resolve of exactly this host; remotePort -1 turns it off.
     */
    public String remoteProbeHost = "";
    public int remotePort = 8000;
    public final ThreadPoolExecutor listenExecutor;
    /**
     * Set by the timeout watcher; afterwards, in strategyMode 1, jobs no longer report, and with
     * selectMode 1 the full HTTPDNS fragment is allowed. Reset on each full run.
     */
    public boolean fallbackDone = false;
    public int startCost = -1;
    /**
     * Hosts of a full run; when null or empty, a full run reports finished without resolving
     * anything.
     */
    public Set<String> domainSet;
    /**
     * Cleared after each full run is submitted; while true it blocks the re-resolve in
     * buildStatsJson and is written into the stats.
     */
    public boolean resetDnsResults = false;
    public boolean retryFailStop = false;
    /**
     * With retryMode 1 and a delay of at least timeoutMillis, each job sleeps that long and then
     * throws its result away.
     */
    public int retryMode = -1;
    public long retryDelayMillis = 5000L;

    public DnsOptimizer(StrategyCallback callback, int startMode) {
        new ArrayList<>();
        this.callback = callback;

        // Fails fast with a NullPointerException when the client singleton is not available.
        Objects.requireNonNull(StrategyClient.getInstance());
        // 域名解析的线程池
        resolveExecutor = new ThreadPoolExecutor(1, 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ResolveThreadFactory());
        // Both pools use an unbounded queue, so ThreadPoolExecutor never grows them past one
        // thread; with startMode 1 that idle thread may also exit after 60 seconds.
        if (startMode == 1) {
            resolveExecutor.allowCoreThreadTimeOut(true);
        }
        listenExecutor = new ThreadPoolExecutor(1, 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ListenThreadFactory());
        if (startMode == 1) {
            listenExecutor.allowCoreThreadTimeOut(true);
        }
    }

    public void markStarted(StrategyConfig config, String reqId) {
        // Set before the config checks, so submitResolve accepts work even when the rest of this
        // method does not complete.
        this.started = true;
        if (config != null) {
            if (domainSet == null) {
                new HashSet<>();
                throw null;
            }
            throw null;
        }
    }

    // 拼接请求头中的域名信息
    public final String getDomainJson(String host){
        // Returns a bare "key":{...} fragment with no outer braces, so getRequestJson can join it
        // with others; an empty string means no HTTPDNS entry.
        Map<String, LoadCompleteCallback> domainMap = DnsOptimizer.domainMap;
        StringBuilder jsonBuilder = new StringBuilder();
        if (host == null){
            int index = 0;
            // With requestDomains [a.com, b.com] and shouldProbe false this yields
            // "HTTPDNSRequest":{"Enabled":true,"DomainNames":["a.com","b.com"],"IsNeedIPV6":false}.
            jsonBuilder.append("\"HTTPDNSRequest\":{\"Enabled\":true,\"DomainNames\":[");
            for (String value : requestDomains){
                if (index != 0){
                    jsonBuilder.append(",");
                }
                if (!TextUtils.isEmpty(value)){
                    jsonBuilder.append("\"" + value + "\"");
                }
                index ++;
            }
            jsonBuilder.append(CommonUtils.newBuilderWithText("],\"IsNeedIPV6\":").append(shouldProbe()).append("}").toString());
        }else {
            // A single host is only listed when its entry has httpDnsFlag 1 and it passes the
            // requestType prefix filter; otherwise the result is empty.
            if (domainMap.get(host) != null && domainMap.get(host).httpDnsFlag == 1 &&
                    ((requestType == 2) || (TextUtils.equals(host.substring(0 ,4), requestType == 1 ? "pull" : "push")))){
                jsonBuilder.append(CommonUtils.newBuilderWithText("\"HTTPDNSRequest\":{\"Enabled\":true,\"IsNeedIPV6\":")
                        .append(shouldProbe()).append(",\"DomainNames\":[").toString());
                jsonBuilder.append("\"" + host + "\"");
                jsonBuilder.append("]}");
            }
        }
        return jsonBuilder.toString();
    }

    // 拼接请求头中的优选信息
    public final String getSelectNodeJson(String host){
        Map<String, LoadCompleteCallback> domainMap = DnsOptimizer.domainMap;
        StringBuilder jsonBuilder = new StringBuilder();
        if (host == null) {
            // An empty shared map gives an empty string, which getRequestJson treats as "no
            // fragment".
            if (domainMap.size() == 0) {
                return jsonBuilder.toString();
            }
            jsonBuilder.append(CommonUtils.newBuilderWithText("\"SelectNodeRequest\":{\"Enabled\":true,\"IsNeedIPV6\":")
                    .append(shouldProbe()).append(",\"IPs\":{").toString());
            int nodeIndex = 0;
            Iterator it = domainMap.values().iterator();
            while (it.hasNext()) {
                LoadCompleteCallback config = (LoadCompleteCallback) (it.next());
                List<String> ips = config.localDnsIps;
                if (ips != null && ips.size() != 0) {
                    if (nodeIndex != 0){
                        jsonBuilder.append(",");
                    }
                    jsonBuilder.append(CommonUtils.newBuilderWithText("\"").append(config.host).append("\":[").toString());
                    for (int ipIndex = 0; ipIndex < ips.size(); ipIndex++) {
                        if (ipIndex != 0){
                            jsonBuilder.append(",");
                        }
                        jsonBuilder.append(CommonUtils.newBuilderWithText("\"").append(ips.get(ipIndex)).append("\"").toString());
                    }
                    jsonBuilder.append("]");
                    nodeIndex ++;
                }
            }
            jsonBuilder.append("}}");
        } else {
            if (domainMap.size() == 0) {
                return jsonBuilder.toString();
            }
            jsonBuilder.append(CommonUtils.newBuilderWithText("\"SelectNodeRequest\":{\"Enabled\":true,\"IsNeedIPV6\":")
                    .append(shouldProbe()).append(",\"IPs\":{").toString());
                // Unlike the full form, the host key is always written, so a host missing from a
                // non-empty map or without addresses produces "IPs":{"host":[]}.
                jsonBuilder.append("\"" + host + "\"" + ":[");
                LoadCompleteCallback config = domainMap.getOrDefault(host, null);
                List<String> ips = new ArrayList<>();
                if (config != null) {
                    ips = config.localDnsIps;
                }
                if (ips != null && ips.size() != 0) {
                    for (int ipIndex = 0; ipIndex < ips.size(); ipIndex++) {
                        if (ipIndex != 0){
                            jsonBuilder.append(",");
                        }
                        jsonBuilder.append(CommonUtils.newBuilderWithText("\"").append(ips.get(ipIndex)).append("\"").toString());
                    }
                }
            jsonBuilder.append("]}}");
        }
        return jsonBuilder.toString();
    }

    // 拼接埋点域名相关的解析结果
    public JSONObject buildStatsJson(String host) {
        Map<String, LoadCompleteCallback> domainMap = DnsOptimizer.domainMap;
        JSONObject exceptionJson = new JSONObject();
        try {
            exceptionJson.put("StartStrategySDKCost", startCost);
            // Before start and without remote sorting, only the start cost and first-request
            // fields are returned.
            if (!started && !remoteSorted) {
                exceptionJson.put("HasSendFirstRequest", hasSentFirstRequest);
                exceptionJson.put("FirstResponseCost", firstResponseCost);
                exceptionJson.put("IsRemoteSorted", remoteSorted);
                return exceptionJson;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String selectedIp = null;
        JSONObject localAndHttpResultsJson = null;
        JSONArray remoteResultsArray = null;
        LoadCompleteCallback config = domainMap.getOrDefault(host, null);
           if (config != null){
               // Picks the address for the current IPv6 decision before the lists are read under
               // the entry's lock.
               selectedIp = config.selectIp(shouldProbe());
               config.lock.lock();
               // Maps each address to its source; JSONObject.put replaces earlier values, so an
               // address present in several lists ends as http_dns over remote_local_dns over
               // local_dns.
               localAndHttpResultsJson = new JSONObject();
               if (config.localDnsIps != null && config.localDnsIps.size() != 0){
                   for (String value : config.localDnsIps){
                       try {
                           localAndHttpResultsJson.put(value, "local_dns");
                       }catch (JSONException e){
                           e.printStackTrace();
                       }
                   }
               }
               if (config.remoteLocalDnsIps != null && config.remoteLocalDnsIps.size() != 0){
                   for (String value : config.remoteLocalDnsIps){
                       try {
                           localAndHttpResultsJson.put(value, "remote_local_dns");
                       }catch (JSONException e){
                           e.printStackTrace();
                       }
                   }
               }

               if (config.httpDnsIps != null && config.httpDnsIps.size() != 0){
                   for (String value : config.httpDnsIps){
                       try {
                           localAndHttpResultsJson.put(value, "http_dns");
                       }catch (JSONException e){
                           e.printStackTrace();
                       }
                   }
               }
               config.lock.unlock();
               config.lock.lock();

               remoteResultsArray = new JSONArray();
               // RemoteResult is filled only when both remote lists exist, HTTPDNS addresses first
               // and then remote local DNS addresses.
               if (config.httpDnsIps != null && config.remoteLocalDnsIps != null){
                  if (!config.httpDnsIps.isEmpty()){
                      for (int index = 0; index < config.httpDnsIps.size(); index++) {
                          remoteResultsArray.put(config.httpDnsIps.get(index));
                      }
                  }
                  if (!config.remoteLocalDnsIps.isEmpty()){
                      for (int index = 0; index < config.remoteLocalDnsIps.size(); index++) {
                          remoteResultsArray.put(config.remoteLocalDnsIps.get(index));
                      }
                  }
               }
               config.lock.unlock();
           }
           // 未选出ip、解析已结束且解析结果未被重置时，在主线程重新解析该域名
           if (strategyMode == 1 && startMode ==1 && selectedIp == null && finished
                   && !resetDnsResults && ((SimpleArrayMap<String, LoadCompleteCallback>) domainMap).indexOfKey(host) >= 0){
               handler.post(new Runnable() {
                   @Override
                   public void run() {
                       DnsOptimizer.this.startResolve(callback, host);
                   }
               });
           }

           try {
            exceptionJson.put("Ip", selectedIp);
            exceptionJson.put("EvaluatorSymbol", localAndHttpResultsJson);
            exceptionJson.put("RemoteResult", remoteResultsArray);
            exceptionJson.put("RequestId", requestId);
            // The diagnostic fields are only added when no address was chosen, to show whether
            // host infos arrived, whether the host is among them and whether local DNS produced a
            // result.
            if (TextUtils.isEmpty(selectedIp)){
                if (domainSet != null && domainSet.size() > 0){
                    exceptionJson.put("HasGetDomainInfos", true);
                    if (domainSet.contains(host)){
                        exceptionJson.put("IsHostContained", true);
                    }else {
                        exceptionJson.put("IsHostContained", false);
                    }
                    if (config != null){
                        exceptionJson.put("HasLocalDNSResult", config.hasLocalDnsResult);
                    }else {
                        exceptionJson.put("HasLocalDNSResult", -1);
                    }
                }
                else {
                    exceptionJson.put("HasGetDomainInfos", false);
                }
                if (resetDnsResults) {
                    exceptionJson.put("HasResetDNSResults", resetDnsResults);
                }
                exceptionJson.put("RetryFailStopScedule", retryFailStop);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return exceptionJson;
    }

    // 获取请求头信息
    public String getRequestJson(boolean queryDomains, String str) {
        String healthCheckJson = "";
        String domainJson = "";
        String selectJson = "";

        // A non-null host selects the per-host branch, which ignores queryDomains.
        boolean usePerDomain = TextUtils.equals(str, null) ? false : true;

        if (usePerDomain) {
            healthCheckJson = "";
            if (strategyMode == 1) {
                String domain = str;
                domainJson = getDomainJson(domain);
            }
            if (remoteSorted) {
                selectJson = getSelectNodeJson(str);
            }
            // When both fragments are empty, the empty health-check string is returned.
            if (selectJson.equals("") && domainJson.equals("")) {
                return healthCheckJson;
            }
            // With both fragments present, concatThree receives the select fragment, a comma and
            // the domain fragment, in that order.
            return selectJson.equals("") ? domainJson : domainJson.equals("") ? selectJson : CommonUtils.concatThree(selectJson, ",", domainJson);
        }
        else if (queryDomains) {
            domainJson = "";
            selectJson = "";
            // Asking for domain infos returns only this fragment, without HTTPDNS or select-node
            // parts.
            healthCheckJson = CommonUtils.concatStrings(healthCheckJson, "\n    \"GetDomainInfosRequest\":{\n        \"Enabled\":true\n     }\n");
            return healthCheckJson;
        }
        else {
            if (strategyMode == 1) {
                // With selectMode 0 the HTTPDNS list is always sent; with selectMode 1 only after
                // a timeout has set fallbackDone.
                if (selectMode == 0) {
                    domainJson = getDomainJson(null);
                }
                if (selectMode == 1 && fallbackDone) {
                    domainJson = getDomainJson(null);
                }
            }
            if (remoteSorted) {
                selectJson = getSelectNodeJson(null);
            }
            if (selectJson.equals("") && domainJson.equals("")) {
                return healthCheckJson;
            }
            return selectJson.equals("") ? domainJson : domainJson.equals("") ? selectJson : CommonUtils.concatThree(selectJson, ",", domainJson);
        }
    }

    public static class ResolveThreadFactory implements ThreadFactory {
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        private ResolveThreadFactory(){
            SecurityManager securityManager = System.getSecurityManager();
            this.group = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "dns-optimizer-";
        }
        @Override
        public Thread newThread(Runnable r) {
            // Names run prefix plus a counter starting at 1, e.g. "dns-optimizer-1"; a stack size
            // of 0 leaves the platform default in place.
            Thread thread = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // Threads are forced to non-daemon and minimum priority whatever the creating thread
            // uses.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.MIN_PRIORITY) {
                thread.setPriority(Thread.MIN_PRIORITY);
            }
            return thread;
        }
    }

    public static class ListenThreadFactory implements ThreadFactory{

        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        private ListenThreadFactory(){
            SecurityManager securityManager = System.getSecurityManager();
            this.group = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "dns-optimizer-listen-";
        }
        @Override
        public Thread newThread(Runnable r) {
            // Same rules as ResolveThreadFactory, with the "dns-optimizer-listen-" prefix, e.g.
            // "dns-optimizer-listen-1".
            Thread thread = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.MIN_PRIORITY) {
                thread.setPriority(Thread.MIN_PRIORITY);
            }
            return thread;
        }
    }
    public final ThreadPoolExecutor resolveExecutor;
    // 请求中是否需要IPv6地址
    public boolean shouldProbe() {
        // True only when strategyState is 1 and either local probing is switched to 0 or the IPv6
        // probe returned 0.
        if (strategyState == 1) {
            if (localProbeState == 0 || localPingResult == 0) {
                return true;
            }
            return false;
        }
        return false;
    }
    // 异步进行单个域名的本地DNS解析
    public final void submitResolve(final LoadCompleteCallback config,final StrategyCallback callback, final String host) {
        // A null entry, e.g. an unknown single host, is ignored without reporting anything.
        if (!started || config == null) {
            return;
        }
        // The task takes the entry's host, not the host argument, which is null on full runs.
        HostTask task = new HostTask(config.host);
        // Shared by the job and the timeout watcher, so onResolveFinished runs at most once per
        // submission.
        final AtomicBoolean reported = new AtomicBoolean(false);
        // The task is added before submitting, so the job always finds it unless it has already
        // been removed.
        synchronized (this.pendingTasks) {
            this.pendingTasks.add(task);
        }
        final Future<?> future = resolveExecutor.submit(new Runnable() {
            @Override
            public void run() {
                boolean foundPendingTask;
                synchronized (pendingTasks) {
                    foundPendingTask = pendingTasks.contains(task);
                }
                if (!foundPendingTask) {
                    return;
                }
                // For a single-host request the lookup is skipped when the entry already has
                // usable addresses, and the job drops its task without reporting.
                if (host != null) {
                    config.getAvailableIps();
                    if (!((ArrayList) config.getAvailableIps()).isEmpty()) {
                        synchronized (pendingTasks) {
                            pendingTasks.remove(task);
                        }
                        return;
                    }
                }
                List<String> resolveResult;
                try {
                    // A failed lookup leaves the result null; a successful one yields the textual
                    // addresses, IPv4 and IPv6 mixed.
                    InetAddress[] addresses = InetAddress.getAllByName(task.host);
                    resolveResult = new ArrayList<>();
                    if (addresses != null && addresses.length > 0) {
                        for (InetAddress address : addresses) {
                            resolveResult.add(address.getHostAddress());
                        }
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    resolveResult = null;
                }
                if (resolveResult != null && !resolveResult.isEmpty()) {
                    // 用首个IPv6地址做本地探测
                    if (localProbeState == 1 && !localProbeDone) {
                        for (String str : resolveResult) {
                            if (!TextUtils.isEmpty(str) && str.contains(":")) {
                                localPingResult = (int) (NetworkProber.getInstance().probe(0, str, 80, null));
                                localProbeDone = true;
                                break;
                            }
                        }
                    }
                    // 用首个IPv4地址做远端探测
                    if (remoteProbeMode == 1 && !remoteProbeDone && (!remoteProbeHost.isEmpty()) && remoteProbeHost.contentEquals(task.host) && remotePort != -1) {
                        for (String str : resolveResult) {
                            if (!TextUtils.isEmpty(str) && !str.contains(":")) {
                                remoteProbeResult = (int) (NetworkProber.getInstance().probe(1, str, remotePort, remoteProbeHost)) >= 0 ? 1 : 0;
                                remoteProbeDone = true;
                                break;
                            }
                        }
                    }
                }
                // The sleep ends early if the thread is interrupted, e.g. by the watcher's cancel,
                // but the result is discarded either way.
                if (retryMode == 1 && retryDelayMillis >= timeoutMillis) {
                    try {
                        Thread.sleep(retryDelayMillis);
                    }
                    catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    resolveResult = null;
                }
                // The entry receives the result even when it is null, after a failed lookup or a
                // retry sleep.
                config.updateLocalDnsIps(resolveResult);
                // HostTask does not override equals, so list lookups match this exact task object;
                // only the call that removes it goes on to count and report.
                synchronized (pendingTasks) {
                    foundPendingTask = pendingTasks.remove(task);
                }
                if (!foundPendingTask) {
                    return;
                }
                if (host == null) {
                    DnsOptimizer.this.finishedCount++;
                }
                // Example: with three hosts in domainSet, the third finished job brings
                // finishedCount to 3 and reports; a single-host job reports as soon as it ends.
                if (host != null || DnsOptimizer.this.finishedCount == domainSet.size()) {
                    DnsOptimizer.this.finished = true;
                    // In strategyMode 1 a job that finishes after a timeout stays silent, because
                    // the watcher has already reported.
                    if ((strategyMode != 1 || !fallbackDone) && reported.compareAndSet(false, true)) {
                        ((LiveStrategyManager.DnsResolveCallback) callback).onResolveFinished(host);
                    }
                }
            }
            });
        // 超时未完成时取消解析并结束等待
        if (strategyMode == 1 && waitMode == 1) {
            listenExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        future.get(timeoutMillis, TimeUnit.MILLISECONDS);
                    }
                    catch (Exception e) {
                        future.cancel(true);
                        DnsOptimizer.this.finished = true;
                        if (!DnsOptimizer.this.fallbackDone && reported.compareAndSet(false, true)) {
                            ((LiveStrategyManager.DnsResolveCallback) callback).onResolveFinished(host);
                        }
                        // Set after the report check, so the first timeout still reports while
                        // later ones are suppressed.
                        DnsOptimizer.this.fallbackDone = true;
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    // 清除各域名已有的解析结果
    public void clearDomainIps() {
        // Clears the HTTPDNS and remote lists under each entry's lock and passes null to
        // updateLocalDnsIps for the local list.
        Map<String, LoadCompleteCallback> domainMap = DnsOptimizer.domainMap;
        if (domainSet != null && domainSet.size() != 0) {
            for (String host : domainSet) {
                LoadCompleteCallback config = domainMap.get(host);
                if (config != null) {
                    config.lock.lock();
                    config.remoteLocalDnsIps = null;
                    config.lock.unlock();
                    config.updateLocalDnsIps(null);
                    config.lock.lock();
                    config.httpDnsIps = null;
                    config.lock.unlock();
                }
            }
        }
        else {
            // Without host infos, every entry is removed from the shared map, which all instances
            // use.
            domainMap.clear();
        }
    }

    // 开始解析全部域名或指定域名
    public void startResolve(final StrategyCallback callback, final String str) {
        Map<String, LoadCompleteCallback> domainMap = DnsOptimizer.domainMap;
        // A null callback means nothing runs, not even a finished report.
        if (callback == null)
            return;
        if (str == null) {
            // With no entries there is nothing to resolve, so completion is reported right away
            // with a null host.
            if (domainMap.size() == 0) {
                ((LiveStrategyManager.DnsResolveCallback) callback).onResolveFinished(str);
                return;
            }
            if (domainSet != null && domainSet.size() != 0) {
                // Resets the counter that submitResolve compares with domainSet.size() to detect
                // the end of the batch.
                finishedCount = 0;
                if (selectMode == 1) {
                    lock.lock();
                    selectedDomains.clear();
                    lock.unlock();
                }
                requestDomains.clear();
                for (String value : domainSet) {
                    LoadCompleteCallback config = domainMap.get(value);
                    // Builds the HTTPDNS host list with the same flag and prefix rules as
                    // getDomainJson's single-host case.
                    if (strategyMode == 1 && config != null && config.httpDnsFlag == 1 &&
                            ((requestType == 2) || TextUtils.equals(value.substring(0, 4), requestType == 1 ? "pull" : "push"))) {
                        requestDomains.add(config.host);
                    }
                }
                // Cleared before submitting, so the new batch can report again and select mode 1
                // waits for a fresh timeout.
                fallbackDone = false;
                // Submits every map entry, not only those in domainSet; each job increments
                // finishedCount.
                for (final LoadCompleteCallback config : domainMap.values()) {
                    submitResolve(config, callback, str);
                }
                resetDnsResults = false;
            } else {
                ((LiveStrategyManager.DnsResolveCallback) callback).onResolveFinished(str);
            }
        } else {
            // A host without an entry yields null, which submitResolve ignores.
            submitResolve(domainMap.getOrDefault(str, null), callback, str);
        }
    }
}
