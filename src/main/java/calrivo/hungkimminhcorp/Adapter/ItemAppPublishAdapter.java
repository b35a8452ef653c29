/*
 * Shows hub apps (AppModel items) as a grid of cards sized from screen values cached in
 * SharedPreferences, and turns a tap on a card into a server check of the app code before
 * SplassScreen is opened. The constructor adds a scroll listener that asks an OnLoadMoreListener
 * for more items near the end of the list, and isLoading blocks further requests until the caller
 * calls setLoaded. A tap runs actionRequestServer, which sends the code through Retrofit. On
 * success it either opens an app already in Database straight away, or goes through checkAbout, an
 * optional about dialog and goToSplassScreen, which stores the item. Error codes lead to login, a
 * code-purchase web view or an error dialog, and lost connectivity leads to snackbars.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Blog.BlogActivity;
import calrivo.hungkimminhcorp.BuyCode.WebViewByCode;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import calrivo.hungkimminhcorp.SplassScreen;
import calrivo.hungkimminhcorp.User.LoginAccount;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.database.Database;

public class ItemAppPublishAdapter extends RecyclerView.Adapter<ItemAppPublishAdapter.DataObjectHolder> {
    Context context;
    /**
     * Backing list for the grid; the constructor and setFilter replace this reference rather than
     * editing it in place.
     */
    ArrayList<AppModel> mDataset = new ArrayList<>();
    /**
     * Preferences file that holds the screen size values (Cache.INCH, Cache.WIDTH_HINH,
     * Cache.HEIGHT_HINH) read on every bind.
     */
    SharedPreferences sp;
    WebServicesRetrofix wsRef;
    Database db;
    RelativeLayout.LayoutParams params;
    Utilities utilities;
    /**
     * Card image size from the latest onBindViewHolder; loadImage reads these fields, so they must
     * be set before each image load.
     */
    int width = 0;
    int height = 0;
    OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set when a load-more request has been sent; it stays true until setLoaded is called, so
     * scrolling does not send repeated requests.
     */
    private boolean isLoading;
    /**
     * Number of positions before the end of the list at which more items are requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set once a server response opens a hub; nothing shown here sets it back to false.
     */
    private boolean hubOpened = false;

    /**
     * The RecyclerView must already have a GridLayoutManager, because the cast below runs once
     * here and the listener keeps using that manager.
     */
    public ItemAppPublishAdapter(ArrayList<AppModel> myDataset, Context context, RecyclerView recyclerView) {
        this.context = context;
        mDataset = myDataset;
        sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        db = Database.getInstance(context);
        wsRef = new WebServicesRetrofix(context);
        utilities = new Utilities(context);

        final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = gridLayoutManager.getItemCount();
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items and the last visible position at 15, 20 <= 15 + 5 is
                // true, so more items are requested. isLoading then becomes true even if no
                // listener is set.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });

    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blog_layout_item_content_section, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // Views are recycled, so the image visibility and two-line title are reset on every bind
        // before the card is measured.
        holder.imageItem.setVisibility(View.VISIBLE);
        holder.txtTitleTask.setLines(2);
        holder.txtTitleTask.setText(mDataset.get(position).getAppName());
        // Clears any Glide request still attached to this recycled view, so an older image cannot
        // arrive over the new item.
        Glide.clear(holder.itemView);
        // Picks divisors by screen diagonal. Example: 1080x1920 at 5.0 inches gives width 1080/3.2
        // = 337 and height 1920/5.5 = 349. Up to 4 inches, 720x1280 gives 225 by 256. At 6 inches
        // or more, 1440x2560 gives 334 by 393. If the preferences are missing, both sizes are 0.
        if (sp.getFloat(Cache.INCH, 0) <= 4) {
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0) / 3.2f);
            height = sp.getInt(Cache.HEIGHT_HINH, 0) / 5;
        } else if ((4 < sp.getFloat(Cache.INCH, 0)) && (sp.getFloat(Cache.INCH, 0) < 6)) {
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0) / 3.2f);
            height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 5.5);
        } else {
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0) / 4.3);
            height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 6.5);
        }
        // The card height is the image height plus the measured height of the two-line title at
        // the card width.
        params = new RelativeLayout.LayoutParams(width, height + getHeight(holder.txtTitleTask, width));
        params.setMargins((int) context.getResources().getDimension(R.dimen.hubs_publish_margin_left),
                (int) context.getResources().getDimension(R.dimen.hubs_publish_margin_top),
                (int) context.getResources().getDimension(R.dimen.hubs_publish_margin_right),
                (int) context.getResources().getDimension(R.dimen.hubs_publish_margin_bottom));
        holder.cardView.setLayoutParams(params);
        // A stored app prefers its locally saved logo, then the layout logo URL, then
        // BlogActivity.URL_IMG. An app not yet stored uses the layout logo or the same default.
        if (db.isExistsAppInfo(mDataset.get(position).getAppId())) {
            if (TextUtils.isEmpty(mDataset.get(position).getLocalImageLogo())) {
                if (mDataset.get(position).getLayout() != null && !TextUtils.isEmpty(mDataset.get(position).getLayout().getLogoUrl())) {
                    loadImage(context, holder.imageItem, mDataset.get(position).getLayout().getLogoUrl());
                } else {
                    loadImage(context, holder.imageItem, BlogActivity.URL_IMG);
                }

            } else {
                loadImage(context, holder.imageItem, mDataset.get(position).getLocalImageLogo());
            }
        } else {
            if (TextUtils.isEmpty(mDataset.get(position).getLayout().getLogoUrl())) {
                loadImage(context, holder.imageItem, BlogActivity.URL_IMG);
            } else {
                loadImage(context, holder.imageItem, mDataset.get(position).getLayout().getLogoUrl());
            }
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at tap time, not at bind time; when offline, a
                // snackbar with a reconnect action is shown instead.
                if (Utilities.checkInternetConnection(context)) {
                    Log.e("customerId click", "" + utilities.getCustomerID());
                    // A stored app is checked with the code saved in Database. A new app first has
                    // its logo, splash image and first menu reference copied into the model, then
                    // uses the model's own code (empty edCode).
                    if (db.isExistsAppInfo(mDataset.get(position).getAppId())) {
                        String appCode = db.getAppCode(String.valueOf(mDataset.get(position).getAppId()));
                        actionRequestServer(holder.itemView, mDataset.get(position), position, appCode);
                    } else {
                        mDataset.get(position).setLocalImageLogo(mDataset.get(position).getLayout().getLogoUrl());
                        mDataset.get(position).setLocalImageStringSplass(mDataset.get(position).getLayout().getSplashingImageUrl());
                        // The first menu's reference item id is recorded only when the app has at
                        // least one menu.
                        if (mDataset.get(position).getMenus() != null && mDataset.get(position).getMenus().size() > 0) {
                            mDataset.get(position).setReferenceItemIdFirst(String.valueOf(mDataset.get(position).getMenus().get(0).getReferenceItemId()));
                        }
                        actionRequestServer(holder.itemView, mDataset.get(position), position, "");
                    }
                } else {
                    showSnackbar(holder.itemView, position);
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called by the load-more handler once new items are in place, or the scroll listener
     * never requests more again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Measures the text with the given width as an upper bound and no height limit, so the
     * returned height covers every line the view allows.
     */
    public static int getHeight(TextView t, int screenWidth) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth,
                View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        t.measure(widthMeasureSpec, heightMeasureSpec);
        return t.getMeasuredHeight();
    }

    /**
     * Caches the three views of a card layout. Its onClick does nothing, and card taps are handled
     * by the listener set in onBindViewHolder.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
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

    /**
     * The snackbar stays until its reconnect action is tapped. If the device is still offline, the
     * action shows a new snackbar for the same position, so the prompt repeats until connectivity
     * returns.
     */
    private void showSnackbar(final View v, final int position) {
        Snackbar snackbar = Snackbar.make(v, context.getText(R.string.internet_not_connected),
                Snackbar.LENGTH_INDEFINITE).setAction(context.getText(R.string.reconnect), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utilities.checkInternetConnection(context)) {
                    // A stored app can open offline data: SplassScreen gets the saved info, and a
                    // finish broadcast is sent to close the current activity. An app not yet
                    // stored only gets an alert, and its button simply closes it.
                    if (db.isExistsAppInfo(mDataset.get(position).getAppId())) {
                        Intent intent = new Intent(context, SplassScreen.class);
                        intent.putExtra(SplassScreen.APP_INFO, db.getAppInfo(String.valueOf(mDataset.get(position).getAppId())));
                        context.startActivity(intent);
                        Intent intentRefresh = new Intent();
                        intentRefresh.setAction(RandomCode.ACTION_FINISH_ACTIVITY);
                        context.sendBroadcast(intentRefresh);
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setMessage("Vui lòng nhập mã code");
                        alertDialogBuilder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                } else {
                    showSnackbar(v, position);
                }
            }
        });

        snackbar.setActionTextColor(Color.BLUE);
        View snackbarView = snackbar.getView();
        // Restyles the snackbar's own message view, found by the design library's snackbar_text
        // id.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }

    /**
     * Lasts only LENGTH_LONG and has no action. It is used after a failed or impossible server
     * request.
     */
    private void showSnackbarNoRetry(final View v) {
        Snackbar snackbar = Snackbar.make(v, context.getText(R.string.internet_not_connected),
                Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLUE);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }

    /**
     * Turns off Glide's disk and memory caches and gives each request a random signature, so every
     * bind fetches the image anew. The image is scaled to the width and height fields and
     * center-cropped.
     */
    private void loadImage(Context c, ImageView v, String url) {
        Glide.with(c)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .signature(new StringSignature(UUID.randomUUID().toString()))
                .override(width, height)
                .centerCrop()
                .into(v);
    }

    /**
     * edCode, when not empty, overrides the model's own code. If both are empty, nothing is shown
     * and no request is sent.
     */
    private void actionRequestServer(final View v, final AppModel appModel, final int pos, String edCode) {
        if (context != null) {
            if (Utilities.checkInternetConnection(context)) {
                String appCode;
                if (!TextUtils.isEmpty(edCode)) {
                    appCode = edCode;
                } else {
                    appCode = appModel.getAppCode();
                }
                if (!TextUtils.isEmpty(appCode)) {
                    // The progress dialog is dismissed by the callback on every path that reaches
                    // it, and also by the checks after enqueue below while hubOpened is false.
                    final ProgressDialog progressDialog = ProgressDialog.show(context, "", context.getText(R.string.checking));
                    if (Utilities.checkInternetConnection(context)) {
                        if (!TextUtils.isEmpty(appCode)) {
                            final String requestedAppCode = appCode;
                            // The request sends the code and the device id, and the response
                            // arrives later on the callback.
                            final Call<ReturnResult> call = wsRef.initializeRes().getAppInfo(appCode,
                                    Utilities.getUserDeviceID(context));
                            call.enqueue(new Callback<ReturnResult>() {
                                @Override
                                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                                    // A response with no body is handled as a failure (with a null
                                    // throwable): the dialog is dismissed and a no-retry snackbar
                                    // is shown.
                                    if (response.body() == null) {
                                        onFailure(null);
                                        return;
                                    }
                                    // An empty result string is handled as a disabled hub, in the
                                    // else branch below.
                                    if (!TextUtils.isEmpty(response.body().getGetAppInfoResult())) {
                                        // The code is recorded as current as soon as any result
                                        // text arrives, before the result has been parsed and
                                        // checked.
                                        Config.APP_CODE = requestedAppCode;
                                        ReturnResult returnResult = wsRef.parse(response.body().getGetAppInfoResult(), AppModel.class);
                                        // Error code 0 with data means the code was accepted.
                                        if (returnResult.getErrorCode() == 0 && returnResult.getData() != null) {
                                            AppModel appModel = (AppModel) returnResult.getData();
                                            if (appModel != null) {
                                                progressDialog.dismiss();
                                                hubOpened = true;
                                                // An app not yet in Database goes through
                                                // checkAbout, which may show the about dialog before
                                                // storing it. A stored app opens SplassScreen
                                                // directly with the fresh server model.
                                                if (!db.isExistsAppInfo(mDataset.get(pos).getAppId())) {
                                                    checkAbout(v.getContext(), appModel, pos);
                                                } else {
                                                    Intent intent = new Intent(context, SplassScreen.class);
                                                    intent.putExtra(SplassScreen.APP_INFO, appModel);
                                                    context.startActivity(intent);
                                                    Config.APP_CODE = appModel.getAppCode();
                                                }
                                                Cache.isAutoMain = false;
                                                // Cancels the call after its response has already
                                                // been handled.
                                                call.cancel();
                                            }
                                        } else {
                                            progressDialog.dismiss();
                                            // A customer saved to file means the user is signed
                                            // in. It decides between the login screen and the
                                            // code-purchase web view.
                                            CustomerModel customerModel = (CustomerModel) Utilities.loadListFromFile(v.getContext(), Cache.CUSTOMER);
                                            final Context mContext = v.getContext();
                                            // Codes 100, 102 and 103 send the user to log in or to
                                            // buy a code. All other non-zero codes, 101 included,
                                            // show the server's error message.
                                            if (returnResult.getErrorCode() == 100 || returnResult.getErrorCode() == 102 || returnResult.getErrorCode() == 103) {
                                                AppModel appModel = (AppModel) returnResult.getData();
                                                if (customerModel == null) {
                                                    Intent intent = new Intent(mContext, LoginAccount.class);
                                                    intent.putExtra("isAccount", 0);
                                                    mContext.startActivity(intent);
                                                } else {
                                                    Intent intent = new Intent(mContext, WebViewByCode.class);
                                                    intent.putExtra("appID", appModel.getAppId());
                                                    mContext.startActivity(intent);
                                                }
                                            } else if (returnResult.getErrorCode() == 101) {
                                                showDialogError(returnResult.getErrorMessage(), mContext);
                                            } else {
                                                showDialogError(returnResult.getErrorMessage(), mContext);
                                            }
                                        }
                                    } else {
                                        progressDialog.dismiss();
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                        alertDialogBuilder.setMessage(context.getText(R.string.hub_app_disable));
                                        alertDialogBuilder.setPositiveButton(context.getText(R.string.close), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                // This refers to the appModel parameter (the tapped
                                                // item), not the parsed model, which is out of scope
                                                // here. Closing the dialog deletes that app from
                                                // Database and broadcasts a refresh.
                                                db.deleteAppInfoAppID(String.valueOf(appModel.getAppId()));
                                                Intent intent = new Intent();
                                                intent.setAction(RandomCode.ACTION_REFRESH_ACTIVITY);
                                                context.sendBroadcast(intent);
                                            }
                                        });

                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.show();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    Log.e("t", "" + t);
                                    progressDialog.dismiss();
                                    showSnackbarNoRetry(v);
                                }
                            });
                            // This check runs right after enqueue, before the response, and so can
                            // dismiss the dialog while the request is still pending.
                            if (!hubOpened) {
                                progressDialog.dismiss();
                            }
                        } else {
                            progressDialog.dismiss();
                        }
                    } else {
                        showSnackbarNoRetry(v);
                    }
                    if (!hubOpened) {
                        progressDialog.dismiss();
                    }
                }
            } else {
                showSnackbarNoRetry(v);
            }
        }
    }

    private void showDialogError(String strError, Context c) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
        alertDialogBuilder.setMessage(strError);
        alertDialogBuilder.setPositiveButton(c.getText(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows a non-cancelable dialog for typing an access code, with input forced to capitals.
     * Access resends the request with the typed code, and buy opens WebViewByCode for the app;
     * each of these, like close, dismisses the dialog.
     */
    private void showDialogError_AppCanMaTruyCap(View v, final AppModel appModel, final int pos) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        final Dialog dialog = new Dialog(v.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_app_can_nhap_ma);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        final EditText edMaHub = (EditText) dialog.findViewById(R.id.edCode);
        TextView txtTruyCap = (TextView) dialog.findViewById(R.id.txtTruyCap);
        TextView txtMuaMaTruyCap = (TextView) dialog.findViewById(R.id.txtMuaMaTruyCap);
        edMaHub.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        txtTruyCap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionRequestServer(v, appModel, pos, edMaHub.getText().toString());
                dialog.dismiss();
            }
        });
        txtMuaMaTruyCap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), WebViewByCode.class);
                intent.putExtra("appID", appModel.getAppId());
                v.getContext().startActivity(intent);
                dialog.dismiss();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fullscreen, non-cancelable about dialog. The WebView stays hidden and the progress wheel
     * visible until the first page finishes loading. Continue calls goToSplassScreen; close only
     * goes back in the WebView and dismisses the dialog.
     */
    private void showDialog(final AppModel appModel, final Context context, final int position) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Material_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6424242")));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_about);
        ImageView imageClose = (ImageView) dialog.findViewById(R.id.imageDelete);
        ImageView imgApp = (ImageView) dialog.findViewById(R.id.imgApp);
        TextView txtAppName = (TextView) dialog.findViewById(R.id.txtAppName);
        final WebView webView = (WebView) dialog.findViewById(R.id.webView);
        final NestedScrollView nestScrollView = (NestedScrollView) dialog.findViewById(R.id.nestScrollView);
        webView.setVisibility(View.GONE);
        TextView txtNextApp = (TextView) dialog.findViewById(R.id.txtNextApp);
        final ProgressWheel progressWheel = (ProgressWheel) dialog.findViewById(R.id.progressBar);
        progressWheel.setVisibility(View.VISIBLE);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
                dialog.dismiss();
                dialog.onBackPressed();
            }
        });
        // JavaScript, app cache and wide viewport are turned on, and text zoom is set to 320
        // percent for the about content.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setTextZoom(320);

        Glide.with(context).load(appModel.getLayout().getLogoUrl()).into(imgApp);
        txtAppName.setText(appModel.getAppName());
        // Removes "<br" before URL extraction so tags next to a link are not read as part of it.
        // The first URL found, if any, becomes the link used below.
        List<String> arrLink = Utilities.extractUrls(appModel.getAbout().trim().replace("<br", ""));
        String link = "";
        if (arrLink.size() > 0) {
            link = arrLink.get(0);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, including links followed inside the WebView, and
                // shows the content once it is ready.
                nestScrollView.scrollTo(20, 20);
                webView.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
                Log.e("url onPageFinished", "" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                Log.e("url UrlLoading", "" + url);
                return true;
            }
        });
        // Load the link directly when the about text is only a URL, otherwise render it as HTML
        if (!TextUtils.isEmpty(link) && link.equals(appModel.getAbout().trim())) {
            webView.loadUrl(link);
        } else {
            // The extracted link, or an empty string, is the base URL, so relative links in the
            // about HTML resolve against it.
            webView.loadDataWithBaseURL(link, "<html><body>" + appModel.getAbout() + "</body></html>",
                    "text/html; charset=utf-8", "UTF-8", null);
        }
        txtNextApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSplassScreen(position, appModel);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An app with no about text skips the dialog and opens straight away.
     */
    private void checkAbout(Context c, AppModel appModel, int position) {
        if (!TextUtils.isEmpty(appModel.getAbout())) {
            showDialog(appModel, c, position);
        } else {
            goToSplassScreen(position, appModel);
        }
    }

    /**
     * Stores the list item (not the server model) in Database before opening SplassScreen, so
     * later taps find it stored and use its saved code. The refresh broadcast tells listeners to
     * reload.
     */
    private void goToSplassScreen(int position, AppModel appModel) {
        db.insertAppInfo(mDataset.get(position));
        Intent intent = new Intent(context, SplassScreen.class);
        intent.putExtra(SplassScreen.APP_INFO, appModel);
        context.startActivity(intent);
        Intent intentRefresh = new Intent();
        intentRefresh.setAction(RandomCode.ACTION_REFRESH_ACTIVITY);
        context.sendBroadcast(intentRefresh);
        Config.APP_CODE = appModel.getAppCode();
    }

    /**
     * Copies the given items into a new list, so later changes to listItem do not reach the
     * adapter. Then it redraws the whole grid.
     */
    public void setFilter(ArrayList<AppModel> listItem) {
        mDataset = new ArrayList<>();
        mDataset.addAll(listItem);
        notifyDataSetChanged();
    }

}
