package calrivo.hungkimminhcorp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.Adapter.LayoutAdapter;
import calrivo.hungkimminhcorp.Adapter.LayoutItemCategoryMenuAdapter;
import calrivo.hungkimminhcorp.Adapter.LayoutListAdapter;
import calrivo.hungkimminhcorp.Adapter.MainGridViewAdapter;
import calrivo.hungkimminhcorp.Adapter.OnLoadMoreListener;
import calrivo.hungkimminhcorp.Blog.BlogActivity;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.Model.AppLayoutModel;
import calrivo.hungkimminhcorp.Model.AppMenuModel;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Model.BookSetModel;
import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import calrivo.hungkimminhcorp.Setting.Setting;
import calrivo.hungkimminhcorp.Social.SocialWebView;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.chat_function.chat.DanhbaActivity;
import calrivo.hungkimminhcorp.chat_function.chat.RecentActivity;
import calrivo.hungkimminhcorp.chat_function.chat.SocketManager;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.login.MH02_Login_Activity;
import calrivo.hungkimminhcorp.chat_function.login.MH15_User_Detail_Activity;
import calrivo.hungkimminhcorp.chat_function.utils.GlideCircleTransform;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.lien_he.LienHeActivity;
import io.socket.client.Socket;
import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Hub screen. Takes the hub (APP_MODEL) and the books of its first menu (ARR_BOOK) from
 * SplassScreen. The menus run along the top; a book-set menu shows its books (with the menu's
 * banners) and loads more while scrolling, the other menus open chat, contacts, the social page,
 * the blog or the map by their SocialType. A bar at the bottom shows the book playing in the
 * background player.
 */
public class MainActivity extends AppCompatActivity {
    public static final String APP_MODEL = "APP_MODEL";
    public static final String ARR_BOOK = "ARR_BOOK";
    public static final String ACTION_ERROR_PREPARE_MAIN = "ACTION_ERROR_PREPARE_MAIN";
    /**
     * Books asked for per request, as SplassScreen asks for the first menu; a shorter page is the
     * last one.
     */
    public static int ITEM_COUNT = 20;
    /**
     * Current position, as text, for the location messages of the chat and the blog; null while
     * unknown.
     */
    public static String lat, lon;
    /**
     * Mirrors SocketManager.mSocket for the contacts screens.
     */
    public static Socket mSocket;
    /**
     * MyFileRef key of the hub's toolbar colour ("#RRGGBB"), read by getColorToolbar.
     */
    private static final String COLOR_TOOLBAR = "COLOR_TOOLBAR";

    SharedPreferences sp;
    WebServicesRetrofix ws;
    AppModel appModel;
    ArrayList<AppMenuModel> arrMenu;
    ArrayList<BookModel> arrBook;
    int menuPosition;
    Bitmap bmLogo;
    RecyclerView recyclerMenu, recyclerMain;
    LayoutItemCategoryMenuAdapter menuAdapter;
    MainGridViewAdapter gridAdapter;
    ProgressBar progressBar;
    ImageView imgUser, imgPlayMedia;
    RelativeLayout relaToolbarMedia;
    BroadcastReceiver receiver;

    /**
     * Toolbar colour of the open hub (its Layout.MenuColor), or R.color.toolBar when it has none.
     */
    public static int getColorToolbar(Context context) {
        String color = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE).getString(COLOR_TOOLBAR, "");
        return TextUtils.isEmpty(color) ? ContextCompat.getColor(context, R.color.toolBar) : Color.parseColor(color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        ws = new WebServicesRetrofix(this);
        appModel = (AppModel) getIntent().getSerializableExtra(APP_MODEL);
        arrBook = (ArrayList<BookModel>) getIntent().getSerializableExtra(ARR_BOOK);
        if (arrBook == null) {
            arrBook = new ArrayList<>();
        }
        arrMenu = appModel.getMenus();
        // A hub read back from the local database has no Layout.
        AppLayoutModel layout = appModel.getLayout();
        sp.edit().putString(COLOR_TOOLBAR, layout == null ? "" : layout.getMenuColor()).apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        int color = getColorToolbar(this);
        toolbar.setBackgroundColor(color);
        ((TextView) findViewById(R.id.toolbar_title)).setText(appModel.getAppName());
        final ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
        Glide.with(this).load(layout == null ? appModel.getLocalImageLogo() : layout.getLogoUrl()).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bmLogo = resource;
                        imgLogo.setImageBitmap(resource);
                    }
                });
        imgUser = (ImageView) findViewById(R.id.imgUser);
        imgUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyUtils.getUserModelFromFile(MainActivity.this) == null
                        ? MH02_Login_Activity.class : MH15_User_Detail_Activity.class));
            }
        });
        findViewById(R.id.imgSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Setting.class));
            }
        });

        // Menus, as book sets named after them for the menu adapter.
        ArrayList<BookSetModel> arrBookSet = new ArrayList<>();
        for (AppMenuModel menu : arrMenu) {
            BookSetModel bookSet = new BookSetModel();
            bookSet.setBookSetName(menu.getItemName());
            arrBookSet.add(bookSet);
        }
        // The chosen menu is kept in MyFileRef, so a recreated screen (new language) shows it
        // again; a newly opened hub starts at its first menu.
        menuPosition = savedInstanceState == null ? 0 : sp.getInt(Config.POSITION_CLICK_ITEM_MENU, 0);
        recyclerMenu = (RecyclerView) findViewById(R.id.recyclerMenu);
        recyclerMenu.setBackgroundColor(color);
        recyclerMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        menuAdapter = new LayoutItemCategoryMenuAdapter(arrBookSet, this);
        menuAdapter.setSelectedPosition(menuPosition);
        recyclerMenu.setAdapter(menuAdapter);

        recyclerMain = (RecyclerView) findViewById(R.id.recyclerMain);
        progressBar = (ProgressBar) findViewById(R.id.progressBarMain);

        relaToolbarMedia = (RelativeLayout) findViewById(R.id.relaToolbarMedia);
        imgPlayMedia = (ImageView) findViewById(R.id.imgPlayMedia);
        imgPlayMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same play/pause toggle as the notification's button; its receiver answers
                // with ACTION_NOTIFY_RECEIVER.
                Intent intent = new Intent("hubapp.notifycation.mrmui.action.button.play");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });

        if (Cache.LatitudeCurrent != 0 || Cache.LongitudeCurrent != 0) {
            lat = String.valueOf(Cache.LatitudeCurrent);
            lon = String.valueOf(Cache.LongitudeCurrent);
        }
        // A signed-in user gets the chat socket, as after signing in.
        if (MyUtils.getUserModelFromFile(this) != null && SocketManager.mSocket == null) {
            startService(new Intent(this, SocketManager.class));
        }

        registerReceiver();

        // SplassScreen sends no books for a first menu of ItemType 4, so they are asked for here.
        if (menuPosition == 0 && !arrBook.isEmpty()) {
            showBooks();
        } else if (!arrMenu.isEmpty() && TextUtils.isEmpty(arrMenu.get(menuPosition).getSocialType())) {
            loadBooks(false);
        } else {
            showBooks();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSocket = SocketManager.mSocket;
        UserModel user = MyUtils.getUserModelFromFile(this);
        if (user == null) {
            imgUser.setImageResource(R.drawable.ic_user);
        } else {
            Glide.with(this).load(user.getAvatar()).transform(new GlideCircleTransform(this))
                    .error(R.drawable.ic_user).into(imgUser);
        }
        refreshToolbarMedia();
        // Shows the interstitial that a book tap has loaded, now that the user is back.
        if (gridAdapter != null) {
            gridAdapter.showFullBanner();
        }
    }

    /**
     * Shows the chosen menu's books: a staggered grid with the menu's banners and load-more, or,
     * for hubs of theme 2 and 3, a list with download/delete buttons or large covers.
     */
    private void showBooks() {
        recyclerMain.clearOnScrollListeners();
        gridAdapter = null;
        switch (appModel.getAppThemeId()) {
            case 2:
                recyclerMain.setLayoutManager(new LinearLayoutManager(this));
                recyclerMain.setAdapter(new LayoutListAdapter(arrBook, this));
                break;
            case 3:
                recyclerMain.setLayoutManager(new LinearLayoutManager(this));
                recyclerMain.setAdapter(new LayoutAdapter(this, recyclerMain, arrBook));
                break;
            default:
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                        sp.getFloat(Cache.INCH, 0) >= 6 ? 3 : 2, StaggeredGridLayoutManager.VERTICAL);
                recyclerMain.setLayoutManager(layoutManager);
                gridAdapter = new MainGridViewAdapter(this, recyclerMain, arrBook,
                        arrMenu.isEmpty() ? null : arrMenu.get(menuPosition).getBanners(), layoutManager);
                gridAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadBooks(true);
                    }
                });
                if (arrBook.size() < ITEM_COUNT) {
                    gridAdapter.setDisLoaded();
                }
                recyclerMain.setAdapter(gridAdapter);
        }
    }

    /**
     * Asks the chosen menu's book set for its first page, or for the page after the last book
     * shown (the cursor is that book's id).
     */
    private void loadBooks(final boolean more) {
        if (!Utilities.checkInternetConnection(this)) {
            // Offline, load-more stays blocked until a menu is chosen again.
            Utilities.showAlertDialog(this, getString(R.string.notify), getString(R.string.internet_not_connected));
            return;
        }
        String cursor = more ? String.valueOf(arrBook.get(arrBook.size() - 1).getBookId()) : "0";
        progressBar.setVisibility(View.VISIBLE);
        final Call<ReturnResult> call = ws.initializeRes().getBookByBookSet(
                arrMenu.get(menuPosition).getReferenceItemId(), ITEM_COUNT, cursor);
        call.enqueue(new Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                if (response.body() == null) {
                    // An error status has no body: told as a failure.
                    onFailure(null);
                    return;
                }
                progressBar.setVisibility(View.GONE);
                ReturnResult result = ws.parse(response.body().getGetBookByBookSetResult(), BookModel.class);
                ArrayList<BookModel> books = result.getData() == null
                        ? new ArrayList<BookModel>() : (ArrayList<BookModel>) result.getData();
                if (more) {
                    // The grid appends to arrBook itself; the player's notification reads the
                    // whole list back from this file.
                    gridAdapter.setDataChange(books);
                    Utilities.writeListToFile(MainActivity.this, arrBook, "OBJECT_BOOK");
                    if (books.size() < ITEM_COUNT) {
                        gridAdapter.setDisLoaded();
                    } else {
                        gridAdapter.setLoaded();
                    }
                } else {
                    arrBook = books;
                    showBooks();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                progressBar.setVisibility(View.GONE);
                if (more) {
                    gridAdapter.setLoaded();
                }
                Toast.makeText(MainActivity.this, R.string.internet_not_connected, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A tapped menu: the social ones open their screen and leave the chosen menu as it was, the
     * others become the chosen menu and load their book set.
     */
    private void clickMenu(int position) {
        AppMenuModel menu = arrMenu.get(position);
        String type = menu.getSocialType();
        Intent intent = null;
        if (Config.MY_X_TEAM_CHAT.equals(type) || Config.MY_X_TEAM_CONTACT.equals(type)) {
            boolean isChat = Config.MY_X_TEAM_CHAT.equals(type);
            mSocket = SocketManager.mSocket;
            if (MyUtils.getUserModelFromFile(this) == null) {
                intent = new Intent(this, MH02_Login_Activity.class);
                intent.putExtra(isChat ? MH02_Login_Activity.GO_TO_CHAT : MH02_Login_Activity.GO_TO_CONTACT, true);
            } else {
                intent = new Intent(this, isChat ? RecentActivity.class : DanhbaActivity.class);
            }
        } else if (Config.FACEBOOK.equals(type) || Config.YOUTUBE.equals(type)) {
            intent = new Intent(this, SocialWebView.class);
            intent.putExtra(SocialWebView.URL_SOCIAL, menu.getSocialLink());
        } else if (Config.ARTICLE.equals(type)) {
            intent = new Intent(this, BlogActivity.class);
            intent.putExtra(BlogActivity.PROJECT_ID, String.valueOf(menu.getReferenceItemId()));
            intent.putExtra(BlogActivity.PROJECT_NAME, menu.getItemName());
            intent.putExtra(BlogActivity.COLOR_TOOLBAR, sp.getString(COLOR_TOOLBAR, ""));
        } else if (Config.MAP.equals(type)) {
            intent = new Intent(this, LienHeActivity.class);
            intent.putExtra(LienHeActivity.APP_MENU, menu);
            intent.putExtra(LienHeActivity.TITLE, menu.getItemName());
            if (bmLogo != null) {
                ByteArrayOutputStream logo = new ByteArrayOutputStream();
                bmLogo.compress(Bitmap.CompressFormat.PNG, 100, logo);
                intent.putExtra(LienHeActivity.IMG_LOGO, logo.toByteArray());
            }
        }
        if (intent != null) {
            // The menu adapter marked the tapped row; the chosen menu stays the same.
            menuAdapter.setSelectedPosition(menuPosition);
            startActivity(intent);
        } else {
            menuPosition = position;
            sp.edit().putInt(Config.POSITION_CLICK_ITEM_MENU, position).apply();
            menuAdapter.setSelectedPosition(position);
            menuAdapter.notifyDataSetChanged();
            loadBooks(false);
        }
    }

    /**
     * The bottom bar shows while the background player exists, with the book's cover and title
     * and a play or pause button.
     */
    private void refreshToolbarMedia() {
        if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
            relaToolbarMedia.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtTitleMedia)).setText(Cache.bookName);
            ((ImageView) findViewById(R.id.imgCoverMedia)).setImageBitmap(Cache.bitmapCoverBook);
            imgPlayMedia.setImageResource(Media_Player_Service_HubApp.isCheckMediaPlay() ? R.drawable.btn_pause : R.drawable.btn_play);
        } else {
            relaToolbarMedia.setVisibility(View.GONE);
        }
    }

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("ACTION_ITEM_MENU")) {
                    clickMenu(intent.getIntExtra(Config.ITEM_POSITION, 0));
                } else if (action.equals("ACTION_HEIGHT_ITEM_MENU")) {
                    // The menu bar is one row high.
                    int height = intent.getIntExtra(Config.HEIGHT_TIEM_MENU, 0);
                    sp.edit().putInt(Config.HEIGHT_TIEM_MENU, height).apply();
                    if (height > 0 && recyclerMenu.getLayoutParams().height != height) {
                        recyclerMenu.getLayoutParams().height = height;
                        recyclerMenu.requestLayout();
                    }
                } else if (action.equals("ACTION_REFREST_UI")) {
                    recyclerMain.getAdapter().notifyDataSetChanged();
                } else if (action.equals(RandomCode.ACTION_FINISH_MAIN)) {
                    finish();
                } else if (action.equals("ACTION_FINISH_SETTING")) {
                    // The language may have changed.
                    recreate();
                } else if (action.equals(ACTION_ERROR_PREPARE_MAIN)) {
                    // The player could not play the stream and stops.
                    relaToolbarMedia.setVisibility(View.GONE);
                } else {
                    // ACTION_TOOLBAR_MEDIA, ACTION_PREPARED_MAIN, ACTION_COMPLETION_LISTENER_MAIN,
                    // ACTION_NOTIFY_RECEIVER and the players' finish actions.
                    refreshToolbarMedia();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_ITEM_MENU");
        filter.addAction("ACTION_HEIGHT_ITEM_MENU");
        filter.addAction("ACTION_REFREST_UI");
        filter.addAction(RandomCode.ACTION_FINISH_MAIN);
        filter.addAction("ACTION_FINISH_SETTING");
        filter.addAction(ACTION_ERROR_PREPARE_MAIN);
        filter.addAction("ACTION_TOOLBAR_MEDIA");
        filter.addAction("ACTION_PREPARED_MAIN");
        filter.addAction("ACTION_COMPLETION_LISTENER_MAIN");
        filter.addAction("ACTION_NOTIFY_RECEIVER");
        filter.addAction(Config.ACTION_FINISH_MEDIA_PLAYER_HKM);
        filter.addAction("ACTION_FINISH_AUDIO_BOOK");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onBackPressed() {
        // Tells the hub list that this hub was closed, so it shows it among the viewed ones.
        sendBroadcast(new Intent(RandomCode.ACTION_FINISH_MAIN));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        if (gridAdapter != null) {
            gridAdapter.destroyAds();
        }
        super.onDestroy();
    }
}
