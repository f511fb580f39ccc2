/*
 * Shows a message while signing in and can't be dismissed by a tap outside it; setMessage works
 * both before and after the dialog's view exists.
 */
package britenex.anxious.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import britenex.anxious.R;

/**
 * Small centred progress dialog shown while signing in.
 */
public class LoadingDialogLogin extends Dialog {
    private String message;
    private TextView messageText;

    public LoadingDialogLogin(@NonNull Context context) {
        super(context, R.style.De);
    }

    public void setMessage(String message) {
        this.message = message;
        // Before onCreate has run the text view is still null, so the message is only kept, and
        // onCreate puts it into the view.
        if (messageText != null) {
            messageText.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_login);
        messageText = findViewById(R.id.loading_login_message);
        messageText.setText(message);
        setCanceledOnTouchOutside(false);
    }
}
