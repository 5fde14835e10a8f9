/*
 * Reports whether an open-ID service is available and fetches an ID from it over a bound service,
 * but defers to an optional fallback supplier whenever that supplier reports support. Both
 * isSupported and getIds check the fallback first. Otherwise, support comes from a package version
 * check, and getIds binds to the service component, hashes the app's first signing certificate,
 * and sends the package name plus that hash in the query.
 */
package app.oid.heytap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import java.security.MessageDigest;

import app.rom.Lazy;
import openid.ipc.OpenIdService;

public final class HeytapIdProvider implements IdSupplier {
    /**
     * May be null, in which case only the provider package is consulted.
     */
    public final IdSupplier fallback;
    public HeytapIdProvider(IdSupplier fallback){
        this.fallback = fallback;
    }
    public HeytapIdProvider(){
        this(null);
    }

    /**
     * Takes the Context as args[0]. It yields false when the package lookup throws (caught and
     * printed) or when the version code is below 1.
     */
    public Lazy<Boolean> installedCheck = new Lazy<Boolean>() {
        @Override
        public Boolean create(Object... args) {
            PackageInfo info;
            boolean installed = false;
            try {
                info = ((Context)args[0]).getPackageManager().getPackageInfo("com.heytap.openid", 0);
                if (info != null) {
                    long code;
                    // API 28 added the long version code, while older releases only expose the int
                    // field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        code = info.getLongVersionCode();
                    } else {
                        //noinspection deprecation
                        code = info.versionCode;
                    }
                    installed = code >= 1L;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return installed;
        }
    };

    @Override
    public boolean isSupported(Context context) {
        if(context == null) return false;
        // A supporting fallback takes precedence over the installed package check.
        if(fallback != null && fallback.isSupported(context))
            return fallback.isSupported(context);
        return installedCheck.get(context);
    }

    @Override
    public IdResult getIds(final Context context) {
        // Same precedence as isSupported, so both methods agree on which source answers.
        if(fallback != null && fallback.isSupported(context))
            return fallback.getIds(context);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
        // The callback converts the binder into an OpenIdService and runs the ID query on it. The
        // string it returns ends up in the result's oaid.
        ServiceCaller<String> caller = new ServiceCaller<String>(context, intent, new ServiceCaller.ServiceCallback<OpenIdService, String>(){
            @Override
            public OpenIdService toService(IBinder iBinder) {
                if (iBinder == null) {
                    return null;
                }
                // Use the local implementation if the binder lives in this process, else a proxy
                IInterface local = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
                if (local instanceof OpenIdService) {
                    return (OpenIdService) local;
                }
                return new OpenIdService.Stub.Proxy(iBinder);
            }

            @Override
            public String query(OpenIdService service) throws Exception {
                String oaid = null;
                if (service != null) {
                    Signature[] s = null;
                    try {
                        // If the signature lookup fails, s stays null, the query is skipped and
                        // the ID stays null.
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                        if (packageInfo != null)
                            s = packageInfo.signatures;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String signHash = null;
                    if(null != s && s.length > 0) {
                        // Only the first certificate is hashed, even when the package has several.
                        byte[] digest = s[0].toByteArray();
                        try {
                            MessageDigest md = MessageDigest.getInstance("SHA1");
                            if(md != null){
                                byte[] sig = md.digest(digest);
                                StringBuilder sb2 = new StringBuilder();
                                for (final byte b : sig) {
                                    // OR-ing with 0x100 forces three hex digits, so dropping the
                                    // first leaves a zero-padded pair. For example, byte 0x0A
                                    // gives "10a" and then "0a", and a 20-byte SHA-1 digest
                                    // becomes 40 characters.
                                    sb2.append(Integer.toHexString(0x100 | (b & 0xFF)).substring(1, 3));
                                }
                                signHash = sb2.toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Without a hash the service is never queried.
                    if(!TextUtils.isEmpty(signHash)){
                        oaid = service.queryOpenId(context.getPackageName(), signHash, "OUID");
                    }
                }
                return oaid;
            }
        });
        String oaid = caller.call();
        // A null oaid is stored as is rather than being reported as a failure.
        IdResult result = new IdResult();
        result.oaid = oaid;
        return result;
    }
}
