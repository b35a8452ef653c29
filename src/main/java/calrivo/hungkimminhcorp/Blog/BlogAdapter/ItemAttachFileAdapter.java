/*
 * Shows attachment images as fixed-size cards in a RecyclerView and opens a full viewer at the
 * tapped item. The card size is worked out once in the constructor from screen values stored in
 * the "MyFileRef" preferences, kept in the shared params field, and applied to each card when its
 * holder is built. Binding loads each item's link with Glide at that size, or a built-in no-image
 * drawable when the link is empty. Tapping a card hands the whole list and the tapped index to
 * Show_image_attach_file.
 */
package calrivo.hungkimminhcorp.Blog.BlogAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Blog.Model.TaskAttachFileModel;
import calrivo.hungkimminhcorp.Blog.Show_image_attach_file;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;

public class ItemAttachFileAdapter extends RecyclerView.Adapter<ItemAttachFileAdapter.DataObjectHolder> {
    Context context;
    SharedPreferences sp;
    ArrayList<TaskAttachFileModel> mDataset;
    ArrayList<String> VideoID;
    int width = 0;
    int height = 0;
    RelativeLayout.LayoutParams params, paramsImage;
    int cellHeight = 0;

    public ItemAttachFileAdapter(ArrayList<TaskAttachFileModel> myDataset, Context context) {
        this.context = context;
        mDataset = myDataset;
        sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        VideoID = new ArrayList<>();
        // The divisors depend on whether the stored Cache.INCH value is under 6. With a stored
        // width of 1080 and height of 1920, the first branch gives 337 by 426 and the second gives
        // 308 by 384, since 1920 / 5 is integer division. Missing preferences read as 0, which
        // yields a 0 by 0 card.
        if (sp.getFloat(Cache.INCH, 0) < 6) {
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0) / 3.2);
            height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 4.5);
        }else{
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0) / 3.5);
            height = (sp.getInt(Cache.HEIGHT_HINH, 0) / 5);
        }
        // Built once here and read by every DataObjectHolder, so it must exist before any holder
        // is created. All cards share this single params object, with 10 px margins on each side.
        params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(10, 10, 10, 10);
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blog_layout_item_content_section, parent, false);

        return new DataObjectHolder(view);

    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.imageItem.setVisibility(View.VISIBLE);

        // A null or empty link skips the network and shows the no-image drawable directly. A link
        // that fails to load falls back to the same drawable through error().
        if (TextUtils.isEmpty(mDataset.get(position).getLink())) {
            Glide.with(context).load(R.drawable.blog_ic_not_image).diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height).into(holder.imageItem);
        } else {
            Glide.with(context).load(mDataset.get(position).getLink()).error(R.drawable.blog_ic_not_image).diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height).centerCrop().into(holder.imageItem);
        }

        // position is fixed when the item is bound, so the viewer opens at the index the item had
        // at that moment.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Show_image_attach_file.class);
                // The whole list goes along with the index so the viewer can page through every
                // attachment, not just the tapped one.
                intent.putExtra(Show_image_attach_file.ARR_ACTTACH_FILE, mDataset);
                intent.putExtra(Show_image_attach_file.VI_TRI_IMAGE,position);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageItem;
        TextView txt;
        CardView cardView;

        /**
         * The title view is hidden because attachments show only an image. The card takes the
         * adapter's params, which is why the holder is an inner class.
         */
        public DataObjectHolder(View itemView) {
            super(itemView);

            txt = (TextView) itemView.findViewById(R.id.txtTitleTask);
            txt.setVisibility(View.GONE);
            imageItem = (ImageView) itemView.findViewById(R.id.imgTask);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            cardView.setLayoutParams(params);

        }

        @Override
        public void onClick(View v) {
        }
    }
}
