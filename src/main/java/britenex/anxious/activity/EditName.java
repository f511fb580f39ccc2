/*
 * Edits either the user's nickname or the user's description, chosen by the title string passed as
 * EXTRA_TITLE_KEY. onCreate reads that mode, shows it as the title, and fills the input and avatar
 * from the cached UserProfile. The confirm button sends a GraphQL mutation for the chosen field
 * through GqlQueryAsy. When the result has no error, the cached profile is updated through
 * UserProfileHelper and the screen closes; otherwise a failure toast shows the error.
 */
package britenex.anxious.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import britenex.anxious.R;
import britenex.anxious.async.GqlQueryAsy;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.common.ImageLoadUtils;
import britenex.anxious.common.TextUtils;
import britenex.anxious.config.AppStr;
import britenex.anxious.entity.UserProfile;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.http.Mutation;
import britenex.anxious.utils.Common;

import com.alibaba.fastjson.JSONObject;
import com.example.common.LogUtils;
import com.example.common.utils.ToastyUtil;

/**
 * The type Edit name.
 */
public class EditName extends BaseActivity {
    /**
     * Mode value that selects the nickname field; any other non-null title edits the user
     * description instead.
     */
    public static final String NICKNAME_MODE = "修改昵称";

    private String mode;

    /**
     * The constant EXTRA_TITLE_KEY.
     */
    public static final String EXTRA_TITLE_KEY = "title_name_key";
    protected static String TAG = "EditName";

    EditText inputEdit;
    TextView okButton;
    ConstraintLayout rootLayout;
    ConstraintLayout contentLayout;
    ImageView faceImage;

    /**
     * Only repaints when night mode is on; in day mode the layout's own colours stay.
     */
    private void applyNightTheme() {
        if (AppStr.nightMode) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.night_background));
            contentLayout.setBackgroundColor(getResources().getColor(R.color.night_background));
            inputEdit.setBackground(getResources().getDrawable(R.drawable.night_edit_background));
            inputEdit.setTextColor(getResources().getColor(R.color.night_text));
        }
    }

    /**
     * Init views.
     */
    public void initViews() {
        inputEdit   = findViewById(R.id.edit_input);
        okButton    = findViewById(R.id.edit_confirm);
        rootLayout = findViewById(R.id.edit_root);
        contentLayout = findViewById(R.id.edit_content);
        applyNightTheme();

        // The selected state works as a toggle. A click while selected only clears it, so a
        // request is sent only on clicks made while unselected; the answer clears it again.
        okButton.setOnClickListener(view -> {
            if (okButton.isSelected()) {
                okButton.setSelected(false);
            } else {
                okButton.setSelected(true);
                final String newEditString = inputEdit.getText().toString();
                // Builds the nickname mutation first and replaces it when the mode is not the
                // nickname one, so only one field is sent.
                String mutation = Mutation.updateNickName(newEditString);
                //判断是昵称还是签名
                if (!mode.equals(NICKNAME_MODE)) {
                    mutation = Mutation.updateUserDesc(newEditString);
                }

                new GqlQueryAsy(getApplicationContext(), mutation, response -> {
                    // Whatever the answer, the next tap sends again.
                    okButton.setSelected(false);
                    // An empty response shows no toast and leaves the screen open for another try.
                    if (!TextUtils.isEmpty(response)) {

                        JSONObject result = GqlQueryAsy.result(response, "update_user");
                        // An answer without an update_user result (a GraphQL error) is a failure.
                        String error = result == null ? "" : result.getString("error");
                        if (result != null && TextUtils.isEmpty(error)) {

                            // Only the edited field of the cached profile is changed, and the
                            // profile is then stored back through UserProfileHelper.
                            UserProfile userProfile = UserProfileHelper.getInstance().getUserProfile();
                            //更新页面跟改昵称还是签名
                            if (mode.equals(NICKNAME_MODE)) {
                                userProfile.setNickName(newEditString);
                            } else {
                                userProfile.setUserDesc(newEditString);
                            }
                            UserProfileHelper.getInstance().updateUserProfile(userProfile);

                            ToastyUtil.showToast(getApplicationContext(),"修改成功");
                            finish();

                        } else {

                            // error is empty when the result itself was missing, so the toast then
                            // shows only the failure text.
                            ToastyUtil.showToast(getApplicationContext(),"修改失败" + error);

                        }
                    }
                });
            }
        });
        faceImage   = findViewById(R.id.edit_face);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_name);

        Common.initWindow(this);
        initViews();


        // mode is read after initViews, but the click handler reads it only when tapped, so it is
        // set by then.
        mode = getIntent().getStringExtra(EXTRA_TITLE_KEY);
        setTitleText(mode);

        // Any exception while filling the screen, such as a missing mode or profile value, is
        // logged and leaves the input as it was.
        try {
            String currentText = UserProfileHelper.getInstance().getUserProfile().getNickName();
            if (!mode.equals(NICKNAME_MODE)) {
                currentText = UserProfileHelper.getInstance().getUserProfile().getUserDesc();
            }

            inputEdit.setText(currentText);
            // Places the cursor after the filled-in text, for example at 4 for a four-character
            // name.
            inputEdit.setSelection(currentText.length());    //设置光标在最后
            ImageLoadUtils.loadImage(EditName.this, UserProfileHelper.getInstance().getUserProfile().getFaceImg(), faceImage);
        } catch (Exception e) {
            LogUtils.debug(TAG, e.getMessage());
        }
    }

}
