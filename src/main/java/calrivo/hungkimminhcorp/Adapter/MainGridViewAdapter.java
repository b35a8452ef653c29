/*
 * Binds a list of books to a staggered RecyclerView grid with an optional auto-scrolling banner
 * header row, a loading footer row and, when a native ad is configured and loads, one ad row at a
 * random index of the book list. When banners exist, every adapter position is one more than its
 * mDataset index, so item and ad lookups subtract that offset before indexing. A scroll listener
 * asks the registered load-more listener for data when the first column nears the end, and the
 * caller must call setLoaded after appending so the next request can fire. Tapping a book counts
 * clicks toward an interstitial, saves the chosen index to preferences and opens a screen chosen
 * by whether its pages are stored and by its view type id. Ad setup reads a cached config once in
 * the constructor, and showFullBanner is the public entry for showing a loaded fullscreen ad.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.MediaPlayer.Audio_Book;
import calrivo.hungkimminhcorp.MediaPlayer.List_Youtube;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_HubApp;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.Model.AdV2.AdConfigModel;
import calrivo.hungkimminhcorp.Model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.Model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.Model.AppBannerModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SplassScreen;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.Widget.AutoScrollViewPager;
import calrivo.hungkimminhcorp.Widget.InkPageIndicator;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.epapersmartAds.EpapersmartAdsActivity;
import calrivo.hungkimminhcorp.epub.EpubViewerActivity;

public class MainGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder;
     * onBindViewHolder dispatches on the holder class instead.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_ADS_NATIVE = 3;

    /**
     * Book rows in display order; after a native ad loads, one entry is an empty placeholder
     * BookModel at ADS_POSITION, so an index here is not always a real book.
     */
    ArrayList<BookModel> mDataset = new ArrayList<>();
    private Context context;
    private Database db;
    ArrayList<AppBannerModel> arrAppBanner;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    SharedPreferences.Editor editor;
    SharedPreferences sp;
    /**
     * Column count: 3 when the stored screen size is at least 6, otherwise 2; it divides the
     * stored image width into the cell width.
     */
    private int mCot = 2;
    private int mNumRandom = 0;
    /**
     * Static, so one instance is shared by every adapter, and each constructor replaces it.
     */
    private static InterstitialAd mInterstitialAd;
    private String mFullscreen_ad_unit_id = "";
    /**
     * Cell size in pixels; height is recomputed from each bound item's ratio, so between binds it
     * holds whatever the last bound item left.
     */
    Double width = 0.0, height = 0.0;
    int margin = 0;
    private RelativeLayout.LayoutParams paramsCarView;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set when a load-more request fires and cleared only by setLoaded, so at most one request is
     * pending at a time.
     */
    private boolean isLoading;
    /**
     * How many positions before the end the first column may be when more data is requested.
     */
    private int visibleThreshold = 2;
    private int lastVisibleItem[], totalItemCount;
    private static String android_id = "";

    private final Random RANDOMISER = new Random();
    private NativeAd nativeAd;
    private boolean isHaveAdsNative = false;
    /**
     * Index into mDataset, not an adapter position; isHaveAdsNative tells whether the placeholder
     * is actually inserted there.
     */
    private int ADS_POSITION = 1;
    private boolean isEpapersmart = false;
    /**
     * Selects which SDK requestNewInterstitial and showFullBanner use; it is false only when the
     * interstitial config selects network 3.
     */
    private boolean isAdmob = true;
    /**
     * Local ads from the config, used when the interstitial network id is 1; only the first one is
     * ever shown.
     */
    ArrayList<LocalAdModel> list = new ArrayList<>();
    //ads facebook
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;

    public MainGridViewAdapter(final Context context, RecyclerView mRecyclerView, ArrayList<BookModel> myDataset, ArrayList<AppBannerModel> arrBanner, StaggeredGridLayoutManager gridLayoutManager) {

        // With a null context nothing is set up: mDataset stays empty and arrAppBanner null, so
        // getItemCount returns 1 (the footer) and no scroll listener is attached.
        if (context != null) {
            this.context = context;
            sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
            db = Database.getInstance(context);
            arrAppBanner = new ArrayList<>();

            mInterstitialAd = new InterstitialAd(context);

            Cache.mCountClickItem = 0;
            arrAppBanner = arrBanner;
            // pos is counted before mDataset is assigned, so it comes from the empty initial list:
            // 2 with banners, 1 without.
            int pos = getItemCount();
            // The adapter keeps the caller's list object itself, so later changes by either side,
            // including the ad placeholder insert, are shared.
            mDataset = myDataset;
            notifyItemRangeInserted(pos, mDataset.size());

            // Init staggeredGridLayoutManager
            staggeredGridLayoutManager = gridLayoutManager;

            // Cache list book
            Utilities.writeListToFile(context, mDataset, "OBJECT_BOOK");

            if (sp.getFloat(Cache.INCH, 0) >= 6) {
                mCot = 3;
            } else {
                mCot = 2;
            }

            setUpQuangCao(context);

            margin = (int) context.getResources().getDimension(R.dimen.margin_carview) / 2;
            // Example: a stored width of 1080 with 2 columns gives a cell width of 540 and a
            // starting height of 756.
            width = (double) sp.getInt(Cache.WIDTH_HINH, 0) / mCot;
            height = width * 1.4;

            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // This array is sized to the span count and passed as the output array of the
                    // next call, so it ends up holding the last completely visible position of
                    // each span.
                    int[] viewsIds = layoutManager.findFirstCompletelyVisibleItemPositions(null);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPositions(viewsIds);

                    // Only span 0 is checked. Example: 22 positions with 20 last visible in span 0
                    // gives 22 <= 22, so more are requested; isLoading is set even without a
                    // listener, which blocks requests until setLoaded.
                    if (!isLoading && totalItemCount <= (lastVisibleItem[0] + visibleThreshold)) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        isLoading = true;
                    }
                }
            });
        }
    }

    /**
     * Returns a value from min up to the smaller of max and 10, inclusive. Example: max 5 gives
     * 0..5, where 5 equals the list size and onAdLoaded skips the insert; max 30 gives 0..10,
     * always a valid index.
     */
    private int generateRandomNumber(int min, int max) {
        int range = 10;
        if (max <= range) {
            range = max;
        }
        return RANDOMISER.nextInt(range + 1 - min) + min;
    }

    /* Set from context for load more*/
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Blocks load-more requests until setLoaded is called.
     */
    public void setDisLoaded() {
        isLoading = true;
    }

    /**
     * The ad loads asynchronously; its callbacks edit mDataset and refresh the whole list rather
     * than one row.
     */
    private void initNativeAd(String nativeAdId) {
        nativeAd = new NativeAd(context, nativeAdId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                MyUtils.showToastDebug(context, "Load ad error, remove position");
                // Removes the placeholder only if one was inserted and its index still falls
                // inside the list.
                if (isHaveAdsNative && ADS_POSITION < mDataset.size()) {
                    isHaveAdsNative = false;
                    mDataset.remove(ADS_POSITION);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                int maxSize = mDataset.size();

                int random = generateRandomNumber(0, maxSize);
                // When random equals the size, no row is added and isHaveAdsNative keeps its
                // previous value.
                if (random < maxSize) {
                    ADS_POSITION = random;
                    MyUtils.showToastDebug(context, "Random " + random);
                    isHaveAdsNative = true;
                    BookModel book = new BookModel();
                    // The empty BookModel only reserves the slot; getItemViewType turns that
                    // position into an ad row, and the ad row is bound from nativeAd, not from
                    // this entry.
                    mDataset.add(ADS_POSITION, book);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                notifyDataSetChanged();
            }
        });
        nativeAd.loadAd();

    }

    @Override
    public int getItemViewType(int position) {
        // Example with 10 books and banners: 0 is the header, 1..10 are books, 11 is the footer;
        // without banners 0..9 are books and 10 is the footer.
        if (arrAppBanner != null && arrAppBanner.size() > 0) {
            if (isPositionHeader(position))
                return TYPE_HEADER;

            if (isPositionFooter(position))
                return TYPE_FOOTER;

        }else{
            if (isPositionFooter(position))
                return TYPE_FOOTER;
        }

        // onAdLoaded inserts at index ADS_POSITION of mDataset, so with a header row the ad's
        // adapter position is one more. The slot only becomes an ad row once the native ad has
        // actually loaded; before that it is bound as a normal item.
        if (isHaveAdsNative && ADS_POSITION == position - (arrAppBanner != null && arrAppBanner.size() > 0 ? 1 : 0) && nativeAd != null && nativeAd.isAdLoaded()) {
            return TYPE_ADS_NATIVE;
        }

        return TYPE_ITEM;
    }

    public boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * The footer is the last position counted by getItemCount in both cases.
     */
    private boolean isPositionFooter(int position) {
        if (arrAppBanner != null && arrAppBanner.size() > 0) {
            return position == mDataset.size() + 1;
        } else {
            return position == mDataset.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer branch reaches the final return; any unknown view type returns null.
        RecyclerView.ViewHolder viewHolderItem = null;

        if (viewType == TYPE_HEADER) {
            View viewH = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header_recycle, parent, false);
            viewHolderItem = new DataHeaderHolder(viewH);
            return viewHolderItem;
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item, parent, false);
            viewHolderItem = new DataObjectHolder(view);
            return viewHolderItem;

        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            viewHolderItem = new LoadingViewHolder(v);

        } else if (viewType == TYPE_ADS_NATIVE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_ads_native, parent, false);
            viewHolderItem = new AdsHolder(view);
            return viewHolderItem;
        }

        return viewHolderItem;
    }

    /**
     * Appends rather than replaces; the insert range starts at the old item count, which is where
     * the old footer sat. The whole list, old and new, is written back to the cache file.
     */
    public void addAll(ArrayList<BookModel> myDataset, ArrayList<AppBannerModel> arrBanner, StaggeredGridLayoutManager gridLayoutManager) {

        arrAppBanner = arrBanner;
        int pos = getItemCount();
        mDataset.addAll(myDataset);
        notifyItemRangeInserted(pos, myDataset.size());

        // Init staggeredGridLayoutManager
        staggeredGridLayoutManager = gridLayoutManager;

        // Cache list book
        Utilities.writeListToFile(context, mDataset, "OBJECT_BOOK");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof DataHeaderHolder) {
            DataHeaderHolder headerHolder = (DataHeaderHolder) holder;

            if (arrAppBanner != null && arrAppBanner.size() > 0) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) headerHolder.itemView.getLayoutParams();
                // Full span so the banner pager stretches across all columns.
                layoutParams.setFullSpan(true);

                // A new BannerAdapter is built on every bind of the header.
                BannerAdapter bannerAdapter = new BannerAdapter(context, arrAppBanner);
                headerHolder.autoScrollViewPager.startAutoScroll();
                headerHolder.autoScrollViewPager.setAdapter(bannerAdapter);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headerHolder.inkPageIndicator.setViewPager(headerHolder.autoScrollViewPager);
                }
            }

        } else if (holder instanceof DataObjectHolder) {
            final DataObjectHolder dataHolder = (DataObjectHolder) holder;
            // finalPosition is the mDataset index with the header offset removed; the click
            // handler and ToGoClassPlay index mDataset with it.
            int finalPosition = 0;

            final BookModel bookModel;
            if (arrAppBanner != null && arrAppBanner.size() > 0) {
                bookModel = mDataset.get(position - 1);
                finalPosition = position - 1;
            } else {
                bookModel = mDataset.get(position);
                finalPosition = position;
            }

            dataHolder.txtTileBook.setText(bookModel.getBookTitle());

            // Example: width 540 and ratio 1.5 give height 810.
            height = width * bookModel.getRatio();

            // margin is treated as dp, converted to pixels and doubled to leave room below the
            // image. Example: height 810, margin 4 at density 2.0 gives 810 - 16 = 794.
            paramsCarView = new RelativeLayout.LayoutParams(width.intValue(), height.intValue() - dp2px(dataHolder.imageItem.getContext(), margin) * 2);
            paramsCarView.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsTitle.setMargins(margin, margin, margin, margin);
            paramsTitle.addRule(RelativeLayout.BELOW, R.id.imageItem);

            dataHolder.imageItem.setLayoutParams(paramsCarView);
            dataHolder.txtTileBook.setLayoutParams(paramsTitle);

            // Skipped when the stored width was 0, so Glide is never asked to resize to a zero
            // size.
            if (width.intValue() > 0 && height.intValue() > 0) {
                Glide.with(dataHolder.imageItem.getContext()).load(bookModel.getCoverSmall()).diskCacheStrategy(DiskCacheStrategy.ALL).override(width.intValue(), height.intValue()).centerCrop().into(dataHolder.imageItem);
            }

            // Checked at bind time, so a click uses the result from when the row was last bound.
            boolean isExists = db.IsExistsPageBookImage(String.valueOf(bookModel.getBookId()));
            int bookPosition = finalPosition;
            dataHolder.imageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("position", bookPosition + "");
                    // Static counter shared with showAdEpapersmart; each resets it when it reaches
                    // Cache.NUMBER_CLICK_SHOW_ADS.
                    Cache.mCountClickItem++;

                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, false);
                    editor.putInt(Cache.VITRI_BAI, bookPosition);
                    editor.apply();

                    Cache.PosClickListPageAudioBook = 0;
                    Cache.bookName = bookModel.getBookTitle();

                    // The cover loads asynchronously and Cache.bitmapCoverBook is set only when it
                    // succeeds, so until then it can still hold the previously loaded cover.
                    Glide.with(dataHolder.imageItem.getContext()).load(bookModel.getCoverSmall())
                            .asBitmap()
                            .error(R.drawable.ic_logo_epapersmart)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(new SimpleTarget<Bitmap>(300, 300) {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
                                    Cache.bitmapCoverBook = bitmap;
                                }
                            });

                    // Stops any running playback service before the new book opens.
                    Intent intentServiceStop = new Intent(holder.itemView.getContext(), Media_Player_Service_HubApp.class);
                    holder.itemView.getContext().stopService(intentServiceStop);

                    if (!TextUtils.isEmpty(mFullscreen_ad_unit_id)) {
                        // Only starts loading an interstitial; showing it is left to
                        // showFullBanner.
                        if (Cache.mCountClickItem == Cache.NUMBER_CLICK_SHOW_ADS) {
                            Cache.mCountClickItem = 0;
                            requestNewInterstitial();
                        }
                    }

                    ToGoClassPlay(v, dataHolder, bookPosition, isExists);
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;

            // The spinner shows only with at least ITEM_COUNT entries and a count that is a
            // multiple of 50: 100 shows it, 120 hides it. The count includes any ad placeholder.
            if (mDataset.size() < MainActivity.ITEM_COUNT) {
                loadingViewHolder.progressBar.setVisibility(View.GONE);
            } else if (mDataset.size() >= MainActivity.ITEM_COUNT && mDataset.size() % 50 == 0) {
                loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                loadingViewHolder.progressBar.setIndeterminate(true);
            } else {
                loadingViewHolder.progressBar.setVisibility(View.GONE);
            }

        } else if (holder instanceof AdsHolder) {
            // Ads native

            final AdsHolder ads = (AdsHolder) holder;
            // getItemViewType gives the ad type only when nativeAd exists and has loaded, so it is
            // usable here.
            ads.title.setText(nativeAd.getAdTitle());

            ads.media.setNativeAd(nativeAd);

            ads.btnInstall.setText(nativeAd.getAdCallToAction());

            // A recycled holder may already hold an AdChoices view, so the container is cleared
            // before adding a new one.
            ads.adChoice.removeAllViews();
            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            adChoicesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                }
            });
            ads.adChoice.addView(adChoicesView);

            // list actions
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(ads.media);
            clickableViews.add(ads.title);
            clickableViews.add(ads.btnInstall);

            // Registers the container with the listed views so taps on them are handled by the ad.
            nativeAd.registerViewForInteraction(ads.container, clickableViews);
        }
    }


    @Override
    public int getItemCount() {
        // One extra position for the footer, and one more for the header when banners exist.
        if (arrAppBanner != null && arrAppBanner.size() > 0) {
            return mDataset.size() + 2;
        }
        return mDataset.size() + 1;
    }

    // Search
    public void setFilter(ArrayList<BookModel> arrBookModel) {
        // The filtered rows go into a new list, so the caller's list is no longer kept or changed
        // by later edits.
        mDataset = new ArrayList<>();
        mDataset.addAll(arrBookModel);
        notifyDataSetChanged();
    }


    // Load more item
    public void setDataChange(ArrayList<BookModel> arrBookModel) {
        // Appends to the current list, which may still be the caller's list from the constructor.
        mDataset.addAll(arrBookModel);
        notifyDataSetChanged();
    }

    /**
     * Measures with the width capped at screenWidth and the height unbounded, so the result is the
     * height the text needs at that width.
     */
    public static int getHeight(TextView t, int screenWidth) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        t.measure(widthMeasureSpec, heightMeasureSpec);
        return t.getMeasuredHeight();
    }

    public class DataHeaderHolder extends RecyclerView.ViewHolder {

        public AutoScrollViewPager autoScrollViewPager;
        public InkPageIndicator inkPageIndicator;

        public DataHeaderHolder(View itemView) {
            super(itemView);
            autoScrollViewPager = (AutoScrollViewPager) itemView.findViewById(R.id.pager);
            inkPageIndicator = (InkPageIndicator) itemView.findViewById(R.id.indicator);
            // Pager height is 30% of the stored image height; the 1080 default gives 324.
            autoScrollViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (sp.getInt(Cache.HEIGHT_HINH, 1080) * 0.3)));
        }

    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageItem;
        TextView txtTileBook;
        CardView card_view;

        public DataObjectHolder(View itemView) {
            super(itemView);
            imageItem = (ImageView) itemView.findViewById(R.id.imageItem);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            txtTileBook = (TextView) itemView.findViewById(R.id.txtTileBook);
            // Both specs of 0 mean UNSPECIFIED, so the title gets a measured size before layout.
            txtTileBook.measure(0, 0);
        }

        @Override
        public void onClick(View v) {
        }

    }

    public class AdsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        MediaView media;
        Button btnInstall;
        LinearLayout adChoice;
        LinearLayout container;

        public AdsHolder(View itemView) {
            super(itemView);
            media = (MediaView) itemView.findViewById(R.id.native_ad_media);
            title = (TextView) itemView.findViewById(R.id.native_ad_title);
            btnInstall = (Button) itemView.findViewById(R.id.native_ad_call_to_action);
            adChoice = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);

            container = (LinearLayout) itemView.findViewById(R.id.native_ad_unit);
        }

        @Override
        public void onClick(View v) {
        }

    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Example: 4 dp at density 3.0 is 12 px; any fraction is truncated by the int cast.
     */
    private int dp2px(Context c, int dp) {
        return (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                c.getResources().getDisplayMetrics()));
    }

    /**
     * position is an mDataset index, not an adapter position.
     */
    private void ToGoClassPlay(View v, DataObjectHolder holder, int position, boolean isExists) {

        // Books whose page images are stored locally open in the player, even without a
        // connection. Otherwise a connection is required and the book's view type id
        // picks the screen: 3 opens the video list, 1 the media player, 4 the epub viewer, 2 the
        // audio book. Any other id does nothing.
        if (isExists) {
            Intent intent = new Intent(holder.imageItem.getContext(), Media_Player_HubApp.class);
            // Only this stored-pages path passes the position along with the book.
            intent.putExtra("position", position);
            intent.putExtra("bookModel", mDataset.get(position));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            v.getContext().startActivity(intent);
        } else if (Utilities.checkInternetConnection(holder.imageItem.getContext())) {
            if (mDataset.get(position).getViewTypeId() == 3) {
                Cache.ViewType = 1;
                Intent intent = new Intent(holder.imageItem.getContext(), List_Youtube.class);
                intent.putExtra("bookModel", mDataset.get(position));
                v.getContext().startActivity(intent);

            } else if (mDataset.get(position).getViewTypeId() == 1) {
                Cache.ViewType = 1;
                editor = sp.edit();
                // Clears the stored media URL before the player opens.
                editor.putString(Cache.MEDIA_URL, "");
                editor.apply();
                Intent intent = new Intent(holder.imageItem.getContext(), Media_Player_HubApp.class);
                intent.putExtra("bookModel", mDataset.get(position));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                v.getContext().startActivity(intent);

            } else if (mDataset.get(position).getViewTypeId() == 4) {
                Cache.ViewType = 1;
                Intent intentServiceStop = new Intent(holder.itemView.getContext(), Media_Player_Service_HubApp.class);
                holder.itemView.getContext().stopService(intentServiceStop);

                Intent intent = new Intent(context, EpubViewerActivity.class);
                intent.putExtra(BookModel.BOOK_MODEL, mDataset.get(position));
                context.startActivity(intent);

                // Sends ACTION_TOOLBAR_MEDIA after the epub viewer is launched.
                Intent intentMain = new Intent();
                intentMain.setAction("ACTION_TOOLBAR_MEDIA");
                context.sendBroadcast(intentMain);

            } else if (mDataset.get(position).getViewTypeId() == 2) {
                Intent intentServiceStop = new Intent(holder.itemView.getContext(), Media_Player_Service_HubApp.class);
                holder.itemView.getContext().stopService(intentServiceStop);

                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL, "");
                editor.apply();

                Cache.ViewType = 2;
                Intent intent = new Intent(holder.itemView.getContext(), Audio_Book.class);

                intent.putExtra("bookModel", mDataset.get(position));
                intent.putExtra("isMain", false);
                v.getContext().startActivity(intent);

            }
        } else {
            Intent intentServiceStop = new Intent(holder.itemView.getContext(), Media_Player_Service_HubApp.class);
            holder.itemView.getContext().stopService(intentServiceStop);

            Utilities.showAlertDialog(holder.imageItem.getContext(), holder.itemView.getContext().getText(R.string.notify).toString(), holder.itemView.getContext().getText(R.string.internet_not_connected).toString());
        }
    }

    private void setUpQuangCao(final Context c) {
        // Stored in a static field shared by all instances.
        android_id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When no cached config exists nothing is set up: mFullscreen_ad_unit_id stays empty, so
        // clicks never request an interstitial.
        AdsAppModel adsAppModel = (AdsAppModel) Utilities.loadListFromFile(c, Cache.OBJECT_ADS);
        if (adsAppModel != null) {
            AdConfigModel adNative = adsAppModel.getNative();
            // Only network id 3 gets a native ad. For interstitials, id 0 is none (no external
            // ad), id 1 uses local ads and ids 2 and 3 need a non-empty external unit id.
            if (adNative != null && adNative.getAdNetworkId() == 3) {
                final String native_ad_unit_id = adNative.getExternalAd().getAdUnitId();
                if (!TextUtils.isEmpty(native_ad_unit_id)) {
                    initNativeAd(adNative.getExternalAd().getAdUnitId());
                }
            }

            AdConfigModel config = adsAppModel.getInterstitial();
            if (config != null && config.getAdNetworkId() != 0) {
                if (config.getAdNetworkId() == 1) {
                    // With local ads no external unit id is stored, so clicks never request an
                    // interstitial and local ads are shown only through showFullBanner.
                    isEpapersmart = true;
                    setupEpapersmartFullscreen(config);
                } else {
                    final String fullscreen_ad_unit_id = config.getExternalAd().getAdUnitId();
                    if (!TextUtils.isEmpty(fullscreen_ad_unit_id)) {
                        mFullscreen_ad_unit_id = fullscreen_ad_unit_id;
                        if (config.getAdNetworkId() == 2) {
                            isAdmob = true;
                            setupAdmobFullBanner(mFullscreen_ad_unit_id);
                        } else if (config.getAdNetworkId() == 3) {
                            isAdmob = false;
                            setupFacebookFullscreen(mFullscreen_ad_unit_id);
                        }
                    }
                }
            }
        }
    }

    //admob fullscreen
    private void setupAdmobFullBanner(String unit_id) {
        // The listener only logs the failure code; the first ad is requested right away.
        if (!TextUtils.isEmpty(unit_id)) {
            mInterstitialAd.setAdUnitId(unit_id);
            mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("errorCode", "" + i);
                }
            });
            requestNewInterstitial();
        }
    }

    /**
     * Loads only, never shows. Which SDK is used depends on isAdmob, set during setUpQuangCao.
     */
    private void requestNewInterstitial() {
        if (isAdmob) {
            if (mInterstitialAd != null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mInterstitialAd.loadAd(adRequest);
            }
        } else if (facebookInterstitialAd != null) {
            facebookInterstitialAd.loadAd();
        }
    }

    /**
     * Shows only an ad that has finished loading, so an early call does nothing for that network;
     * the local ad additionally depends on the click counter.
     */
    public void showFullBanner() {
        if (isAdmob) {
            if (mInterstitialAd != null) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        } else {
            if (facebookInterstitialAd != null) {
                if (facebookInterstitialAd.isAdLoaded()) {
                    facebookInterstitialAd.show();
                }
            }
        }

        if (isEpapersmart) {
            showAdEpapersmart();
        }
    }

    // Facebook fullscreen
    private void setupFacebookFullscreen(final String unitId) {
        // The listener callbacks are empty and nothing is loaded here; loading happens in
        // requestNewInterstitial after enough clicks.
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(context, unitId);
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
    }

    // Destroy ads
    public void destroyAds() {
        // Only the static splash-screen interstitial reference is cleared; mInterstitialAd is left
        // as it is.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }

        if (SplassScreen.admobInterstitialAd != null) {
            SplassScreen.admobInterstitialAd = null;
        }
    }

    // Epapersmart
    private void setupEpapersmartFullscreen(AdConfigModel config) {
        if (config != null) {
            // The list may be null; showAdEpapersmart checks for that.
            list = config.getLocalAds();
        }
    }

    private void showAdEpapersmart() {
        if (list != null) {
            if (list.size() > 0) {
                // Shows only when the counter is exactly at the threshold, then resets it so the
                // next ad needs a full count of clicks again.
                if (Cache.mCountClickItem == Cache.NUMBER_CLICK_SHOW_ADS) {
                    Cache.mCountClickItem = 0;
                    Intent i = new Intent(context, EpapersmartAdsActivity.class);
                    // Always the first local ad, opened in a mode that only offers closing.
                    i.putExtra("LOCAL_MODEL", list.get(0));
                    i.putExtra(EpapersmartAdsActivity.IS_ONLY_CLOSE, true);
                    context.startActivity(i);
                }
            }
        }

    }
}
