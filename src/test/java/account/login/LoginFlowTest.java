package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.download.PrivateApiManager;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;

/** After the agreement, the login view leads a new user to the phone verify-code login, or refusing twice closes the app. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Before
    @After
    public void newUser() {
        // the in-memory flag outlives a test, so each test starts (and leaves) a user who has not agreed yet
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
    }

    private static MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void verifyCodeLoginNeedsTheAgreementCheckAndAnElevenDigitPhone() {
        MainActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();
        idle();

        PhoneOneKeyLoginFragment login = (PhoneOneKeyLoginFragment) activity.getLoginFragment();
        View loginView = login.getView();
        // the carriers' one-key SDKs fail, so only the verify-code login is offered
        View guide = loginView.findViewById(R.id.guide_phone_verify_code_login_button);
        assertTrue(guide.isShown());
        assertEquals(View.GONE, loginView.findViewById(R.id.phone_one_key_login_button).getVisibility());

        // without the agreement ticked the button shows the tip and opens nothing
        guide.performClick();
        idle();
        assertNull(login.getVerifyCodeFragment());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(activity.getString(R.string.login_uncheck_agreement_tips),
                ((TextView) tip.findViewById(R.id.tv_tips_word)).getText().toString());

        ((CheckBox) loginView.findViewById(R.id.agreement_checkbox)).setChecked(true);
        guide.performClick();
        idle();
        PhoneVerifyCodeLoginFragment verify = login.getVerifyCodeFragment();
        assertTrue(verify.isAdded());
        assertTrue(verify.getView().isShown());
        assertTrue(loginView.findViewById(R.id.login_fragment_container).isShown());

        View send = verify.getView().findViewById(R.id.request_verify_code_button);
        EditText phone = verify.getView().findViewById(R.id.input_phone_number_edit_text);
        assertTrue(phone.isShown());
        assertFalse(send.isEnabled());
        phone.setText("138 0013 800");
        assertFalse(send.isEnabled());
        phone.setText("138 0013 8000");
        assertTrue(send.isEnabled());
        phone.setText("138001380001");
        assertFalse(send.isEnabled());

        // back closes the verify-code page and keeps the login view; a second back leaves the app
        activity.onBackPressed();
        idle();
        assertFalse(verify.isAdded());
        assertFalse(activity.isFinishing());
        assertTrue(guide.isShown());
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingTheAgreementTwiceFinishesTheApp() {
        MainActivity activity = launch();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof UserProtocolGuideDialog);

        guide.findViewById(R.id.disagree_user_protocol_button).performClick();
        idle();
        Dialog reject = ShadowDialog.getLatestDialog();
        assertTrue(reject instanceof UserProtocolRejectDialog);
        assertTrue(reject.isShowing());
        assertFalse(guide.isShowing());
        assertFalse(activity.isFinishing());

        reject.findViewById(R.id.disagree_user_protocol_button).performClick();
        idle();
        assertFalse(reject.isShowing());
        assertTrue(activity.isFinishing());
    }
}
