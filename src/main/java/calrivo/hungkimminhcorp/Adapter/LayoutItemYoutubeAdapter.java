/*
 * Shows a list of pages as cards in a RecyclerView, each with a thumbnail scaled to a stored card
 * width, a title, and buttons or icons chosen by the page's page type and media type. Pages arrive
 * through addAll, which appends them to mDataset and derives one video id per page into
 * arrVideoID. onCreateViewHolder sets sp and widthItem, which setImageItem and the click handlers
 * read later, so both are set only once a holder has been created. Clicks save the page with
 * Utilities.writeListToFile and open a player or page viewer activity with the page as an extra.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

import calrivo.hungkimminhcorp.MediaPlayer.FormatsViewPage;
import calrivo.hungkimminhcorp.MediaPlayer.MediaPlayer_MP4;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.MediaPlayer.View_Youtube;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.youtube.YouTubeUriExtractor;

public class LayoutItemYoutubeAdapter extends RecyclerView.Adapter<LayoutItemYoutubeAdapter.DataObjectHolder> {
    ArrayList<PageModel> mDataset = new ArrayList<>();
    /**
     * One video id per page added through addAll, in the same order as mDataset.
     */
    ArrayList<String> arrVideoID = new ArrayList<>();
    /**
     * Filled by titleYoutube with one oEmbed title per page, in list order; an entry is "" when
     * its fetch failed.
     */
    ArrayList<String> arrTitleYoutube = new ArrayList<>();

    /**
     * Assigned in onCreateViewHolder; clickPlayButton and clickMediaButton read it, which holds
     * because their buttons exist only on created holders.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    private Context context;

    /**
     * Card width in pixels, read from preferences under Cache.WIDTH_HINH; it is 0 when no value is
     * stored.
     */
    int widthItem = 0;

    /**
     * Index of the page whose title titleYoutube fetches next; it starts at 0 and is only ever
     * increased.
     */
    int titleIndex = 0;

    /**
     * Stores the context only; sp and widthItem stay unset until the first onCreateViewHolder.
     */
    public LayoutItemYoutubeAdapter(Context context) {
        this.context = context;

    }

    /**
     * Holds the card's child views, looked up once per inflated layout so binding does no view
     * lookups. Its onClick does nothing; clicks are handled by listeners set in onBindViewHolder.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgView;
        TextView txtTitleYoutube;
        ProgressWheel progressWheel;
        ImageView playButton;
        ImageView mediaButton;
        CardView card_view;
        ImageView imgAudio, imgText;

        public DataObjectHolder(View itemView) {
            super(itemView);
            imgView = (ImageView) itemView.findViewById(R.id.imgVideoView);
            txtTitleYoutube = (TextView) itemView.findViewById(R.id.txtTitleYoutube);
            progressWheel = (ProgressWheel) itemView.findViewById(R.id.progressBarItemYoutube);
            playButton = (ImageView) itemView.findViewById(R.id.btnYoutube_player);
            mediaButton = (ImageView) itemView.findViewById(R.id.btnMediaPlayer);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            imgAudio = (ImageView) itemView.findViewById(R.id.imgAudio);
            imgText = (ImageView) itemView.findViewById(R.id.imgText);
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_item_youtube, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        // Read on every holder creation, and widthItem is shared, so a newly stored width also
        // changes the size of older cards when they are rebound.
        sp = parent.getContext().getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        widthItem = sp.getInt(Cache.WIDTH_HINH, 0);
        return dataObjectHolder;
    }


    public void addAll(ArrayList<PageModel> myDataset) {
        // Taken before the append, so it is the first new position: with 5 items and 3 new ones,
        // positions 5 to 7 are notified.
        int pos = getItemCount();
        mDataset.addAll(myDataset);
        notifyItemRangeInserted(pos, myDataset.size());
        for (int i = 0; i < myDataset.size(); i++) {
            // Utilities.getVideoId is applied to every page, whatever its media type.
            arrVideoID.add(Utilities.getVideoId(myDataset.get(i).getVideoUrl()));
        }
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // Runs before the type checks, so every page type has its thumbnail reset and its card
        // sized.
        setImageItem(holder.itemView.getContext(), position, holder);

        // All other page types go to the else branch; a video text page whose media type is
        // neither YouTube nor MP4 only has its title made visible.
        if(mDataset.get(position).getPageType().equals(PageModel.PAGE_TYPE_VIDEO_TEXT)) {
            holder.txtTitleYoutube.setVisibility(View.VISIBLE);
            if (mDataset.get(position).getMediaType().equals(PageModel.MEDIA_TYPE_YOUTUBE)) {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.mediaButton.setVisibility(View.GONE);
                holder.imgAudio.setVisibility(View.GONE);
                holder.imgText.setVisibility(View.GONE);

                // The title is fetched from YouTube's oEmbed endpoint off the main thread. Any
                // failure leaves the title as "", so an empty string is shown. A card rebound to
                // another page by then keeps that page's title.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        URL embededURL;
                        String title = "";
                        try {
                            // The page's video URL goes into the url query parameter as is; the
                            // result is the title field of the returned JSON.
                            embededURL = new URL(YouTubeUriExtractor.BASE_URL + "/oembed?url=" + mDataset.get(position).getVideoUrl() + "&format=json");
                            title = new JSONObject(IOUtils.toString(embededURL)).getString("title");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return title;
                    }

                    @Override
                    protected void onPostExecute(String title) {
                        super.onPostExecute(title);
                        if (holder.getLayoutPosition() == position) {
                            holder.txtTitleYoutube.setText(title);
                        }
                    }
                }.execute();

                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured at bind time, so the click acts on the page this
                        // holder was bound to then.
                        clickPlayButton(v, holder, position);
                    }
                });

                // The text icon was hidden just above, so it shows only when this page has HTML
                // content.
                if (!TextUtils.isEmpty(mDataset.get(position).getHTML())) {
                    holder.imgText.setVisibility(View.VISIBLE);
                }
            } else if (mDataset.get(position).getMediaType().equals(PageModel.MEDIA_TYPE_MP4)) {
                holder.playButton.setVisibility(View.GONE);
                holder.mediaButton.setVisibility(View.VISIBLE);
                holder.imgAudio.setVisibility(View.GONE);
                holder.imgText.setVisibility(View.GONE);

                // MP4 pages use the stored page name directly, with no oEmbed lookup.
                holder.txtTitleYoutube.setText(mDataset.get(position).getPageName());

                holder.mediaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickMediaButton(holder, position);
                    }
                });
                if (!TextUtils.isEmpty(mDataset.get(position).getHTML())) {
                    holder.imgText.setVisibility(View.VISIBLE);
                }
            }
        }else{
            // Pages other than video text never show play or media buttons; tapping their image
            // opens FormatsViewPage instead.
            holder.playButton.setVisibility(View.GONE);
            holder.mediaButton.setVisibility(View.GONE);
            // Only the two audio page types adjust these icons: a page with an audio URL but no
            // HTML shows the audio icon only, and with both empty both icons are hidden.
            if (mDataset.get(position).getPageType().equals(PageModel.PAGE_TYPE_HINH_TEXT_AUDIO)
                    || mDataset.get(position).getPageType().equals(PageModel.PAGE_TYPE_TEXT_AUDIO)) {
                if (!TextUtils.isEmpty(mDataset.get(position).getAudioUrl())) {
                    holder.imgAudio.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(mDataset.get(position).getHTML())) {
                    holder.imgText.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(mDataset.get(position).getAudioUrl())
                        && TextUtils.isEmpty(mDataset.get(position).getHTML())) {
                    holder.imgAudio.setVisibility(View.GONE);
                    holder.imgText.setVisibility(View.GONE);
                }
            }
            holder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent= new Intent(holder.itemView.getContext(), FormatsViewPage.class);
                    // The whole PageModel is put as an extra, so PageModel must be Parcelable or
                    // Serializable for this putExtra call to compile.
                    intent.putExtra(FormatsViewPage.PAGER_MODEL, mDataset.get(position));
                    holder.itemView.getContext().startActivity(intent);
                }
            });

            // TextUtils.isEmpty treats null like "", so a missing page name hides the title row
            // instead of leaving an empty line.
            if(!TextUtils.isEmpty(mDataset.get(position).getPageName())){
                holder.txtTitleYoutube.setVisibility(View.VISIBLE);
                holder.txtTitleYoutube.setText(mDataset.get(position).getPageName());
            }else{
                holder.txtTitleYoutube.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    /**
     * Sizing and loading happen only when the page has both a full size and a thumbnail URL;
     * otherwise the image stays cleared and the wheel keeps spinning.
     */
    private void setImageItem(final Context c, final int position, final DataObjectHolder holder) {
        // A reused card drops the previous page's thumbnail and shows the wheel until its own
        // arrives.
        holder.imgView.setImageDrawable(null);
        holder.progressWheel.setVisibility(View.VISIBLE);
        holder.progressWheel.spin();
        if (mDataset.get(position).getFullSize() != null && !TextUtils.isEmpty(mDataset.get(position).getPageThumbnailUrl())) {
            double width = mDataset.get(position).getFullSize().getWidth();
            double height = mDataset.get(position).getFullSize().getHeight();
            // Height over width keeps the source aspect ratio at widthItem: a 1600 by 900 image
            // with widthItem 400 gives a ratio of 0.5625 and heightItem 225.
            Double ratio = height / width;
            Double heightItem = widthItem * ratio;
            holder.imgView.setVisibility(View.VISIBLE);

            //--- set height CardView
            RelativeLayout.LayoutParams paramsItem = new RelativeLayout.LayoutParams(widthItem, heightItem.intValue() + holder.txtTitleYoutube.getMeasuredHeight());
            // The params above make the card widthItem wide and as tall as the thumbnail plus the
            // title's current measured height, which is 0 on a card not yet laid out; the margin
            // applies on all four sides.
            int margin = (int) holder.itemView.getResources().getDimension(R.dimen.margin_carview);
            paramsItem.setMargins(margin, margin, margin, margin);
            holder.card_view.setLayoutParams(paramsItem);

            if (width > 0 && height > 0) {
                // The target size is widthItem by heightItem, so Glide decodes the bitmap at the
                // card's size, and DiskCacheStrategy.ALL keeps both the source and the resized
                // result on disk.
                Glide.with(c).load(mDataset.get(position).getPageThumbnailUrl())
                        .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>(widthItem, heightItem.intValue()) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                // A card rebound to another page by then ignores this thumbnail.
                                if (holder.getLayoutPosition() != position) {
                                    return;
                                }
                                holder.imgView.setImageBitmap(bitmap);
                                holder.progressWheel.stopSpinning();
                                holder.progressWheel.setVisibility(View.GONE);
                                // The most recently loaded thumbnail from any card is kept in the
                                // shared Cache.bitmapCoverBook field.
                                Cache.bitmapCoverBook = bitmap;
                            }
                        });
            }
        }
    }

    /**
     * Fetches titles one at a time, using the field titleIndex as the index. Each completion
     * appends its title and starts the next request, so arrTitleYoutube follows the order of
     * arrPage. titleIndex must be a valid index into arrPage when this is called.
     */
    private void titleYoutube(final ArrayList<PageModel> arrPage) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                URL embededURL;
                String title = "";
                try {
                    // titleIndex is read when the request starts and changes only in onPostExecute
                    // after this task ends, so each request sees a stable index.
                    embededURL = new URL(YouTubeUriExtractor.BASE_URL + "/oembed?url=" + arrPage.get(titleIndex).getVideoUrl() + "&format=json");
                    title = new JSONObject(IOUtils.toString(embededURL)).getString("title");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return title;
            }

            @Override
            protected void onPostExecute(String title) {
                super.onPostExecute(title);
                Log.e("s", "" + title);
                // An empty title is still appended on failure, so entries keep lining up with
                // arrPage.
                arrTitleYoutube.add(title);
                titleIndex++;
                // The chain stops once titleIndex reaches the list size.
                if(titleIndex < arrPage.size()) {
                    titleYoutube(arrPage);
                }
            }
        }.execute();
    }

    /**
     * Pauses app audio if a player exists, saves the page, opens View_Youtube with it, then stops
     * the media service.
     */
    private void clickPlayButton(View v, final DataObjectHolder holder, int position) {
        // When the player exists, it broadcasts a pause, marks CLICK_PLAY true, clears APP_DESTROY
        // and MEDIA_URL, and then broadcasts ACTION_TOOLBAR_MEDIA.
        if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
            Intent intent = new Intent();
            intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
            v.getContext().sendBroadcast(intent);
            editor = sp.edit();
            editor.putBoolean(Cache.CLICK_PLAY, true);
            editor.putString(Cache.APP_DESTROY, "");
            editor.putString(Cache.MEDIA_URL, "");
            // apply writes to disk asynchronously, but reads through the same preferences see the
            // new values at once.
            editor.apply();

            Intent intentToolbar = new Intent();
            intentToolbar.setAction("ACTION_TOOLBAR_MEDIA");
            v.getContext().sendBroadcast(intentToolbar);
        }

        // The page is written to a file under Cache.OBJECT_PAGE as well as passed to the activity
        // as an extra.
        Utilities.writeListToFile(holder.itemView.getContext(), mDataset.get(position), Cache.OBJECT_PAGE);
        Intent intentYoutube = new Intent(holder.itemView.getContext(), View_Youtube.class);
        intentYoutube.putExtra(FormatsViewPage.PAGER_MODEL, mDataset.get(position));
        holder.itemView.getContext().startActivity(intentYoutube);

        // The service is stopped whether or not it was running; stopService on a service that
        // isn't running has no effect.
        Intent intentServiceStop = new Intent(holder.itemView.getContext(),Media_Player_Service_HubApp.class);
        holder.itemView.getContext().stopService(intentServiceStop);
    }

    private void clickMediaButton(final DataObjectHolder holder, int position) {
        // The page is saved and MediaPlayer_MP4 is opened before the media service is checked.
        Utilities.writeListToFile(holder.itemView.getContext(), mDataset.get(position), Cache.OBJECT_PAGE);
        Intent intentMp4 = new Intent(holder.itemView.getContext(), MediaPlayer_MP4.class);
        intentMp4.putExtra(FormatsViewPage.PAGER_MODEL, mDataset.get(position));
        holder.itemView.getContext().startActivity(intentMp4);

        // The service keeps running only when this page's media URL equals the one stored under
        // Cache.MEDIA_URL_YOUTUBE: reopening that same media leaves playback alone, and any other
        // URL stops it.
        if (!mDataset.get(position).getMediaUrl().equals(sp.getString(Cache.MEDIA_URL_YOUTUBE, ""))) {
            Intent intentServiceStop = new Intent(holder.itemView.getContext(), Media_Player_Service_HubApp.class);
            holder.itemView.getContext().stopService(intentServiceStop);
            Log.e("stop service", "stop service");
        }
    }


}
