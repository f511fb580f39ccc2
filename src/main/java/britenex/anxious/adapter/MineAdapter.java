/*
 * Shows the fixed menu on the user's page: five icon-and-title rows built in the constructor, each
 * opening a screen when tapped. onCreateViewHolder inflates item_mine into an ItemHolder, and
 * onBindViewHolder hands the position to its bind, which fills the row from items and makes the
 * holder its click listener. onClick switches on the row's adapter position, so the order in which
 * the constructor adds items must match the switch cases. The WeChat API object made in the
 * constructor is shared by all rows, and only the last row uses it.
 */
package britenex.anxious.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.activity.H5HtmlShowActivity;
import britenex.anxious.activity.H5ImmersionHtml;
import britenex.anxious.activity.LoginActivity;
import britenex.anxious.activity.SetActivity;
import britenex.anxious.activity.SuggestFeedbackActivity;
import britenex.anxious.adapter.commonadapter.BaseRecyclerViewHolder;
import britenex.anxious.config.AppStr;
import britenex.anxious.config.ServerUrl;
import britenex.anxious.dialog.UserCenterWarnDialog;
import britenex.anxious.helper.UMengEventBuilder;
import britenex.anxious.helper.UserProfileHelper;

import com.example.common.utils.CommonUtils;
import com.example.common.utils.ToastyUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class MineAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    /**
     * Holds the five entries in display order. The index of each entry is also its case in
     * onClick.
     */
    private List<DataInfo> items = new ArrayList<>();

    /**
     * Used by the last row to check that WeChat is installed and to open it.
     */
    private IWXAPI wxApi;

    public MineAdapter(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        items.add(new DataInfo(R.mipmap.ic_mine_test_result, "测试结果"));
        items.add(new DataInfo(R.mipmap.ic_mine_feedback, "意见反馈"));
        items.add(new DataInfo(R.mipmap.ic_mine_settings, "系统设置"));
        items.add(new DataInfo(R.mipmap.ic_mine_about, "关于我们"));
        items.add(new DataInfo(R.mipmap.ic_mine_wechat, "微信客服"));

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine, parent, false);
        return new ItemHolder(view);
    }

    public class ItemHolder extends BaseRecyclerViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final TextView titleView;

        private ItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_mine_icon);
            titleView = itemView.findViewById(R.id.tv_mine_title);
        }

        @Override
        public void bind(int position) {
            DataInfo dataInfo = items.get(position);
            titleView.setText(dataInfo.getTitle());
            iconView.setImageResource(dataInfo.getIconRes());
            // Set on every bind, which replaces any listener the recycled row had before.
            itemView.setOnClickListener(this::onClick);
        }

        @Override
        public void onClick(View view) {
            Intent intent;
            // Uses the current adapter position, so the action follows the row's place in the
            // list. A position with no case, such as the no-position value during a layout change,
            // does nothing.
            switch (getAdapterPosition()) {
                case 0:
                    // The first row opens a history report page, built from the server base URL
                    // plus a fixed path and query.
                    intent = new Intent(context, H5ImmersionHtml.class);
                    intent.putExtra(AppStr.EXTRA_URL, ServerUrl.getBaseUrl() + "sleep/ssmian/history_report?type_id=101&step=10");
                    context.startActivity(intent);
                    break;
                case 1:
                    // Feedback needs a logged-in user. Otherwise the login screen is opened with
                    // EXTRA_LOGIN_SOURCE 1.
                    if (UserProfileHelper.isLoggedIn()) {
                        intent = new Intent(context, SuggestFeedbackActivity.class);
                        context.startActivity(intent);
                    } else {
                        intent = new Intent(context, LoginActivity.class);
                        intent.putExtra(AppStr.EXTRA_LOGIN_SOURCE, 1);
                        context.startActivity(intent);
                    }
                    break;
                case 2:
                    // The third row opens settings, and the fourth opens the about page titled
                    // with the about_us string.
                    context.startActivity(new Intent(context, SetActivity.class));
                    break;
                case 3:
                    context.startActivity(new Intent(context, H5HtmlShowActivity.class)
                            .putExtra(AppStr.EXTRA_TITLE, context.getResources().getString(R.string.about_us))
                            .putExtra(AppStr.EXTRA_URL, ServerUrl.getBaseUrl() + "angst/aboutus"));
                    break;
                case 4:
                    // The analytics event is sent on every tap, before the install check.
                    new UMengEventBuilder().setEventId("User_Info").putParam("name", "添加微信").send();

                    // Final so the anonymous confirm listener can dismiss it.
                    final UserCenterWarnDialog dialog;
                    // When WeChat is installed, a fixed account name is copied to the clipboard,
                    // and a dialog with one button, which the user cannot cancel, asks them to
                    // paste it in WeChat. Confirm opens WeChat and closes the dialog. Otherwise
                    // only a warning toast is shown.
                    if (wxApi.isWXAppInstalled()) {
                        CommonUtils.copyToClipboard("example_support");
                        dialog = new UserCenterWarnDialog(context);
                        dialog.setCancelable(false);
                        dialog.setSingleButton(true);
                        dialog.setConfirmText("立即前往");
                        dialog.setMessage("请前往微信粘贴搜索");
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                wxApi.openWXApp();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        ToastyUtil.showWarning(context, "请先安装微信");
                    }

                    break;
            }
        }
    }

    /**
     * Pairs a drawable resource id with the title of one menu row.
     */
    class DataInfo {
        int iconRes;
        String title;

        public DataInfo(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
