/*
 * Shared LogAdaptor instance whose constructor passes the tag "ServiceVerifyKit" and the value 1
 * to the base class.
 */
package app.verify.log;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * ServiceVerifyLogger
 *
 */
public class ServiceVerifyLogger extends LogAdaptor {
    public static final ServiceVerifyLogger instance = new ServiceVerifyLogger();

    public ServiceVerifyLogger() {
        super("ServiceVerifyKit", 1);
    }

}
