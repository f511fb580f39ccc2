/*
 * Shows one thumbnail per URL in the given list, loading each with Glide. Tapping a thumbnail
 * opens a preview of the whole list at the tapped image. The list passed to the constructor serves
 * as the data for both binding and preview.
 */
package britenex.anxious.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.R;
import britenex.anxious.adapter.commonadapter.BaseRecyclerViewHolder;
import britenex.anxious.common.UtilInstance;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SuggestDetailImageAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {


    private Context context;
    private List<String> imageUrls;

    public SuggestDetailImageAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        // Stored as given. The click handler casts it to ArrayList, so callers must pass an
        // ArrayList or a tap throws ClassCastException.
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        // A null URL list gives an empty adapter.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {

        holder.bind(position);
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rd, parent, false);
        return new SuggestDetailImageViewHolder(view);
    }

    public class SuggestDetailImageViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {
        private final ImageView photoImage;

        public SuggestDetailImageViewHolder(@NonNull View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.Hh);
            // Only the image itself is clickable, not the whole row.
            photoImage.setOnClickListener(this::onClick);
        }

        @Override
        public void bind(int position) {
            // The same drawable serves as the placeholder while loading and as the fallback on
            // failure.
            Glide.with(itemView).load(imageUrls.get(position)).placeholder(R.mipmap.t).error(R.mipmap.t).into(photoImage);
        }

        @Override
        public void onClick(View v) {
            // The preview starts at this holder's current adapter position and receives every URL,
            // so the viewer can page through the rest.
            UtilInstance.getInstance().previewImages(itemView.getContext(),getAdapterPosition(),(ArrayList<String>)imageUrls,100);
        }
    }
}
