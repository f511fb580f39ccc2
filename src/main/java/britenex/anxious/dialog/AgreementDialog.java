/*
 * Shows a consent dialog that the user cannot cancel. Its body text has four tappable ranges: two
 * open the user agreement and two open the privacy policy in WebViewActivity. Its two buttons
 * record the user's choice. Close stores false under privacyKey and deletes privacyTimeKey, while
 * agree stores true and the current time in milliseconds. Each button first dismisses, then writes
 * preferences, then reports the choice through OnAgreeListener, which may be null. The content is
 * built in onCreate, which runs during the first show(), so show() sizes the window only after
 * super.show().
 */
package britenex.anxious.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import britenex.anxious.R;
import britenex.anxious.activity.WebViewActivity;
import britenex.anxious.config.AppStr;
import britenex.anxious.config.ServerUrl;
import britenex.anxious.utils.SpUtil;
import britenex.anxious.view.NoLineColorSpan;

import com.example.common.LogUtils;
import com.example.common.utils.ScreenUtils;

public class AgreementDialog extends Dialog {

    /**
     * Public preference keys: privacyKey holds the consent boolean and privacyTimeKey the
     * agreement time in epoch milliseconds, which is removed again when the user closes.
     */
    public static final String privacyKey = "privacy";
    public static final String privacyTimeKey = "privacy_time";
    /**
     * Optional receiver of the choice. Each button reads it at click time, so it must be set
     * before the user presses a button or the result is not reported.
     */
    private OnAgreeListener agreeListener;

    public AgreementDialog(@NonNull Context context) {
        super(context, R.style.De);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.id, null);
        TextView tvClose = view.findViewById(R.id.yr);
        TextView tvAgree = view.findViewById(R.id.Fb);
        TextView text = view.findViewById(R.id.ne);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The span offsets below index into this string, so they must match its text in every
        // locale. If the string is shorter than 244 characters, setSpan throws
        // IndexOutOfBoundsException.
        spannableStringBuilder.append(getContext().getResources().getString(R.string.fg));
        // The first and second spans open the same agreement page with the same title extra and
        // differ only in how they log the URL.
        NoLineColorSpan noLineColorSpan = new NoLineColorSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String mAgreementUrl = ServerUrl.USER_AGREEMENT_URL;
                Log.d("wel",""+mAgreementUrl);
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra(AppStr.EXTRA_URL,
                        mAgreementUrl);
                intent.putExtra(AppStr.EXTRA_TITLE,
                        getContext().getResources().getString(R.string.xh));
                getContext().startActivity(intent);

            }
        };
        NoLineColorSpan noLineColorSpan2 = new NoLineColorSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String mAgreementUrl = ServerUrl.USER_AGREEMENT_URL;
                LogUtils.debug("wel",""+mAgreementUrl);
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra(AppStr.EXTRA_URL,
                        mAgreementUrl);
                intent.putExtra(AppStr.EXTRA_TITLE,
                        getContext().getResources().getString(R.string.xh));
                getContext().startActivity(intent);
            }
        };
        // The third and fourth spans both open the privacy policy with its own title string, for
        // the ranges 30-34 and 240-244.
        NoLineColorSpan noLineColorSpan3 = new NoLineColorSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String mPrivacyUrl = ServerUrl.PRIVACY_POLICY_URL;
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra(AppStr.EXTRA_URL,
                        mPrivacyUrl);
                intent.putExtra(AppStr.EXTRA_TITLE,
                        getContext().getResources().getString(R.string.gg));
                getContext().startActivity(intent);
            }
        };
        NoLineColorSpan noLineColorSpan4 = new NoLineColorSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String mPrivacyUrl = ServerUrl.PRIVACY_POLICY_URL;
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra(AppStr.EXTRA_URL,
                        mPrivacyUrl);
                intent.putExtra(AppStr.EXTRA_TITLE,
                        getContext().getResources().getString(R.string.gg));
                getContext().startActivity(intent);
            }
        };
        // Agreement links cover 23-29 and 233-239, and privacy links cover 30-34 and 240-244. End
        // offsets are exclusive, so 23-29 covers six characters, indices 23 through 28.
        spannableStringBuilder.setSpan(noLineColorSpan, 23, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(noLineColorSpan2, 233, 239, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(noLineColorSpan3, 30, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(noLineColorSpan4, 240, 244, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(spannableStringBuilder);

        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan
                (getContext().getResources().getColor(R.color.W));
        ForegroundColorSpan mForegroundColorSpan2 = new ForegroundColorSpan
                (getContext().getResources().getColor(R.color.W));
        ForegroundColorSpan mForegroundColorSpan3 = new ForegroundColorSpan
                (getContext().getResources().getColor(R.color.W));
        ForegroundColorSpan mForegroundColorSpan4 = new ForegroundColorSpan
                (getContext().getResources().getColor(R.color.W));
        // Each link range also gets a colour span, added after the click spans. The text is set
        // again at the end so the view shows both kinds.
        spannableStringBuilder.setSpan(mForegroundColorSpan, 23, 29
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(mForegroundColorSpan2, 30, 34
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(mForegroundColorSpan3, 233, 239
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(mForegroundColorSpan4, 240, 244
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, touches on the text are not passed to the clickable spans.
        // The highlight colour is what a pressed link shows.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setHighlightColor(getContext().getResources().getColor(R.color.Lf));
        text.setText(spannableStringBuilder);
        tvClose.setOnClickListener(v -> {
            tvClose.setTextColor(getContext().getResources().getColor(R.color.W));
            dismiss();
            // On close the flag becomes false and the stored agreement time is removed, so no
            // earlier consent time stays behind.
            SpUtil.put(privacyKey, false);
            SpUtil.edit().remove(privacyTimeKey).apply();
            if (agreeListener != null) {
                agreeListener.onAgree(false);
            }
        });

        tvAgree.setOnClickListener(v -> {
            tvAgree.setTextColor(getContext().getResources().getColor(R.color.W));
            dismiss();
            SpUtil.put(privacyKey, true);
            // Agreement records the moment of consent in epoch milliseconds next to the flag.
            SpUtil.put(privacyTimeKey, System.currentTimeMillis());
            if (agreeListener != null) {
                agreeListener.onAgree(true);
            }
        });
        setContentView(view);
        // Cancel is disabled, so back does not close the dialog and the user must press one of the
        // two buttons.
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is a fixed 280 by 236 dp box, centered, with no dimming behind it.
        lp.width = ScreenUtils.dp2px(getContext(), 280);
        lp.height = ScreenUtils.dp2px(getContext(), 236);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        window.setDimAmount(0.0f);
    }

    public void setAgreeListener(OnAgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    /**
     * Receives true for agree and false for close, after the dialog is dismissed and preferences
     * are written.
     */
    public interface OnAgreeListener {
        void onAgree(boolean isAgreed);
    }
}
