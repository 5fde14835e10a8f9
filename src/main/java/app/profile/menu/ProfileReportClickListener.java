/*
 * Handles a tap on the profile menu's report entry. It builds a local webview link whose url
 * parameter is a report page address carrying the presenter's userId, opens that link through
 * AdsSchemaHandler, and then dismisses the popup.
 */
package app.profile.menu;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import ads.schema.handler.AdsSchemaHandler;
import app.hybrid.monitor.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

import java.net.URLEncoder;
import java.util.Arrays;

public final class ProfileReportClickListener implements View.OnClickListener {
    public final P2pRoomDetailPresenter presenter;
    public final PopupWindow popupWindow;

    public ProfileReportClickListener(P2pRoomDetailPresenter p2pRoomDetailPresenter, PopupWindow popupWindow) {
        this.presenter = p2pRoomDetailPresenter;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        try {
            P2pRoomDetailPresenter p2pRoomDetailPresenter = this.presenter;
            PopupWindow popupWindow = this.popupWindow;
            Intrinsics.checkNotNullParameter(p2pRoomDetailPresenter, "this$0");
            Intrinsics.checkNotNullParameter(popupWindow, "$popupWindow");
            Context context = view.getContext();
            long userId = p2pRoomDetailPresenter.userId;
            StringBuilder builder = CommonUtils.newBuilderWithText("pilocal://webview?url=");
            // The userId is written into report_user_id through %d, so userId 42 gives
            // report_user_id=42 in the page address.
            String format = String.format("https://app.report-host.example/pi/feoffline/inapp_core/inapp-h5/report/index.html?source=2300&report_user_id=%d&report_from=pi&enter_from=user_homepage", Arrays.copyOf(new Object[]{Long.valueOf(userId)}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
            // URLEncoder.encode turns the page's ?, & and = into %3F, %26 and %3D, so the page's
            // own query stays inside the url value and is not split into webview parameters.
            builder.append(URLEncoder.encode(format, "UTF-8"));
            // These two flags are appended unencoded, so they are parameters of the webview link
            // itself, not of the report page.
            builder.append("&hide_toolbar=1&fullscreen=1");
            AdsSchemaHandler.openSchema(context, builder.toString());
            // The popup is dismissed only after openSchema returns; if anything above throws, it
            // stays open.
            popupWindow.dismiss();
        } catch (Throwable throwable) {
            // Any throwable is rethrown unchanged, including the checked
            // UnsupportedEncodingException that URLEncoder.encode declares, so onClick need not
            // declare it.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
