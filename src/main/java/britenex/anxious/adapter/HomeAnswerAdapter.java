/*
 * Lists answer articles on the home screen as cards with a title, an HTML excerpt, an optional
 * cover and up to three hash tags. setArticles replaces the adapter's own list and redraws
 * everything. onBindViewHolder then reads each AnswerModule by position. Tapping a card opens the
 * article's URL in WebViewActivity. A global theme flag swaps the card's background and colors.
 */
package britenex.anxious.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.activity.WebViewActivity;
import britenex.anxious.common.ImageLoadUtils;
import britenex.anxious.common.TextUtils;
import britenex.anxious.config.AppStr;
import britenex.anxious.entity.AnswerModule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class HomeAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list: setArticles copies the caller's items into it, so later changes
     * to the caller's list are not seen.
     */
    List<AnswerModule> articles = new ArrayList<>();
    Context context;
    public HomeAnswerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and refills in place, then redraws every row, so a call with an empty list shows
     * nothing.
     */
    public void setArticles(List<AnswerModule> articles) {
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    static class ViewAnswerHolder extends RecyclerView.ViewHolder {

        TextView titleText, contentText, tagText1, tagText2, tagText3;
        RelativeLayout itemLayout;
        ImageView coverImage;
        public ViewAnswerHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_answer_title);
            contentText = itemView.findViewById(R.id.tv_answer_content);
            coverImage = itemView.findViewById(R.id.iv_answer_cover);
            tagText1 = itemView.findViewById(R.id.tv_answer_tag1);
            tagText2 = itemView.findViewById(R.id.tv_answer_tag2);
            tagText3 = itemView.findViewById(R.id.tv_answer_tag3);
            itemLayout = itemView.findViewById(R.id.rl_answer_item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewAnswerHolder tHolder = (ViewAnswerHolder) holder;
        // Tags are separated by '|'. split takes a regex, so the bar is escaped. For example
        // "sleep|stress" shows "#sleep" and "#stress". One to three tags are shown; none, or four
        // or more, show none. A recycled row first hides the tags it showed before.
        tHolder.tagText1.setVisibility(View.GONE);
        tHolder.tagText2.setVisibility(View.GONE);
        tHolder.tagText3.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(articles.get(position).getArticle_tags())) {
            String[] tag = articles.get(position).getArticle_tags().split("\\|");
            switch (tag.length) {
                case 1:
                    tHolder.tagText1.setVisibility(View.VISIBLE);
                    tHolder.tagText1.setText("#" + tag[0]);
                    break;
                case 2:
                    tHolder.tagText1.setVisibility(View.VISIBLE);
                    tHolder.tagText2.setVisibility(View.VISIBLE);
                    tHolder.tagText1.setText("#" + tag[0]);
                    tHolder.tagText2.setText("#" + tag[1]);
                    break;
                case 3:
                    tHolder.tagText1.setVisibility(View.VISIBLE);
                    tHolder.tagText2.setVisibility(View.VISIBLE);
                    tHolder.tagText3.setVisibility(View.VISIBLE);
                    tHolder.tagText1.setText("#" + tag[0]);
                    tHolder.tagText2.setText("#" + tag[1]);
                    tHolder.tagText3.setText("#" + tag[2]);
                    break;
                default:
                    break;
            }
        }
        // The content field holds a JSON array, and only its first element is shown, parsed as
        // HTML. For example, ["<b>Hi</b>","more"] shows a bold "Hi".
        tHolder.titleText.setText(articles.get(position).getArticle_title());
        final JSONArray contentArray = JSON.parseArray(articles.get(position).getArticle_content());
        tHolder.contentText.setText(Html.fromHtml(contentArray.get(0).toString()));
        // The cover is loaded only when the item has an image URL.
        if (!TextUtils.isEmpty(articles.get(position).getCover_img())) {
            ImageLoadUtils.loadImage(context, articles.get(position).getCover_img(), tHolder.coverImage);
        }
        // With the alt theme on, the card background, title and body colors, and the first tag's
        // background come from the alt resources.
        if (AppStr.isAltTheme) {
            tHolder.itemLayout.setBackground(context.getDrawable(R.drawable.bg_home_answer_item_alt));
            tHolder.titleText.setTextColor(context.getResources().getColor(R.color.home_answer_title_alt));
            tHolder.contentText.setTextColor(context.getResources().getColor(R.color.home_answer_content_alt));
            tHolder.tagText1.setBackground(context.getResources().getDrawable(R.drawable.bg_home_answer_tag_alt));
        }
        // The click reads the article at the position bound here and opens it with its title, its
        // URL and a type of 0.
        tHolder.itemLayout.setOnClickListener(view -> {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(AppStr.EXTRA_TITLE, articles.get(position).getArticle_title());
            intent.putExtra(AppStr.EXTRA_URL, articles.get(position).getArticle_url());
            intent.putExtra(AppStr.KEY_TYPE, 0);
            context.startActivity(intent);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params, but not attached, as RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_answer, parent, false);
        return new ViewAnswerHolder(view);
    }


}
