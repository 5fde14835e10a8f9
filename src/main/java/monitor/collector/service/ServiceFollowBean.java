/*
 * Turns a service-related message into a small record holding the service class name, the message
 * code, the wall-clock time, the token text and the name of the creating thread. fromMessage reads
 * the message payload by reflection, caching one Field per code, and asks ServiceMessageHandler to
 * map the binder token to a service class name. An unlisted code, a reflection error or a missing
 * token yields a record whose name and token are "unknow".
 */
package monitor.collector.service;

import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Message;

import app.reflect.TraceUtils;
import app.util.CommonUtils;

import java.lang.reflect.Field;

public class ServiceFollowBean {
    public String serviceName;
    public int what;
    public long timeStamp;
    public String token;
    public String threadName;

    /**
     * Reflection handles kept per message code, each null until that code is first handled. Every
     * code gets its own token field because each lookup uses the class of that code's payload.
     */
    public static Field infoField;
    public static Field tokenField114;
    public static Field tokenField115;
    public static Field tokenField121;
    public static Field tokenField122;
    public static Field tokenField123;


    public ServiceFollowBean(
            String serviceName,
            int mWhat,
            long timeStamp,
            String token) {
        this.serviceName = serviceName;
        this.what = mWhat;
        this.timeStamp = timeStamp;
        this.token = token;
        // Taken from the calling thread at construction, so it names the thread on which
        // fromMessage ran.
        this.threadName = Thread.currentThread().getName();
    }

    public static ServiceFollowBean fromMessage(Message msg) {
        ServiceMessageHandler serviceMessageHandler = ServiceMessageHandler.instance;
        try {
            switch (msg.what) {
                case 114: {

                    // The info and token fields are looked up on the class of the first payload
                    // seen for this code. Later payloads reuse them, so they must be of the same
                    // class.
                    if (infoField == null) {
                        infoField = TraceUtils.getDeclaredField(msg.obj.getClass(), "info");
                    }

                    if (tokenField114 == null) {
                        tokenField114 = TraceUtils.getDeclaredField(msg.obj.getClass(), "token");
                    }

                    // A null info only leaves the service name null. A null token makes toString
                    // throw, and the catch then returns the fallback record.
                    ServiceInfo info = (ServiceInfo) infoField.get(msg.obj);

                    return new ServiceFollowBean(
                            info != null ? info.name : null,
                            msg.what,
                            System.currentTimeMillis(),
                            tokenField114.get(msg.obj).toString()
                    );
                }

                // Codes 115, 121, 122 and 123 follow one pattern: read the token field and, when
                // it is set, name the service through the handler's token map. A null token breaks
                // out of the switch to the fallback.
                case 115:  {
                    if (tokenField115 == null) {
                        tokenField115 = TraceUtils.getDeclaredField(msg.obj.getClass(), "token");
                    }

                    IBinder token = (IBinder) tokenField115.get(msg.obj);

                    if (token != null) {
                        return new ServiceFollowBean(
                                serviceMessageHandler.getServiceName(token),
                                msg.what,
                                System.currentTimeMillis(),
                                token.toString()
                        );
                    }

                    break;
                }
                // Here the message object itself is the binder token, so no reflection is needed.
                case 116: {
                    return new ServiceFollowBean(
                            serviceMessageHandler.getServiceName((IBinder) msg.obj),
                            msg.what,
                            System.currentTimeMillis(),
                            msg.obj.toString()
                    );
                }
                case 121: {
                    if (tokenField121 == null) {
                        tokenField121 = TraceUtils.getDeclaredField(msg.obj.getClass(), "token");
                    }

                    IBinder token = (IBinder) tokenField121.get(msg.obj);

                    if (token != null) {
                        return new ServiceFollowBean(
                                serviceMessageHandler.getServiceName(token),
                                msg.what,
                                System.currentTimeMillis(),
                                token.toString()
                        );
                    }

                    break;
                }

                case 122: {
                    if (tokenField122 == null) {
                        tokenField122 = TraceUtils.getDeclaredField(msg.obj.getClass(), "token");
                    }

                    IBinder token = (IBinder) tokenField122.get(msg.obj);

                    if (token != null) {
                        return new ServiceFollowBean(
                                serviceMessageHandler.getServiceName(token),
                                msg.what,
                                System.currentTimeMillis(),
                                token.toString()
                        );
                    }

                    break;
                }

                case 123: {
                    if (tokenField123 == null) {
                        tokenField123 = TraceUtils.getDeclaredField(msg.obj.getClass(), "token");
                    }

                    IBinder token = (IBinder) tokenField123.get(msg.obj);

                    if (token != null) {
                        return new ServiceFollowBean(
                                serviceMessageHandler.getServiceName(token),
                                msg.what,
                                System.currentTimeMillis(),
                                token.toString()
                        );
                    }
                    break;
                }

                // An unlisted code throws, and the catch below turns that into the fallback record
                // as well.
                default: {
                    throw new IllegalArgumentException("message.what = " + msg.what + " is not excepted!");
                }
            }

        } catch (Throwable ignore) {
        }

        // Fallback for every path that did not return a record; the message code and the time are
        // still recorded.
        return new ServiceFollowBean("unknow", msg.what, System.currentTimeMillis(), "unknow");
    }

    /**
     * Produces text of the form ServiceFollowBean{mServiceName='name', mWhat=115, mTimeStamp=...,
     * mToken='token', mThreadName='thread'}. Each helper appends a value, a closing quote and the
     * next label.
     */
    @Override
    public String toString() {
        StringBuilder sb = CommonUtils.newBuilderWithText("ServiceFollowBean{mServiceName='");
        CommonUtils.appendStringCharString(sb, this.serviceName, '\'', ", mWhat=");
        sb.append(this.what);
        sb.append(", mTimeStamp=");
        sb.append(this.timeStamp);
        sb.append(", mToken='");
        CommonUtils.appendStringCharString(sb, this.token, '\'', ", mThreadName='");
        return CommonUtils.appendStringTwoChars(sb, this.threadName, '\'', '}');
    }
}
