package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import account.api.job.AccountSdkProvider;
import app.cache.CommonSpStore;
import app.core.locator.PluginManager;
import app.download.PrivateApiManager;
import app.profile.impl.ProfileApi;
import app.profile.setup.ProfileSetupFragment;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;

/** A new user without a gender gets the setup wizard over the tabs; her choice reaches the backend and the next step shows. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

    private ActivityController<MainActivity> controller;

    @After
    public void signOut() throws InterruptedException {
        if (controller != null) controller.pause().stop().destroy();
        // the other tests find Ann's profile in memory again
        Store.User ann = BackendStandIn.signIn("13800138000");
        PluginManager.getApi(ProfileApi.class).refreshUserInfo();
        BackendStandIn.waitFor(() -> PluginManager.getApi(ProfileApi.class).getUserInfo().getUid() == ann.id);
        CommonSpStore.INSTANCE.putInt("profile.next_setup_step", 100);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void genderStepSavesAndGoesOn() throws Exception {
        Store.User cleo = BackendStandIn.signIn("13700137000");
        // the profile in memory is Cleo's (an earlier test's user stays there, as the test's sign-out skips the app's logout)
        ProfileApi profiles = PluginManager.getApi(ProfileApi.class);
        profiles.refreshUserInfo();
        BackendStandIn.waitFor(() -> profiles.getUserInfo().getUid() == cleo.id);
        controller = ProfileTest.launch();
        MainActivity activity = controller.get();
        Fragment[] setup = new Fragment[1];
        BackendStandIn.waitFor(() -> (setup[0] = activity.getSupportFragmentManager()
                .findFragmentById(R.id.login_fragment_container)) instanceof ProfileSetupFragment
                && setup[0].getView() != null && setup[0].getView().findViewById(R.id.btnFemale) != null);
        ProfileSetupFragment wizard = (ProfileSetupFragment) setup[0];
        assertEquals(1, wizard.getStep());
        wizard.getView().findViewById(R.id.btnFemale).performClick();
        BackendStandIn.waitFor(() -> cleo.gender == 11 && wizard.getStep() == 2);
        assertEquals(11, cleo.gender);
        assertEquals(2, wizard.getStep());
        assertEquals(2, CommonSpStore.INSTANCE.getInt("profile.next_setup_step", 100));
        assertTrue(wizard.getChildFragmentManager().findFragmentById(wizard.getBinding().containerLayout.getId())
                instanceof profile.setup.avatar.CreateAvatarFragment);
    }
}
