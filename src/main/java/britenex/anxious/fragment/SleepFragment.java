/*
 * Offers three entry points (bedtime preparation, relax training, plan list), each behind a login
 * check: a tap while logged out opens the login screen instead.
 */
package britenex.anxious.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import britenex.anxious.BaseFragment;
import britenex.anxious.R;
import britenex.anxious.activity.BedtimePreparationActivity;
import britenex.anxious.activity.LoginActivity;
import britenex.anxious.activity.RelaxTrainShowActivity;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.utils.Common;

public class SleepFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.Ta, container, false);
        // All three targets share onClick, which tells them apart by view id.
        view.findViewById(R.id.Yb).setOnClickListener(this::onClick);
        view.findViewById(R.id.tg).setOnClickListener(this::onClick);
        view.findViewById(R.id.hm).setOnClickListener(this::onClick);
        return view;
    }


    @Override
    public void onClick(View v) {
        // The check runs before the id switch, so a logged-out tap on any target opens login, and
        // the tapped target is not passed along.
        if (!UserProfileHelper.isLoggedIn()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
            return;
        }

        switch (v.getId()) {
            case R.id.Yb:
                Intent intent = new Intent(getContext(), BedtimePreparationActivity.class);
                startActivity(intent);
                break;
            case R.id.tg:
                intent = new Intent(getActivity(), RelaxTrainShowActivity.class);
                startActivity(intent);
                break;
            case R.id.hm:
                // Unlike the other two targets, the plan list is opened through Common rather than
                // by an intent built here.
                Common.openPlanList(getContext());
                break;
        }
    }
}
