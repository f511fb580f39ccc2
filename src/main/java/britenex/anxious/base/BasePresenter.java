/*
 * Base presenter that holds a context for showing toasts. detach() clears it, after which toast
 * calls return without showing anything. TAG is static and the constructor sets it from
 * BasePresenter.class, so every presenter logs as BASEPRESENTER.
 */
package britenex.anxious.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.example.common.LogUtils;

public class BasePresenter {
    protected static String TAG = "BasePresenter".toUpperCase();
    protected Context context;

    public BasePresenter(Context context) {
        TAG = BasePresenter.class.getSimpleName().toUpperCase();
        this.context = context;
    }

    public void detach() {
        // Drops the context so the presenter no longer refers to it after detaching.
        this.context = null;
    }


    protected void showToastWithDuration(String str, int length) {
        try {
            if (TextUtils.isEmpty(str)) {
                LogUtils.error(TAG, "toast内容不能为空!!!!!");
                return;
            }
            // A detached presenter shows no toast.
            if (context == null) {
                return;
            }
            Toast.makeText(context, str, length).show();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    protected void showToast(String text) {
        try {
            showToastWithDuration(text, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }
}
