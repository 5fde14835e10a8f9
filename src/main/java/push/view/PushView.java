/*
 * Service interface for a push view, covering dialog, message, tip, status and count display plus
 * dismiss, clear, refresh and start calls.
 */
package push.view;

import service.Service2;

public interface PushView extends Service2 {
    void showPushDialog(boolean show, int type, int count, String text);

    void showMessage(String message, boolean show);

    void dismiss();

    void setStatus(String status, boolean enabled);

    void setCount(int count);

    void showTip(boolean show, int type, String tip);

    void clearView();

    void refresh();

    void start();
}
