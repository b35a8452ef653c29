/*
 * Lists the pages of an audio book. Each row shows the page name, an icon for YouTube, MP4 or MP3
 * media, and a playing animation on the current page. The current page comes from the database
 * when the book has a saved play record, and otherwise from a static position in Cache. Tapping a
 * page clears the stored media URL and playback time, stops the player service and broadcasts an
 * activity refresh. For a book with a play record, it also saves the tapped page starting at time
 * zero.
 */
package calrivo.hungkimminhcorp.Adapter;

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
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.MediaPlayer.Audio_Book;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.Model.ObjectPosition;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Widget.AVLoadingIndicatorView;
import calrivo.hungkimminhcorp.database.Database;

public class ListPageAudioBookAdapter extends RecyclerView.Adapter<ListPageAudioBookAdapter.DataObjectHolder> {
    Context context;
    private Database dbase;
    private ArrayList<PageModel> arrayListPage;
    SharedPreferences.Editor editor;
    SharedPreferences sp;
    /**
     * A single object reused for every tap; each click overwrites all four of its fields before it
     * is saved.
     */
    private ObjectPosition objectPosition;

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtTitlePage;
        ImageView imgTylePage;
        AVLoadingIndicatorView imageAnimationPlay;
        CardView cardViewItem;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtTitlePage = (TextView) itemView.findViewById(R.id.txtTilePage);
            imgTylePage = (ImageView) itemView.findViewById(R.id.imgTylePage);
            imageAnimationPlay = (AVLoadingIndicatorView) itemView.findViewById(R.id.imgAnimationPlay);

            cardViewItem = (CardView) itemView.findViewById(R.id.cvItemListPageAudioBook);

        }

        @Override
        public void onClick(View view) {

        }
    }

    public ListPageAudioBookAdapter(Context c, ArrayList<PageModel> arrPage) {
        context = c;
        sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        objectPosition = new ObjectPosition();
        // This empty list is replaced two lines later by the caller's list, which the adapter
        // keeps and reads directly.
        arrayListPage = new ArrayList<>();
        dbase = new Database(context);
        arrayListPage = arrPage;
    }


    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_list_page_audio_book, parent, false);
        return new DataObjectHolder(view);
    }


    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.txtTitlePage.setText(arrayListPage.get(position).getPageName());
        // The media type is checked before the audio URL, so a YouTube-type page that also has an
        // audio URL shows the YouTube icon. A page that matches none of the three cases leaves the
        // icon unchanged.
        if (!TextUtils.isEmpty(arrayListPage.get(position).getMediaType()) && arrayListPage.get(position).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
            holder.imgTylePage.setImageResource(R.drawable.ic_youtube_audio_book);
        } else if (!TextUtils.isEmpty(arrayListPage.get(position).getMediaType()) && arrayListPage.get(position).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
            holder.imgTylePage.setImageResource(R.drawable.ic_mp4);
        } else if (!TextUtils.isEmpty(arrayListPage.get(position).getAudioUrl())) {
            holder.imgTylePage.setImageResource(R.drawable.ic_mp3);
        }

        // For a book with a play record, the animation marks the row whose position equals the
        // page position saved in the database. Without a record, it marks the row equal to
        // Cache.PosClickListPageAudioBook. Each bind queries the database for the row's book.
        if (dbase.isExistsBookPlay(arrayListPage.get(position).getBooId())) {
            if (position == dbase.getPositionPage(arrayListPage.get(position).getBooId())) {
                holder.imageAnimationPlay.setVisibility(View.VISIBLE);
            } else {
                holder.imageAnimationPlay.setVisibility(View.GONE);
            }
        } else {
            if (position == Cache.PosClickListPageAudioBook) {
                holder.imageAnimationPlay.setVisibility(View.VISIBLE);
            } else {
                holder.imageAnimationPlay.setVisibility(View.GONE);
            }
        }

        holder.cardViewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static position is set before the service is stopped and the refresh is
                // broadcast. apply() updates the in-memory preferences at once and writes to disk
                // in the background.
                Cache.playNotifycation=false;
                Cache.PosClickListPageAudioBook = position;
                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL, "");
                editor.putInt(Cache.CURRENT_DURATION, 0);
                editor.apply();
                Intent intentServiceStop = new Intent(context, Media_Player_Service_HubApp.class);
                context.stopService(intentServiceStop);
                Intent intent = new Intent();
                intent.setAction(Audio_Book.ACTION_REFRESH_ACTIVITY);
                context.sendBroadcast(intent);
                // Only books that already have a play record get their saved page updated. The
                // saved entry takes this page's audio URL and restarts at time zero.
                if (dbase.isExistsBookPlay(arrayListPage.get(position).getBooId())) {
                    objectPosition.setIdBook(arrayListPage.get(position).getBooId());
                    objectPosition.setMediaUrl(arrayListPage.get(position).getAudioUrl());
                    objectPosition.setPosPage(position);
                    objectPosition.setTimePlay(0);
                    dbase.updatePositionBookPage(objectPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayListPage.size();
    }
}
