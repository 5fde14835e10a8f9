/*
 * Releases references that system services keep to an Activity once it is finishing, so the
 * Activity can be collected. fixInputMethodLeak is the entry point: on Samsung devices it first
 * repoints context fields inside clipboard and emergency-mode managers. Then, when the activity's
 * InputMethodManager is the shared sInstance, it detaches the input method from the activity's
 * window and clears view fields that still point into it. findActivity and clearFieldIfActivity
 * decide, by walking a view's context chain, whether a held view belongs to that activity. All
 * access is reflective, and failures inside fixInputMethodLeak are caught and ignored.
 */
package app.view.collection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bytedance.common.utility.Logger;

import net.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 输入法键盘、剪贴板、应急模式内存泄漏
 */
public final class ActivityLeakFixer {

    /**
     * Follows getBaseContext() through ContextWrapper layers until an Activity appears. Returns
     * null for a null view, for a context that is neither an Activity nor a ContextWrapper, or
     * when a base context is null.
     */
    public static Activity findActivity(View view) {
        Context context = view != null ? view.getContext() : null;
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * With clear false the field is nulled unconditionally. With clear true it is nulled only when
     * it holds a View whose context chain reaches this exact activity (identity comparison); null,
     * non-View values and other activities' views are left alone. Reflection exceptions propagate
     * to the caller.
     */
    public static void clearFieldIfActivity(Field field, Object obj, Activity activity, boolean clear) throws Throwable {
        if (clear) {
            Object value = field.get(obj);
            boolean equal = false;
            if (value instanceof View) {
                Activity act = findActivity((View) value);
                if (act == activity) {
                    equal = true;
                }
            }
            if (!equal) {
                return;
            }
        }
        field.set(obj, null);
    }

    /**
     * Does nothing unless the activity is finishing. Each Samsung step has its own try, so one
     * missing hidden field does not skip the later ones. The input-method part shares the outer
     * try, so its first failure ends the method.
     */
    public static void fixInputMethodLeak(Activity activity) {
        final int api = Build.VERSION.SDK_INT;
        if (activity.isFinishing()) {
            try {
                boolean result = false;
                try {
                    String manufacturer = Build.BRAND;
                    // result becomes true, skipping every Samsung step, when the brand is empty or
                    // is anything other than samsung in any letter case.
                    if (!(!TextUtils.isEmpty(manufacturer) && manufacturer.equalsIgnoreCase("samsung"))) {
                        result = true;
                    }
                } catch (Throwable t) {
                    Logger.debug();
                }
                if (!result) {
                    try {
                        // This guard also requires API 23+ and compares Build.MANUFACTURER
                        // case-sensitively, so a samsung brand alone does not run these steps.
                        if ((api >= Build.VERSION_CODES.M) && Build.MANUFACTURER.equals("samsung")) {
                            @SuppressLint("PrivateApi") Class clazz = Class.forName("com.samsung.android.content.clipboard.SemClipboardManager");
                            Object obj = activity.getSystemService(clazz);
                            Field field = obj.getClass().getDeclaredField("mContext");
                            field.setAccessible(true);
                            // NotchUtils.getActivity unwraps only ContextThemeWrapper layers, so
                            // an Activity behind another wrapper type is not matched. On a match
                            // the field is set to the Application rather than to null.
                            Activity act = NotchUtils.getActivity((Context) field.get(obj));
                            if (act == activity) {
                                field.set(obj, activity.getApplication());
                            }
                        }
                    } catch (Throwable t) {
                        Logger.debug();
                    }

                    try {
                        if ((api >= Build.VERSION_CODES.M) && Build.MANUFACTURER.equals("samsung")) {
                            @SuppressLint("PrivateApi") Class clazz = Class.forName("com.samsung.android.content.clipboard.SemClipboardManager");
                            Object obj = activity.getSystemService(clazz);
                            {
                                Field field = obj.getClass().getDeclaredField("mCocktailBarManager");
                                field.setAccessible(true);
                                Object cockTailBarManagerObj = field.get(obj);
                                // mContext is declared on the superclass of the cocktail bar
                                // manager's runtime class. The match is made on the mOuterContext
                                // of the context object stored there, and on a match that context
                                // field is nulled.
                                Field contextField = cockTailBarManagerObj.getClass().getSuperclass().getDeclaredField("mContext");
                                contextField.setAccessible(true);
                                Object contextImpl = contextField.get(cockTailBarManagerObj);
                                field = contextImpl.getClass().getDeclaredField("mOuterContext");
                                field.setAccessible(true);
                                Activity act = NotchUtils.getActivity((Context) field.get(contextImpl));
                                if (act == activity) {
                                    contextField.set(cockTailBarManagerObj, null);
                                }
                            }
                        }
                    } catch (Throwable t) {
                        Logger.debug();
                    }

                    try {
                        if ((api >= Build.VERSION_CODES.M) && Build.MANUFACTURER.equals("samsung")) {
                            @SuppressLint("PrivateApi") Class clazz = Class.forName("com.samsung.android.content.clipboard.SemClipboardManager");
                            Object obj = activity.getSystemService(clazz);
                            {
                                Field field = obj.getClass().getDeclaredField("mPersonaManager");
                                field.setAccessible(true);
                                Object personaManagerObj = field.get(obj);
                                // Same pattern for the persona manager, except mContext is
                                // declared on the manager's own class.
                                Field contextField = personaManagerObj.getClass().getDeclaredField("mContext");
                                contextField.setAccessible(true);
                                Object contextImpl = contextField.get(personaManagerObj);
                                field = contextImpl.getClass().getDeclaredField("mOuterContext");
                                field.setAccessible(true);
                                Activity act = NotchUtils.getActivity((Context) field.get(contextImpl));
                                if (act == activity) {
                                    contextField.set(personaManagerObj, null);
                                }
                            }
                        }
                    } catch (Throwable t) {
                        Logger.debug();
                    }

                    try {
                        if ((api >= Build.VERSION_CODES.M) && Build.MANUFACTURER.equals("samsung")) {
                            @SuppressLint("PrivateApi") Class mSemEmergencyManagerClass = Class.forName("com.samsung.android.emergencymode.SemEmergencyManager");
                            Method getInstanceMethod = mSemEmergencyManagerClass.getMethod("getInstance", Context.class);
                            // getInstance is handed the activity itself, so the returned
                            // instance's mContext may resolve to it; if so it is moved to the
                            // Application.
                            Object obj = getInstanceMethod.invoke(null, activity);
                            Field field = obj.getClass().getDeclaredField("mContext");
                            field.setAccessible(true);
                            Activity act = NotchUtils.getActivity((Context) field.get(obj));
                            if (act == activity) {
                                field.set(obj, activity.getApplication());
                            }
                        }
                    } catch (Throwable t) {
                        Logger.debug();
                    }
                }

                Object obj = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                Field sInstanceField = InputMethodManager.class.getDeclaredField("sInstance");
                sInstanceField.setAccessible(true);
                Object sInstanceValue = sInstanceField.get(null);
                // The work continues only when the service obtained through this activity is the
                // static sInstance object; any other instance is left untouched.
                if (obj == sInstanceValue) {
                    boolean goCur = (api >= Build.VERSION_CODES.M);
                    if (!goCur) {
                        Field mCurRootViewField = InputMethodManager.class.getDeclaredField("mCurRootView");
                        mCurRootViewField.setAccessible(true);
                        Object mCurRootViewValue = mCurRootViewField.get(obj);
                        // Below API 23, a missing root view or one from another activity returns
                        // here, skipping the window dismissal and all the field clears below.
                        if (!(mCurRootViewValue instanceof View) || findActivity((View) mCurRootViewValue) != activity) {
                            return;
                        }
                        mCurRootViewField.set(obj, null);
                    }

                    final IBinder windowToken = activity.getWindow().getDecorView().getWindowToken();
                    // A decor view with no window token skips windowDismissed.
                    if (windowToken != null) {
                        Method windowDismissedMethod = InputMethodManager.class.getDeclaredMethod("windowDismissed", IBinder.class);
                        windowDismissedMethod.setAccessible(true);
                        windowDismissedMethod.invoke(obj, windowToken);
                    }

                    if (!goCur) {
                        Method startGettingWindowFocusMethod = InputMethodManager.class.getDeclaredMethod("startGettingWindowFocus", View.class);
                        startGettingWindowFocusMethod.setAccessible(true);
                        // Wrapping null in an array passes one null argument; a bare null would be
                        // read as an empty argument list and fail this one-parameter call.
                        startGettingWindowFocusMethod.invoke(obj, new Object[]{null});
                    }

                    Field mServedViewField = InputMethodManager.class.getDeclaredField("mServedView");
                    mServedViewField.setAccessible(true);
                    // The served and next-served views are cleared only if they belong to this
                    // activity, so another activity's focused view is kept.
                    clearFieldIfActivity(mServedViewField, obj, activity, true);

                    Field mNextServedViewField = InputMethodManager.class.getDeclaredField("mNextServedView");
                    mNextServedViewField.setAccessible(true);
                    clearFieldIfActivity(mNextServedViewField, obj, activity, true);

                    if (DeviceUtils.isHuawei()) {
                        try {
                            // On Huawei devices mLastSrvView is cleared the same way; a missing
                            // field is tolerated instead of aborting.
                            Field mLastSrvViewField = InputMethodManager.class.getDeclaredField("mLastSrvView");
                            mLastSrvViewField.setAccessible(true);
                            clearFieldIfActivity(mLastSrvViewField, obj, activity, true);
                        } catch (NoSuchFieldException ignored) {
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

}
