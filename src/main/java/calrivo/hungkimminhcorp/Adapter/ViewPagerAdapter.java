/*
 * Supplies a pager with one view per PageModel, showing each page as a zoomable image loaded by
 * Glide, as HTML in a WebView, or as an image with a button that opens the page HTML in a
 * fullscreen dialog. instantiateItem inflates the page layout and picks which views are visible
 * from the page type and from whether the HTML and video URL fields are empty. It starts the image
 * load only when the image view ended up visible. Touches on the page area, the image or the
 * WebView broadcast ACTION_IMAGE_ADAPTER and then store a media URL in urlMp3, which other code
 * reads through getUrlMp3. The page list and the decode size read from shared preferences are set
 * once in the constructor and used by every page.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_HubApp;
import calrivo.hungkimminhcorp.Model.PageModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Replaced in the constructor by the caller's own list object, so delete() clears that same
     * list.
     */
    ArrayList<PageModel> arrPage = new ArrayList<>();
    LayoutInflater inflater;
    String htmlHeader = "<html><body>";
    String htmlFooter = "</body></html>";
    /**
     * Prepended before htmlHeader when loading, so a page whose HTML is "<p>Hi</p>" is loaded as
     * this head block followed by "<html><body><p>Hi</p></body></html>". The style keeps inline
     * images no wider than the view.
     */
    String head = "<head> <style>img{display: inline;height: auto;max-width:   100%;}</style> <style>body {font-family: 'Roboto';  }</style>" +
            "</head>";
    Context context;


    /**
     * Target size for decoded page bitmaps, read once from preferences; both stay 0 when the keys
     * were never saved.
     */
    int width = 0;
    int height = 0;
    SharedPreferences sp;


    /**
     * Reads the saved image width and height here, so a size saved later only takes effect for a
     * new adapter.
     */
    public ViewPagerAdapter(Context context, ArrayList<PageModel> arr) {
        this.context = context;
        arrPage = arr;
        sp = context.getSharedPreferences("MyFileRef", 0);
        width = sp.getInt(Cache.WIDTH_HINH, 0);
        height = sp.getInt(Cache.HEIGHT_HINH, 0);


    }

    @Override
    public int getCount() {
        return arrPage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root view itself as the page key, so an identity
        // check is enough; the cast assumes that root is a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    /**
     * Holds the URL chosen by the most recent touch on any page; it stays null until a page is
     * touched.
     */
    public String urlMp3;

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Log.e("position viewPager", position + "");
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.layout_media_player_item, container,
                false);


        final SubsamplingScaleImageView imgMedia = (SubsamplingScaleImageView) itemView.findViewById(R.id.imageMediaItem);

        // Double tap zooms the image to 5x its base scale.
        imgMedia.setZoomEnabled(true);
        imgMedia.setDoubleTapZoomScale(5f);


        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        ImageView imgText = (ImageView) itemView.findViewById(R.id.imgText);
        RelativeLayout relaContenMediaItem = (RelativeLayout) itemView.findViewById(R.id.relaContenMediaItem);
        WebView webViewText = (WebView) itemView.findViewById(R.id.wvTextPage);

        // Nếu là dạng file text
        webViewText.setBackgroundColor(context.getResources().getColor(R.color.grey_300));
        // Text-audio pages with HTML show only the WebView. Without HTML they fall back to the
        // image and progress bar like an ordinary page.
        if (arrPage.get(position).getPageType().equals(PageModel.PAGE_TYPE_TEXT_AUDIO)) {
            if (!TextUtils.isEmpty(arrPage.get(position).getHTML())) {
                webViewText.setVisibility(View.VISIBLE);
                imgMedia.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                imgText.setVisibility(View.GONE);

                String html = arrPage.get(position).getHTML();
                String htmlConTent = "" + htmlHeader;
                htmlConTent = htmlConTent + html + htmlFooter;
                // Returning false lets links load inside this WebView rather than being handed to
                // another app.
                webViewText.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                WebSettings webSettings = webViewText.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // Renders text at 124% of the default size; SINGLE_COLUMN reflows content to the
                // view width.
                webSettings.setTextZoom(124);
                webSettings.setSupportZoom(true);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webViewText.loadDataWithBaseURL(null, head + htmlConTent, "text/html", "UTF-8", null);
            } else {
                webViewText.setVisibility(View.GONE);
                imgMedia.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                imgText.setVisibility(View.GONE);
            }
        } else if (arrPage.get(position).getPageType().equals(PageModel.PAGE_TYPE_VIDEO_TEXT)) {
            //  Nếu là loại video
            webViewText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // The text button appears only when there is HTML to open in the dialog.
            if (!TextUtils.isEmpty(arrPage.get(position).getHTML())) {
                imgText.setVisibility(View.VISIBLE);
            } else
                imgText.setVisibility(View.GONE);


            // A video page with a video URL hides the image, so no image load is started for it
            // below.
            if (!TextUtils.isEmpty(arrPage.get(position).getVideoUrl())){
                imgMedia.setVisibility(View.GONE);
            }else
                imgMedia.setVisibility(View.VISIBLE);
        } else {
            //  Các loại trang khác
            webViewText.setVisibility(View.GONE);
            imgMedia.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(arrPage.get(position).getHTML())) {
                imgText.setVisibility(View.VISIBLE);
            } else
                imgText.setVisibility(View.GONE);
        }

        // Reads the page HTML at tap time and builds the same head, header and footer wrapping as
        // the inline WebView, so both show the text alike.
        imgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String htmlConTent = "" + htmlHeader;
                // The transparent window background lets the bottom-up animation on the WebView
                // show against what lies underneath.
                final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.layout_text_page_item);

                ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);
                imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                String html = arrPage.get(position).getHTML();
                htmlConTent = htmlConTent + html + htmlFooter;
                WebView dialogWebView = (WebView) dialog.findViewById(R.id.wvTextPage);
                dialogWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                WebSettings webSettings = dialogWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setTextZoom(124);
                webSettings.setSupportZoom(true);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                dialogWebView.loadDataWithBaseURL(null, head + htmlConTent, "text/html", "UTF-8", null);
                dialogWebView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
                dialog.show();
            }
        });
        PageModel page = arrPage.get(position);
        if (page != null) {
            // Visibility set above is the only test for starting a load, so text pages with HTML
            // and video pages with a video URL fetch no image. The progress bar is shown again
            // here even for video pages, and setImage hides it when loading ends.
            if (imgMedia.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
                setImage(page, context, imgMedia, progressBar);
            }
        }

        relaContenMediaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local media URL wins when present; otherwise the page's remote media URL is
                // stored. The broadcast is sent before urlMp3 is updated.
                if (!TextUtils.isEmpty(arrPage.get(position).getLocalMediaUrl())) {
                    Intent intent = new Intent();
                    intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                    v.getContext().sendBroadcast(intent);
                    setUrlMp3(arrPage.get(position).getLocalMediaUrl());
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                    v.getContext().sendBroadcast(intent);
                    setUrlMp3(arrPage.get(position).getMediaUrl());
                }
            }
        });

        imgMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same choice as the page-area tap, but with no local URL the page's audio URL is
                // stored.
                if (!TextUtils.isEmpty(arrPage.get(position).getLocalMediaUrl())) {
                    Intent intent = new Intent();
                    intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                    v.getContext().sendBroadcast(intent);
                    setUrlMp3(arrPage.get(position).getLocalMediaUrl());
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                    v.getContext().sendBroadcast(intent);
                    setUrlMp3(arrPage.get(position).getAudioUrl());
                }
            }
        });

        // Runs on each ACTION_DOWN, so every touch that starts on the text broadcasts and stores a
        // URL. Returning false leaves the event to the WebView for scrolling and zooming.
        webViewText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!TextUtils.isEmpty(arrPage.get(position).getLocalMediaUrl())) {
                            Intent intent = new Intent();
                            intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                            v.getContext().sendBroadcast(intent);
                            setUrlMp3(arrPage.get(position).getLocalMediaUrl());
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                            v.getContext().sendBroadcast(intent);
                            setUrlMp3(arrPage.get(position).getMediaUrl());
                        }
                        break;
                }
                return false;
            }
        });
        // The view must be added to the container here; the pager does not attach it itself.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem added and returned.
        container.removeView((RelativeLayout) object);
    }

    public void delete() {
        // Only empties the shared page list; the pager shows the change only after it refreshes.
        if (arrPage.size() > 0) {
            arrPage.clear();
        }
    }

    public String getUrlMp3() {
        return urlMp3;
    }

    public void setUrlMp3(String urlMp3) {
        this.urlMp3 = urlMp3;
    }


    private void setImage(final PageModel page, Context context, final SubsamplingScaleImageView imgMedia, final ProgressBar progressBar) {
        // Using the application context ties the request to the application's lifecycle rather
        // than to an activity's.
        Glide.with(context.getApplicationContext())
                .load(page.getPageFullSizeUrl())
                .asBitmap()
                .dontAnimate()
                .priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .format(DecodeFormat.PREFER_RGB_565)
                .asIs()
                .fitCenter()
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        Log.e("onResourceReady", "onResourceReady");
                        // ImageSource.bitmap gives the decoded bitmap to the zoomable view, which
                        // handles pan and zoom over it.
                        imgMedia.setImage(ImageSource.bitmap(bitmap));
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // On failure only the progress bar is hidden, leaving the image view blank
                        // with no retry.
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
