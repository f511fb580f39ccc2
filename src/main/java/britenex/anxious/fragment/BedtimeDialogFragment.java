package britenex.anxious.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import britenex.anxious.dialog.BedtimeDialog;

/**
 * Hosts the white-noise sheet (BedtimeDialog) for the bedtime screen's "more" button.
 */
public class BedtimeDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new BedtimeDialog(requireContext(), getChildFragmentManager());
    }

    /**
     * The sheet's tab pages are child fragments, and a child fragment's pager must lie inside this
     * fragment's view. So the sheet is built here and returned as that view; DialogFragment puts
     * it back into the dialog.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.create();
        ViewGroup content = dialog.findViewById(android.R.id.content);
        View sheet = content.getChildAt(0);
        content.removeView(sheet);
        return sheet;
    }
}
