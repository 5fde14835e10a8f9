package app.profile.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.android.pi.R;

import androidx.viewbinding.ViewBinding;

/**
 * Binds R.layout.profile_activity_edit_user_info: the nickname field (inputField) with its error
 * line, the gender and birthday (titleText) rows, the signature field (secondInput) with its
 * counter, and the Done button.
 */
public final class UserInfoEditBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView avatarImage;
    public final ImageView btnBack;
    public final TextView btnDone;
    public final TextView genderText;
    public final EditText inputField;
    public final TextView nicknameErrMsg;
    public final EditText secondInput;
    public final TextView signatureTextNum;
    public final TextView titleText;

    private UserInfoEditBinding(LinearLayout root, ImageView avatarImage, ImageView btnBack, TextView btnDone, TextView genderText, EditText inputField, TextView nicknameErrMsg, EditText secondInput, TextView signatureTextNum, TextView titleText) {
        this.root = root;
        this.avatarImage = avatarImage;
        this.btnBack = btnBack;
        this.btnDone = btnDone;
        this.genderText = genderText;
        this.inputField = inputField;
        this.nicknameErrMsg = nicknameErrMsg;
        this.secondInput = secondInput;
        this.signatureTextNum = signatureTextNum;
        this.titleText = titleText;
    }

    public static UserInfoEditBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.profile_activity_edit_user_info, null, false));
    }

    public static UserInfoEditBinding bind(View view) {
        return new UserInfoEditBinding((LinearLayout) view,
                require(view, R.id.avatar_image),
                require(view, R.id.btn_back),
                require(view, R.id.btn_done),
                require(view, R.id.gender_text),
                require(view, R.id.input_field),
                require(view, R.id.nickname_err_msg),
                require(view, R.id.second_input),
                require(view, R.id.signature_text_num),
                require(view, R.id.title_text));
    }

    private static <T extends View> T require(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
