package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.profile.edit.UserInfoEditActivity;
import com.bytedance.android.pi.ui.widget.WheelView;

/** The profile editor saves a gender as soon as it is picked, and a birthday picked in its dialog with Done. */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoTest {

    private ActivityController<UserInfoEditActivity> page;

    @After
    public void signOut() {
        if (page != null) page.pause().stop().destroy();
        Store.User ann = BackendStandIn.get().store.userByMobile("13800138000");
        ann.gender = 11;
        ann.birthday = "";
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private DialogFragment dialog(UserInfoEditActivity activity, String tag) throws InterruptedException {
        BackendStandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void genderAndBirthdayAreSaved() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        page = Robolectric.buildActivity(UserInfoEditActivity.class).setup();
        UserInfoEditActivity activity = page.get();

        activity.findViewById(R.id.gender_text).performClick();
        DialogFragment gender = dialog(activity, "gender");
        ((WheelView) gender.getDialog().findViewById(R.id.wheel_view)).setSeletion(1); // male
        gender.getDialog().findViewById(R.id.btn_ok).performClick();
        BackendStandIn.waitFor(() -> ann.gender == 10);
        assertEquals(10, ann.gender);
        assertEquals(activity.getString(R.string.profile_edit_user_info_label_male),
                ((android.widget.TextView) activity.findViewById(R.id.gender_text)).getText().toString());

        activity.findViewById(R.id.title_text).performClick();
        DialogFragment birthday = dialog(activity, "birthday");
        ((DatePicker) birthday.getView().findViewById(R.id.date_Picker)).updateDate(2000, 2, 7);
        birthday.getView().findViewById(R.id.btn_birthday_ok).performClick();
        BackendStandIn.waitFor(() -> activity.findViewById(R.id.btn_done).isEnabled());
        activity.findViewById(R.id.btn_done).performClick();
        BackendStandIn.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("2000/3/7", ann.birthday);
    }
}
