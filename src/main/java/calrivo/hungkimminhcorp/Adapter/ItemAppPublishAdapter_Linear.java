/*
 * Shows the apps stored for this user as cards in a RecyclerView, sizes each card from screen
 * metrics kept in shared preferences, and lets a tap reopen an app. A tap on a card whose app is
 * in the local database shows a progress dialog and calls actionRequestServer. That method sends
 * the app code and device ID through Retrofit. A good reply starts SplassScreen with the returned
 * AppModel, and an error code routes to the login screen or to showDialogError. A long press
 * reveals delete controls, and deletion removes the database row and broadcasts a refresh. The
 * width and height fields are written in onBindViewHolder and read by loadImage, so a size must be
 * computed before its image is loaded.
 */
package calrivo.hungkimminhcorp.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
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
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;
import java.util.UUID;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Blog.BlogActivity;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import calrivo.hungkimminhcorp.SplassScreen;
import calrivo.hungkimminhcorp.User.LoginAccount;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.database.Database;

public class ItemAppPublishAdapter_Linear extends RecyclerView.Adapter<ItemAppPublishAdapter_Linear.DataObjectHolder> {
    /**
     * The caller's list, held by reference; rows index into it by adapter position, so changes to
     * it need a notify call from its owner before rows reflect them.
     */
    ArrayList<AppModel> mDataset;
    /**
     * Image size of the row being bound, written in onBindViewHolder and read by loadImage as the
     * Glide override size; every bind overwrites the pair, so it always belongs to the latest
     * bound row.
     */
    int width = 0;
    int height = 0;
    /**
     * Set on every bind to the position being bound, so it holds the most recently bound row, not
     * a selected or visible one.
     */
    int mPosition = 0;
    /**
     * The "MyFileRef" preferences, read for the screen size in inches and the stored width and
     * height under Cache keys.
     */
    SharedPreferences sp;
    Context context;
    Database db;
    RelativeLayout.LayoutParams params;
    /**
     * Shared between a card tap and the network callback: the callback dismisses whichever dialog
     * this field holds when it runs.
     */
    ProgressDialog progressDialog;
    /**
     * Builds the Retrofit service for the request and parses the reply string in
     * actionRequestServer.
     */
    WebServicesRetrofix wsRef;

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    /**
     * recyclerView is not kept. The preferences, database instance and web service are obtained
     * once here and shared by all rows.
     */
    public ItemAppPublishAdapter_Linear(ArrayList<AppModel> myDataset, Context context, RecyclerView recyclerView) {
        this.context = context;
        mDataset = myDataset;
        sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        db = Database.getInstance(context);
        wsRef=new WebServicesRetrofix(context);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blog_layout_item_content_section, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        setmPosition(position);
        // A recycled holder may still show delete controls from a long press on its previous row,
        // so they are hidden before the new row is shown.
        holder.imageItem.setVisibility(View.VISIBLE);
        holder.imgDelete.setVisibility(View.GONE);
        holder.relaDelete.setVisibility(View.GONE);
        // Two lines are fixed before getHeight measures the title, so the extra card height below
        // is that of two text lines at the card width.
        holder.txtTitleTask.setLines(2);
        holder.txtTitleTask.setText(mDataset.get(position).getAppName());
        // Cancels any Glide request tied to the item view before a new image is requested for this
        // position.
        Glide.clear(holder.itemView);
        // Item size depends on the screen size in inches
        if (sp.getFloat(Cache.INCH, 0) <= 4) {
            // With stored 720 by 1280 and 4 inches or less: width 720/3.2 = 225 and height 1280/5
            // = 256. Missing values default to 0, which takes this branch and gives zero sizes,
            // leaving only the title height.
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0) / 3.2f);
            height = sp.getInt(Cache.HEIGHT_HINH, 0) / 5;
        } else if (4 < sp.getFloat(Cache.INCH, 0) && sp.getFloat(Cache.INCH, 0) < 6) {
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0) / 3.2f);
            // Between 4 and 6 inches the same 720 by 1280 gives width 225 and height
            // (int)(1280/5.5) = 232.
            height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 5.5);
        } else {
            // At 6 inches or more, including exactly 6: width (int)(720/4.3) = 167 and height
            // (int)(1280/6.5) = 196.
            width = (int) (sp.getInt(Cache.WIDTH_HINH, 0) / 4.3);
            height = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 6.5);
        }
        // Card height is the image height plus the measured title; in the 225 by 256 case with a
        // 60-pixel two-line title the card is 225 by 316. A new LayoutParams is made on each bind.
        params = new RelativeLayout.LayoutParams(width, height + getHeight(holder.txtTitleTask, width));
        params.setMargins((int) (context.getResources().getDimension(R.dimen.hubs_publish_margin_left)), (int) (context.getResources().getDimension(R.dimen.hubs_publish_margin_top)),
                (int) (context.getResources().getDimension(R.dimen.hubs_publish_margin_right)), (int) context.getResources().getDimension(R.dimen.hubs_publish_margin_bottom));
        holder.cardView.setLayoutParams(params);
        // Stored apps prefer the local logo path, then the layout logo URL, then
        // BlogActivity.URL_IMG; apps not in the database skip the local path and use the layout
        // URL or the default.
        if (db.isExistsAppInfo(mDataset.get(position).getAppId())) {
            if (TextUtils.isEmpty(mDataset.get(position).getLocalImageLogo())) {
                if (mDataset.get(position).getLayout() != null && !TextUtils.isEmpty(mDataset.get(position).getLayout().getLogoUrl()))
                    loadImage(context, holder.imageItem, mDataset.get(position).getLayout().getLogoUrl());
                else
                    loadImage(context, holder.imageItem, BlogActivity.URL_IMG);
            } else
                loadImage(context, holder.imageItem, mDataset.get(position).getLocalImageLogo());
        } else {
            if (mDataset.get(position).getLayout() == null || TextUtils.isEmpty(mDataset.get(position).getLayout().getLogoUrl()))
                loadImage(context, holder.imageItem, BlogActivity.URL_IMG);
            else
                loadImage(context, holder.imageItem, mDataset.get(position).getLayout().getLogoUrl());
        }

        // The click handlers capture the bind-time position and read mDataset at click time.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utilities.checkInternetConnection(context)) {
                    // While online, a tap on a card whose app is not in the database does nothing.
                    if (db.isExistsAppInfo(mDataset.get(position).getAppId())) {
                        progressDialog = ProgressDialog.show(context, "", context.getText(R.string.checking));
                        // Cancelable, so back can close it before the reply arrives.
                        progressDialog.setCancelable(true);
                        actionRequestServer(holder.itemView, mDataset.get(position).getAppCode(),String.valueOf(mDataset.get(position).getAppId()));
                    }
                } else {
                    showSnackbar(holder.itemView, position);
                }
            }
        });
        // Returning true consumes the long press, so the ordinary click does not also fire.
        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.imgDelete.setVisibility(View.VISIBLE);
                holder.relaDelete.setVisibility(View.VISIBLE);
                return true;
            }
        });
        holder.relaDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.imgDelete.setVisibility(View.GONE);
                holder.relaDelete.setVisibility(View.GONE);
            }
        });
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row by app ID from the database only; mDataset is unchanged here,
                // and the ACTION_REFRESH_ACTIVITY broadcast is how the screen learns of the
                // deletion.
                db.deleteAppInfoAppID(String.valueOf(mDataset.get(position).getAppId()));
                Intent intentRefresh = new Intent();
                intentRefresh.setAction(RandomCode.ACTION_REFRESH_ACTIVITY);
                context.sendBroadcast(intentRefresh);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Looks up the card's views once per created view so each bind reuses them; relaDelete is the
     * layout with id rela1.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        ImageView imageItem;
        TextView txtTitleTask;
        RelativeLayout relaContent;
        RelativeLayout relaDelete;
        CardView cardView;
        ImageView imgDelete;

        public DataObjectHolder(View itemView) {
            super(itemView);
            this.imageItem = (ImageView) itemView.findViewById(R.id.imgTask);
            this.txtTitleTask = (TextView) itemView.findViewById(R.id.txtTitleTask);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
            relaContent = (RelativeLayout) itemView.findViewById(R.id.relaContent);
            relaDelete = (RelativeLayout) itemView.findViewById(R.id.rela1);
        }
    }

    /**
     * Measures t with at most screenWidth of width and no height limit, then returns the measured
     * height. It sets t's measured size but does not lay it out, and it uses no instance state, so
     * it is static.
     */
    public static int getHeight(TextView t, int screenWidth) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        t.measure(widthMeasureSpec, heightMeasureSpec);
        return t.getMeasuredHeight();
    }

    /**
     * Shows an offline message that stays until dismissed, with a reconnect action. The action
     * rechecks the connection. If online and the app is stored, it opens SplassScreen with the
     * stored app info and broadcasts ACTION_FINISH_ACTIVITY. If online but not stored, it shows a
     * dialog whose button only closes it. If still offline, it shows a new snackbar on the same
     * view, so retries can repeat.
     */
    private void showSnackbar(final View v, final int position) {
        Snackbar snackbar = Snackbar.make(v, context.getText(R.string.internet_not_connected), Snackbar.LENGTH_INDEFINITE)
                .setAction(context.getText(R.string.reconnect), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utilities.checkInternetConnection(context)) {
                            if (db.isExistsAppInfo(mDataset.get(position).getAppId())) {
                                Intent intent = new Intent(context, SplassScreen.class);
                                intent.putExtra(SplassScreen.APP_INFO, db.getAppInfo(String.valueOf(mDataset.get(position).getAppId())));
                                context.startActivity(intent);
                                Intent intentFinish = new Intent();
                                intentFinish.setAction(RandomCode.ACTION_FINISH_ACTIVITY);
                                context.sendBroadcast(intentFinish);

                            } else {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                alertDialogBuilder.setMessage("Vui lòng nhập mã code");
                                alertDialogBuilder.setPositiveButton(context.getText(R.string.yes),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                            }
                                        });

                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        } else
                            showSnackbar(v,position);
                    }
                });

        snackbar.setActionTextColor(Color.BLUE);

        View sbView = snackbar.getView();
        // Finds the snackbar's own text view by the support library id to restyle it as white 14sp
        // text.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }

    /**
     * Loads url at the current width and height fields, center-cropped with a cross-fade. Disk and
     * memory caches are off and each call gets a random signature, so every bind fetches the image
     * again instead of reusing a cached copy.
     */
    private void loadImage(Context c, ImageView img, String url) {
        Glide.with(c).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .signature(new StringSignature(UUID.randomUUID().toString())).override(width, height)
                .centerCrop().crossFade()
                .into(img);
    }

    /**
     * Asks the server for the app matching appCode and this device's ID. When offline it shows the
     * short offline snackbar, and an empty appCode sends no request.
     */
    private void actionRequestServer(final View v, final String appCode,final String appID) {
        if (Utilities.checkInternetConnection(context)) {
            if (!TextUtils.isEmpty(appCode)) {

                if(Utilities.checkInternetConnection(context)) {
                    // The call is enqueued, so the callback runs asynchronously after onClick has
                    // returned.
                    final Call<ReturnResult> call = wsRef.initializeRes().getAppInfo(appCode, Utilities.getUserDeviceID(context));
                    call.enqueue(new Callback<ReturnResult>() {
                        @Override
                        public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                            if (response.body() == null) {
                                // A missing body is handled as a failure: the dialog closes and
                                // the offline snackbar is shown.
                                onFailure(null);
                                return;
                            }
                            if(!TextUtils.isEmpty(response.body().getGetAppInfoResult())){
                                // The flag and Config.APP_CODE are set before parsing; isAutoMain
                                // is set back to false only on the success path below.
                                Cache.isAutoMain = true;
                                Config.APP_CODE=appCode;
                                // wsRef.parse turns the reply string into a ReturnResult that
                                // holds an AppModel and an error code.
                                ReturnResult returnResultBookByBookSet = wsRef.parse(response.body().getGetAppInfoResult(), AppModel.class);
                                if (returnResultBookByBookSet.getErrorCode() == 0 && returnResultBookByBookSet.getData() != null) {
                                    AppModel appModel = (AppModel) returnResultBookByBookSet.getData();
                                    if (appModel != null) {
                                        progressDialog.dismiss();
                                        Intent intent = new Intent(context, SplassScreen.class);
                                        intent.putExtra(SplassScreen.APP_INFO, appModel);
                                        context.startActivity(intent);
                                        // The app code from the server replaces the tapped one
                                        // after the activity is started.
                                        Config.APP_CODE = appModel.getAppCode();
                                        Cache.isAutoMain = false;
                                        call.cancel();
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    // The saved customer from the Cache.CUSTOMER file decides the
                                    // code 100 case: the login screen opens with isAccount 0 only
                                    // when no customer is saved, and otherwise code 100 shows
                                    // nothing.
                                    CustomerModel customerModel = (CustomerModel) Utilities.loadListFromFile(v.getContext(), Cache.CUSTOMER);
                                    if (returnResultBookByBookSet.getErrorCode() == 100) {
                                        if(customerModel==null) {
                                            Intent intent = new Intent(v.getContext(), LoginAccount.class);
                                            intent.putExtra("isAccount", 0);
                                            v.getContext().startActivity(intent);
                                        }
                                    }else if (returnResultBookByBookSet.getErrorCode() == 101) {
                                        // Codes 101, 102, 104, 105 and 115 each show the server's
                                        // message through showDialogError; any other code only
                                        // closes the progress dialog.
                                        showDialogError(returnResultBookByBookSet.getErrorMessage(), v.getContext(), returnResultBookByBookSet.getErrorCode(), appID);
                                    } else if (returnResultBookByBookSet.getErrorCode() == 102) {
                                        showDialogError(returnResultBookByBookSet.getErrorMessage(), v.getContext(), returnResultBookByBookSet.getErrorCode(),appID);
                                    } else if (returnResultBookByBookSet.getErrorCode() == 104) {
                                        showDialogError(returnResultBookByBookSet.getErrorMessage(), v.getContext(), returnResultBookByBookSet.getErrorCode(), appID);
                                    } else if (returnResultBookByBookSet.getErrorCode() == 105) {
                                        showDialogError(returnResultBookByBookSet.getErrorMessage(), v.getContext(), returnResultBookByBookSet.getErrorCode(), appID);
                                    } else if (returnResultBookByBookSet.getErrorCode() == 105) {
                                        showDialogError(returnResultBookByBookSet.getErrorMessage(), v.getContext(), returnResultBookByBookSet.getErrorCode(), appID);
                                    }else if(returnResultBookByBookSet.getErrorCode()==115){
                                        showDialogError(returnResultBookByBookSet.getErrorMessage(),v.getContext(),returnResultBookByBookSet.getErrorCode(),appID);
                                    }
                                    call.cancel();
                                }
                            }else
                                progressDialog.dismiss();

                        }

                        // The progress dialog closes and the snackbar tells of the failure; a
                        // tap on the card asks again.
                        @Override
                        public void onFailure(Throwable t) {
                            progressDialog.dismiss();
                            showSnackbarNoRetry(v);
                        }
                    });
                }else
                    showSnackbarNoRetry(v);
                }
        } else
            showSnackbarNoRetry(v);
    }
    /**
     * Shows strError with a close button. Closing deletes the app's database row and broadcasts
     * ACTION_REFRESH_ACTIVITY unless errorCode is 100; every call in this file passes another
     * code, so closing always deletes.
     */
    private void showDialogError(String strError, Context c,final int errorCode,final String appID) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
        alertDialogBuilder.setMessage(strError);
        alertDialogBuilder.setPositiveButton(c.getText(R.string.close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if(errorCode!=100) {
                            db.deleteAppInfoAppID(appID);
                            Intent intent1 = new Intent();
                            intent1.setAction(RandomCode.ACTION_REFRESH_ACTIVITY);
                            context.sendBroadcast(intent1);
                        }
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows the same offline text as showSnackbar but with no action, and it hides itself after
     * the long duration; it is used when a request cannot be sent or fails.
     */
    private void showSnackbarNoRetry(View v) {
        Snackbar snackbar = Snackbar.make(v, context.getText(R.string.internet_not_connected), Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLUE);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }
}
