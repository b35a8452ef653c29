/*
 * Binds each BookModel in the caller's list to one image row. onBindViewHolder loads the large
 * cover with Glide and sets a click handler, and SimpleViewHolder holds the looked-up ImageView.
 * The tapped entry goes to the player in an Intent together with its list position.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_HubApp;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.R;

/**
 * Shows BookModel covers. A tap opens Media_Player_HubApp with the tapped book.
 */
public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {

    SharedPreferences sp;
    SharedPreferences.Editor editor;
    private final Context mContext;
    public RecyclerView mRecyclerView;
    ArrayList<BookModel> arrBook;

    /**
     * The list is held by reference; changes to it need a notify call from its owner before rows
     * reflect them.
     */
    public LayoutAdapter(Context context, RecyclerView recyclerView, ArrayList<BookModel> array) {
        mContext = context;
        mRecyclerView = recyclerView;
        arrBook = array;

    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item, parent, false);
        sp = view.getContext().getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {

        // Loads the cover at its original size, so the bitmap is not scaled to the view, into a
        // target on the view: a rebind of the holder cancels the load of its earlier book. The
        // image is made visible only once a bitmap arrives.
        Glide.with(holder.imageItem.getContext()).load(arrBook.get(position).getCoverLarge()).asBitmap().error(R.drawable.ic_image_error).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(new BitmapImageViewTarget(holder.imageItem) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                holder.imageItem.setVisibility(View.VISIBLE);
                holder.imageItem.setImageBitmap(resource);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The superclass shows on the view the R.drawable.ic_image_error drawable given to
                // error().
                super.onLoadFailed(e, errorDrawable);
            }


        });
        // position is the bind-time value. The player reads the book from "bookModel".
        holder.imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.imageItem.getContext(), Media_Player_HubApp.class);
                intent.putExtra("position", position);
                // The extra carries the book itself, not an index into a shared list, so BookModel
                // has to fit one of the putExtra overloads.
                intent.putExtra("bookModel", arrBook.get(position));
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per book in arrBook.
        return arrBook.size();
    }


    /**
     * Looks up imageItem once per created view so each bind reuses it.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        ImageView imageItem;

        public SimpleViewHolder(View view) {
            super(view);
            imageItem = (ImageView) view.findViewById(R.id.imageItem);

        }
    }
}
