/*
 * Holds the process-wide verification state: a registry of services keyed by class name, the
 * checked config and a timestamp used to throttle calls. checkConfig validates a config and may
 * fill in its HTTP client by reflection, and initServices registers the built-in services. verify
 * checks readiness and call spacing, then passes the request to the first registered service that
 * accepts its process. Refusals are reported through callback.onSuccess with a numeric code rather
 * than through onFailure.
 */
package app.verify.dialog;

import android.app.Activity;
import android.content.Context;

import app.verify.dialog.net.HttpClient;
import app.sdk.verify.service.VerifyService;

import com.bytedance.bdturing.verify.RiskControlService;
import com.bytedance.bdturing.verify.TwiceVerifyService;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Dispatches verification requests to the registered services.
 */

public class VerifyManager {

    /**
     * Holder idiom: the single instance is created when VerifyManagerHolder is first accessed, and
     * the private constructor prevents other instances.
     */
    public static class VerifyManagerHolder {
        public static VerifyManager instance = new VerifyManager();
    }

    public RiskControlService riskControlService;

    public boolean initialized;

    public VerifyConfig config;

    /**
     * HashMap iteration order is unspecified, so when several services accept the same process,
     * registration order does not decide which one verify picks.
     */
    public final HashMap<String, VerifyService> services = new HashMap<>();


    public long lastExecuteTime = 0;

    private VerifyManager() {
    }

    /**
     * Keyed by the runtime class name, so a second instance of an already registered class is
     * ignored and the first is kept.
     */
    public void registerService(VerifyService service) {
        if (services.containsKey(service.getClass().getName())) {
            return;
        }
        services.put(service.getClass().getName(), service);
    }

    /**
     * Throws when the config or its context is null. A missing HTTP client is then created from a
     * class with a Context constructor; any reflection failure is printed and leaves the client
     * null, so the next check throws.
     */
    public final void checkConfig(VerifyConfig config) {
        if (config == null || config.applicationContext == null) {
            throw new RuntimeException("config or applicationContext is null");
        }

        //通过反射创建 httpClient，通过config传递过去
        if (config.httpClient == null) {
            try {
                @SuppressWarnings("unchecked")
                Class<HttpClient> cls = (Class<HttpClient>) Class.forName("j.g.i.x.a");
                Constructor<HttpClient> constructor = cls.getConstructor(Context.class);
                config.httpClient = constructor.newInstance(config.applicationContext);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (config.httpClient == null || config.eventReporter == null) {
            throw new RuntimeException("httpClient or eventClient is null");
        }
    }

    /**
     * If the optional identity service class is missing or cannot be instantiated, the error is
     * printed and skipped, leaving the two built-in services.
     */
    public final void initServices() {
        riskControlService = new RiskControlService();
        registerService(riskControlService);
        TwiceVerifyService twiceVerifyService = new TwiceVerifyService();
        registerService(twiceVerifyService);
        try {
            VerifyService identityService = (VerifyService) Class
                    .forName("com.bytedance.bdturing.verify.IdentityService")
                    .newInstance();
            registerService(identityService);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects with code 2 when not initialised or when the activity is null, and with 1000 when
     * called within 500 ms of the previous call. A null callback means nothing is reported.
     */
    public void verify(Activity activity, app.sdk.verify.service.request.VerifyConfig request, VerifyCallback callback) {
        request.getProcess();

        boolean finalCheckResult = true;

        if (!initialized
                || callback == null
                || activity == null) {
            finalCheckResult = false;
            // 2: not initialized
            if (callback != null) {
                callback.onSuccess(2, null);
            }

        } else {
            // The timestamp is updated on every call that passes the readiness check, including
            // rejected ones. So calls at t, t+400 and t+800 ms reject both later calls, each being
            // within 500 ms of the one before it.
            boolean checkResult = System.currentTimeMillis() - lastExecuteTime < 500;
            lastExecuteTime = System.currentTimeMillis();
            if (checkResult) {
                finalCheckResult = false;
                // 1000: called again too quickly
                callback.onSuccess(1000, null);
            }
        }


        if (!finalCheckResult) {
            return;
        }

        request.getProcess();

        request.activity = activity;
        boolean haveService = false;
        // The request's activity is set before dispatch. Only the first accepting service runs,
        // and 996 is reported when none accepts.
        for (VerifyService service : services.values()) {
            if (service.isProcess(request.getProcess())) {
                haveService = true;
                service.execute(request, callback);
                break;
            }
        }

        if (!haveService) {
            // 996: no service handles this process
            callback.onSuccess(996, null);
        }
    }



}
