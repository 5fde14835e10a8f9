package sytetia;

import android.app.Application;
import android.content.Context;

/**
 * The install service of the main process, bound to the Application by init.
 */
public class MainProcessInstallService extends BaseInstallService {

    public Application application;

    public void init(Application application) {
        this.application = application;
    }

    @Override
    public Context getContext() {
        if (application != null) {
            return application;
        }
        return config != null ? config.context : null;
    }
}
