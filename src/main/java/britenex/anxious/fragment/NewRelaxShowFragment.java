/*
 * Shows a vertical list of sub-audio items supplied through newInstance's arguments. onCreateView
 * inflates the layout, initViews creates the adapter and layout manager, and loadData then copies
 * the argument list into that adapter, which is why initViews must come first.
 */
package britenex.anxious.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.bean.MeditationListDataBean;
import britenex.anxious.fragment.activity.MeditationListAdapter;
import britenex.anxious.utils.Common;

import java.util.ArrayList;

public class NewRelaxShowFragment extends Fragment {
    protected static String TAG = "relaxShowFragment";
    public static final String KEY_DATA_LIST = "data_list_key";
    RecyclerView recyclerView;
    ConstraintLayout containerLayout;


    MeditationListAdapter adapter;
    ArrayList<MeditationListDataBean.SubAudiosDTO> dataList;
    View rootView;

    /**
     * The list travels in the arguments bundle, so the system can restore it when it recreates the
     * fragment.
     */
    public static NewRelaxShowFragment newInstance(ArrayList<MeditationListDataBean.SubAudiosDTO> subAudios) {

        NewRelaxShowFragment fragment = new NewRelaxShowFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_DATA_LIST, subAudios);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing without arguments; it writes to the adapter, so initViews must have run first.
     */
    public void loadData() {
        if (getArguments() != null) {
            dataList = getArguments().getParcelableArrayList(KEY_DATA_LIST);
            adapter.setItems(dataList);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout attributes on the XML root are not resolved
        // against a container.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.Id, null);
        containerLayout = rootView.findViewById(R.id.ie);
        initViews(rootView);
        loadData();
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FragmentActivity activity = getActivity();
            if (activity != null)
                Common.setStatusBarLightMode(activity, true);
        }
    }

    /**
     * Each call makes a new, empty adapter, so items appear only after loadData runs again.
     */
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.pm);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new MeditationListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);
    }

}
