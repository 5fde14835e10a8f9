package sytetia;

import android.content.Context;

import com.bytedance.sytetia.SyteTiaProvider;

/**
 * The install service of any process other than the main one: it reads the install info that the
 * main process stored, through the context the SyteTiaProvider was attached with.
 */
public class ConvPreviewRegistry extends BaseInstallService {

    @Override
    public Context getContext() {
        if (SyteTia.sInstallConfig != null && SyteTia.sInstallConfig.context != null) {
            return SyteTia.sInstallConfig.context;
        }
        return SyteTiaProvider.appContext;
    }
}
