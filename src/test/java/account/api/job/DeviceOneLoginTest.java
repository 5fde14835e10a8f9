package account.api.job;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.login.store.TaskExecutor;
import app.login.store.async.BackgroundTask;
import app.login.store.db.LoginDatabase;

/** The device one-login loads the newest login saved on this device before it logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceOneLoginTest {

    @Test
    public void aDeviceWithNoSavedLoginEndsTheFlowWithoutACrash() throws Exception {
        LoginDatabase.InstanceHolder.INSTANCE.deleteAll();
        TaskExecutor.getInstance().execute(new UserInfoListener(new OneLoginFlow(RuntimeEnvironment.getApplication())));
        BackgroundTask.executor.submit(() -> { }).get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
