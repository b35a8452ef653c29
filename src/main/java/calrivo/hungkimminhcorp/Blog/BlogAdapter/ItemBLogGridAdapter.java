/*
 * Lays out project tasks as grid cards with a cover image above a two-line title, and opens
 * DetailTaskSection for the tapped task. On each bind it reads the stored screen values from the
 * "MyFileRef" preferences, picks an image width and height, and measures the title at that width
 * with getHeight. The card is then sized to the image plus the title. The cover is loaded with
 * Glide at the image size, falling back to BlogActivity.URL_IMG when a task has no cover URL. The
 * width, height and params adapter fields are overwritten on every bind.
 */
package calrivo.hungkimminhcorp.Blog.BlogAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Blog.BlogActivity;
import calrivo.hungkimminhcorp.Blog.DetailTaskSection;
import calrivo.hungkimminhcorp.Blog.Model.ProjectTaskModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;

public class ItemBLogGridAdapter extends RecyclerView.Adapter<ItemBLogGridAdapter.DataObjectHolder> {
    Context context;
    SharedPreferences sp;
    ArrayList<ProjectTaskModel> mDataset;
    ArrayList<String> VideoID;
    int width = 0;
    int height = 0;
    RelativeLayout.LayoutParams params, paramsImage;
    int cellHeight = 0;

    public ItemBLogGridAdapter(ArrayList<ProjectTaskModel> myDataset, Context context) {
        this.context = context;
        mDataset = myDataset;
        sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        VideoID = new ArrayList<>();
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

        // The line count and text must be set before getHeight runs below, because the measured
        // title height is what gets added to the card.
        holder.txtTitleTask.setLines(2);

        holder.txtTitleTask.setText(mDataset.get(position).getTaskName());

        // Size is recomputed on each bind. With a stored width of 1080 and height of 1920, a
        // Cache.INCH value under 6 gives 432 by 480; otherwise the result is 308 by 400.
        if (sp.getFloat(Cache.INCH, 0) < 6) {
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0) / 2.5);
            height = sp.getInt(Cache.HEIGHT_HINH, 0) / 4;
        }else{
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0) / 3.5);
            height =(int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 4.8);
        }

        // Card height is the image height plus the title's measured height at the image width. For
        // example, 480 plus a title measuring 100 px gives a 580 px card.
        params = new RelativeLayout.LayoutParams(width, height+(getHeight(holder.txtTitleTask,width)));
        params.setMargins(10, 20, 10, 20);

        holder.cardView.setLayoutParams(params);
        // A null or empty cover URL loads BlogActivity.URL_IMG instead, without centerCrop.
        if (TextUtils.isEmpty(mDataset.get(position).getCoverUrl())) {
            Glide.with(context).load(BlogActivity.URL_IMG).diskCacheStrategy(DiskCacheStrategy.ALL).override(width,height).into(holder.imageItem);
        } else {
            Glide.with(context).load(mDataset.get(position).getCoverUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height).centerCrop().into(holder.imageItem);
        }

        // position is captured at bind time. The task id is narrowed to int before it is sent,
        // together with the cover ratio, so the detail screen receives both.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ratio",mDataset.get(position).getRatio()+"");
                Intent intent = new Intent(holder.itemView.getContext(), DetailTaskSection.class);
                intent.putExtra(DetailTaskSection.TASK_ID, (int) mDataset.get(position).getTaskId());
                intent.putExtra(DetailTaskSection.RATIO_COVER, mDataset.get(position).getRatio());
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
        // AT_MOST lets the text wrap within the width without being stretched to it, and
        // UNSPECIFIED puts no limit on height. The result is therefore the full height the text
        // asks for, and measure() also records that size on the view.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        t.measure(widthMeasureSpec, heightMeasureSpec);
        return t.getMeasuredHeight();
    }

}
