/*
 * Makes the WebView update service report multi-process mode as off within this process. The real
 * service object is fetched through WebViewFactory.getUpdateService by reflection. It is wrapped
 * in a dynamic proxy that answers false to isMultiProcessEnabled and forwards every other call. A
 * stub IBinder exposes that proxy through queryLocalInterface. The stub is stored in
 * ServiceManager's sCache under "webviewupdate", so later lookups of that service in this process
 * get the stub. Any exception makes the method return false.
 */
package app.net.probe;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public class WebViewMultiProcessHook {
    // Puts a binder into ServiceManager's cache whose proxied update service reports multi-process as disabled.
    public static boolean hookWebViewUpdateService() {
        try {
            final Method getServiceMethod = Class.forName("android.webkit.WebViewFactory")
                    .getDeclaredMethod("getUpdateService");
            // getUpdateService is static, so it is invoked with a null receiver. The returned
            // object receives every forwarded call.
            final Object webViewUpdateService = getServiceMethod.invoke(null);
            InvocationHandler invocationHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Both the name and the boolean return type must match.
                    // isMultiProcessEnabled() returns false; any other method runs on the real
                    // service with the same arguments.
                    if (TextUtils.equals(method.getName(), "isMultiProcessEnabled")
                            && method.getReturnType() == boolean.class) {
                        return false;
                    }
                    return method.invoke(webViewUpdateService, args);
                }
            };
            IBinder binder = new IBinder() {
                @Override
                public IInterface queryLocalInterface(String descriptor) {
                    // AIDL asInterface uses a local interface of the right type directly, so calls
                    // reach the proxy without going through transact. The proxy implements the
                    // service's interface, taken from getUpdateService's return type, so that cast
                    // succeeds. A new proxy is made on each query.
                    return (IInterface) Proxy.newProxyInstance(WebViewMultiProcessHook.class.getClassLoader(), new Class[]{getServiceMethod.getReturnType(), IInterface.class}, invocationHandler);
                }

                @Override
                public String getInterfaceDescriptor() throws RemoteException {
                    return null;
                }

                @Override
                public boolean pingBinder() {
                    return false;
                }

                @Override
                public boolean isBinderAlive() {
                    return false;
                }

                @Override
                public void dump(FileDescriptor fd, String[] args) throws RemoteException {
                }

                @Override
                public void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException {
                }

                @Override
                public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err,
                                         String[] args, android.os.ShellCallback shellCallback,
                                         android.os.ResultReceiver resultReceiver) throws RemoteException {
                }

                @Override
                public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                    return false;
                }

                @Override
                public void linkToDeath(DeathRecipient recipient, int flags) throws RemoteException {
                }

                @Override
                public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
                    return false;
                }
            };
            // sCache is ServiceManager's static name-to-binder map, consulted before the system is
            // asked. The put replaces any entry already there.
            Field field = Class.forName("android.os.ServiceManager").getDeclaredField("sCache");
            field.setAccessible(true);
            ((Map) field.get(null)).put("webviewupdate", binder);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
