/*
 * Base fragment that keeps the attached context for toasts and can finish its host activity.
 * newInstance stores two strings in the arguments under the keys param1 and param2, but nothing in
 * this class reads them back. TAG is static, so the reassignment in onAttach applies to every
 * fragment.
 */
package britenex.anxious.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.common.LogUtils;

public class BaseFragment extends Fragment {
    protected static String TAG = "BaseFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Context context;

    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new BaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.context = context;
            // TAG is static, so the most recently attached fragment's class name is used by all
            // instances.
            TAG = getClass().getSimpleName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void showToast(String str, int length) {
        try {
            // Empty text is logged but still shown, since no return follows.
            if (TextUtils.isEmpty(str)) {
                LogUtils.error(TAG, "toast内容不能为空!!!!!");
            }
            Toast.makeText(context, str, length).show();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    protected void closeActivity() {
        try {
            // The isFinishing check stops a second finish() on an activity already closing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
