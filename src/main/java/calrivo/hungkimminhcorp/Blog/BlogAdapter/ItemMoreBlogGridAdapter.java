/*
 * Lays out project tasks as cards whose cover image follows each task's own ratio, and opens
 * DetailTaskSection for the tapped task. On each bind the image width is half the stored screen
 * width from the "MyFileRef" preferences, and the image height is that width times the task's
 * ratio. The title's measured height at half width is added to give the card size. Covers load
 * with Glide at the image size, with a fixed placeholder URL used when a task has none. Nothing is
 * loaded when either size comes out below 1.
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

import calrivo.hungkimminhcorp.Blog.DetailTaskSection;
import calrivo.hungkimminhcorp.Blog.Model.ProjectTaskModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;

public class ItemMoreBlogGridAdapter extends RecyclerView.Adapter<ItemMoreBlogGridAdapter.DataObjectHolder> {
    Context context;
    SharedPreferences sp;
    ArrayList<ProjectTaskModel> mDataset;
    ArrayList<String> VideoID;
    Double width, height;
    RelativeLayout.LayoutParams params, paramsImage;
    int cellHeight = 0;

    public int getCellHeight() {
        return cellHeight;
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    public ItemMoreBlogGridAdapter(ArrayList<ProjectTaskModel> myDataset, Context context) {
        this.context = context;
        mDataset = myDataset;
        sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        VideoID = new ArrayList<>();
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

        holder.txtTitleTask.setText(mDataset.get(position).getTaskName());
        // The int division happens before the conversion to double, so a stored width of 1081
        // gives 540.0, not 540.5.
        Double width = (double) (sp.getInt(Cache.WIDTH_HINH, 0) / 2);
        // With a width of 540 and a ratio of 1.5, the image height is 810.0. intValue() truncates
        // any fraction further down.
        Double height = (width * mDataset.get(position).getRatio());
        // The title is measured at the same half width after its text is set. In the example
        // above, the card is 540 by 810 plus the title height.
        int heightTextView = getHeight((holder.txtTitleTask), sp.getInt(Cache.WIDTH_HINH, 0) / 2);
        params = new RelativeLayout.LayoutParams(width.intValue(), height.intValue() + heightTextView);
        // Each bind builds a new params object, so cards in the same list can have different
        // heights.
        params.setMargins(14, 14, 14, 14);

        holder.cardView.setLayoutParams(params);
        if (TextUtils.isEmpty(mDataset.get(position).getCoverUrl())) {
            // Glide is called only when both sizes truncate to at least 1. A missing width
            // preference or a ratio near zero therefore leaves the image view without a new load.
            if (width.intValue() > 0 && height.intValue() > 0) {
                Glide.with(context).load("http://media.example/placeholder.png").diskCacheStrategy(DiskCacheStrategy.ALL).override(width.intValue(), height.intValue()).into(holder.imageItem);
            }
        } else {
            if (width.intValue() > 0 && height.intValue() > 0) {
                Glide.with(context).load(mDataset.get(position).getCoverUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).override(width.intValue(), height.intValue()).centerCrop().into(holder.imageItem);

            }

        }

        // Only the task id, narrowed to int, is passed. Unlike the other grid, no ratio is sent.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(holder.itemView.getContext(), DetailTaskSection.class);
                intent.putExtra(DetailTaskSection.TASK_ID, (int) mDataset.get(position).getTaskId());
                holder.itemView.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageItem;
        TextView txtTitleTask;
        CardView cardView;

        public DataObjectHolder(View itemView) {
            super(itemView);

            imageItem = (ImageView) itemView.findViewById(R.id.imgTask);
            txtTitleTask = (TextView) itemView.findViewById(R.id.txtTitleTask);
            cardView = (CardView) itemView.findViewById(R.id.card_view);

        }

        @Override
        public void onClick(View v) {
        }
    }


    // Measures the height the text view needs when limited to the given width.
    public static int getHeight(TextView t, int screenWidth) {
        // The width limit makes the text wrap at that many pixels, while the unspecified height
        // spec lets it take as many lines as it needs. The returned value is the measured height
        // that measure() leaves on the view.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        t.measure(widthMeasureSpec, heightMeasureSpec);
        return t.getMeasuredHeight();
    }

}
