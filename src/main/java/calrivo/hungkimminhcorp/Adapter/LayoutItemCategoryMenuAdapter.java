/*
 * Lists BookSetModel names as menu rows, coloring the row at selectedPosition deep orange and the
 * others white. A tap stores the row's position and broadcasts "ACTION_ITEM_MENU" with it under
 * Config.ITEM_POSITION. After each bind, a posted runnable reads the row's laid-out height, stores
 * it in heightItem and broadcasts it as "ACTION_HEIGHT_ITEM_MENU". Both broadcasts go through the
 * Context given to the constructor.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.Model.BookSetModel;
import calrivo.hungkimminhcorp.R;

public class LayoutItemCategoryMenuAdapter extends RecyclerView.Adapter<LayoutItemCategoryMenuAdapter.DataObjectHolder> {
    private int heightItem;
    ArrayList<BookSetModel> mDataset;
    Context context;
    /**
     * Starts at 0, so the first row is highlighted until a click or setSelectedPosition changes
     * it.
     */
    int selectedPosition=0;

    public LayoutItemCategoryMenuAdapter(ArrayList<BookSetModel> myDataset, Context context) {
        this.context = context;
        mDataset = myDataset;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the value; rows recolor when they are next bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_category, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.txtCategory.setText(mDataset.get(position).getBookSetName());
        // The highlight is applied only when a row is bound. A click below sets selectedPosition
        // but does not rebind any rows.
        if(selectedPosition==position)
            holder.txtCategory.setTextColor(holder.txtCategory.getContext().getResources().getColor(R.color.deep_orange));
        else if(selectedPosition==position)
            holder.txtCategory.setTextColor(holder.txtCategory.getContext().getResources().getColor(R.color.deep_orange));
        else
            holder.txtCategory.setTextColor(holder.txtCategory.getContext().getResources().getColor(R.color.white));


        holder.relaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so a row that has moved since its last
                // bind reports its old position until it is bound again.
                selectedPosition=position;
                Intent intent1 = new Intent();
                intent1.setAction("ACTION_ITEM_MENU");
                intent1.putExtra(Config.ITEM_POSITION,position);
                context.sendBroadcast(intent1);
            }
        });
        // Report the laid-out item height once it is known
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                // Read inside post so the row has been measured and laid out; before layout
                // getHeight returns 0.
                final int cellHeight = holder.itemView.getHeight();
                setHeightItem(cellHeight);
                Intent intent1 = new Intent();
                intent1.setAction("ACTION_HEIGHT_ITEM_MENU");
                intent1.putExtra(Config.HEIGHT_TIEM_MENU,getHeightItem());
                context.sendBroadcast(intent1);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView txtCategory;
        RelativeLayout relaItem;
        public DataObjectHolder(View itemView) {
            super(itemView);
            relaItem=(RelativeLayout) itemView.findViewById(R.id.relaItem5);
            txtCategory=(TextView)itemView.findViewById(R.id.txtCategory);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Holds the height from whichever posted runnable ran last; every row posts one per bind, so
     * when rows are equal it is one row's height.
     */
    public int getHeightItem() {
        return heightItem;
    }

    public void setHeightItem(int mHeightItem) {
        heightItem = mHeightItem;
    }
}
