/*
 * Handles the room profile menu's report entry. When the activity's room info holder has room
 * info, it builds a local webview link wrapping a report page address that carries the room id and
 * opens it with AdsSchemaHandler. The popup is then dismissed whether or not room info was
 * present.
 */
package app.room.detail.presenter;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import ads.schema.handler.AdsSchemaHandler;
import app.hybrid.monitor.util.CommonUtils;
import com.bytedance.android.pi.room.model.RoomInfo;
import kotlin.jvm.internal.Intrinsics;

import java.net.URLEncoder;
import java.util.Arrays;

public final class RoomReportClickListener implements View.OnClickListener {
    public final RoomDetailPresenter presenter;
    public final PopupWindow popupWindow;

    public RoomReportClickListener(RoomDetailPresenter roomDetailPresenter, PopupWindow popupWindow) {
        this.presenter = roomDetailPresenter;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        try {
            RoomDetailPresenter roomDetailPresenter = this.presenter;
            PopupWindow popupWindow = this.popupWindow;
            Intrinsics.checkNotNullParameter(roomDetailPresenter, "this$0");
            Intrinsics.checkNotNullParameter(popupWindow, "$popupWindow");
            RoomInfo roomInfo = roomDetailPresenter.activity.getRoomInfoHolder().getRoomInfo();
            // With no room info nothing is opened, but the popup is still dismissed below.
            if (roomInfo != null) {
                Context context = view.getContext();
                long roomId = roomInfo.getMetaInfo().getRoomId();
                StringBuilder builder = CommonUtils.newBuilderWithText("pilocal://webview?url=");
                // The room id goes into group_id through %d, so room id 9001 gives group_id=9001.
                String format = String.format("https://app.report-host.example/pi/feoffline/inapp_core/inapp-h5/report/index.html?source=2301&group_id=%d&report_from=pi&enter_from=room_profile", Arrays.copyOf(new Object[]{Long.valueOf(roomId)}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                // Encoding keeps the page's own query inside the url value; the two flags appended
                // after it are plain parameters of the webview link.
                builder.append(URLEncoder.encode(format, "UTF-8"));
                builder.append("&hide_toolbar=1&fullscreen=1");
                AdsSchemaHandler.openSchema(context, builder.toString());
            }
            popupWindow.dismiss();
        } catch (Throwable throwable) {
            // Throwables, including the checked UnsupportedEncodingException that
            // URLEncoder.encode declares, are rethrown as they are, and the popup is not dismissed
            // when that happens.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
