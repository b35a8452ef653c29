/*
 * Shows the detail screen for one task. GetTaskDetail fetches the task by id and renders its name
 * and description as HTML in a WebView, turning media links into embedded players and images, and
 * then fills the attachment strip and the comment list. A signed-in user can post text, emoji or
 * location comments and can attach a camera photo or a chosen file. AttachFileTask uploads that
 * file to an Azure blob through a SAS link and then registers it with the server. The attachFiles
 * and comments fields are shared by the loader, the add and remove tasks and the two rebuild
 * methods, which redraw from those lists after every change. Attaching and deleting files need
 * taskModel to be loaded first, and a REFRESH_TASK_UI broadcast toggles the comment bar when the
 * stored user changes.
 */
package calrivo.hungkimminhcorp.Blog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.hall.emojimap.EmojiMapUtil;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.StorageUri;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import calrivo.hungkimminhcorp.Blog.BlogAdapter.ItemAttachFileAdapter;
import calrivo.hungkimminhcorp.Blog.Blog_Utilities.Blog_Util;
import calrivo.hungkimminhcorp.Blog.Model.TaskAttachFileModel;
import calrivo.hungkimminhcorp.Blog.Model.TaskCommentModel;
import calrivo.hungkimminhcorp.Blog.Model.TaskModel;
import calrivo.hungkimminhcorp.Blog.Webservice_Blog.WebServices_Blog;
import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.font.RobotoTextView;
import calrivo.hungkimminhcorp.chat_function.login.MH02_Login_Activity;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.utils.RegexUtils;
import calrivo.hungkimminhcorp.chat_function.utils.Utils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;

/**
 * The two emoji interfaces let the EmojiconsFragment in the emojicons container type into
 * txtComment. As the View.OnClickListener, the activity handles the comment, emoji, attachment and
 * location buttons in one onClick switch.
 */
public class DetailTaskSection extends AppCompatActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener, View.OnClickListener {
    /**
     * Null until GetTaskDetail succeeds. AttachFileTask and DeleteFileTask read its project and
     * task ids.
     */
    private TaskModel taskModel;

    private RelativeLayout relaImgCover;
    private ImageView imgConverTask;
    /**
     * Action that the receiver built in registerReceiver filters on; a broadcast with it makes
     * this screen re-read the stored user.
     */
    public final static String REFRESH_TASK_UI = "REFRESH_TASK_UI";
    WebView webView;
    /**
     * The activity itself, kept as the Context for dialogs, toasts, utility calls and the fragment
     * manager.
     */
    Activity context = this;
    WebServices_Blog ws;
    SharedPreferences sp;
    /**
     * Intent extra key for the task id. It is read with getIntExtra, so the caller must put an
     * int; when the extra is missing the id is 0.
     */
    public static String TASK_ID = "TASK_ID";
    /**
     * Intent extra key for a double ratio, which onCreate multiplies by the cached image width to
     * fill the height field.
     */
    public static String RATIO_COVER = "RATIO_COVER";
    String htmlHeader = "<html><body>";
    String htmlFooter = "</body></html>";
    /**
     * Starts as the opening html and body tags. GetTaskDetail appends the title heading, the
     * description paragraph and htmlFooter, in that order.
     */
    String htmlConTent = "" + htmlHeader;
    /**
     * Cached width times the cover ratio, as text. For example 1080 * 0.5 gives "540.0", and a
     * missing ratio gives "0.0".
     */
    String height = "";
    /**
     * Half the screen width minus 20 pixels, set in onCreate.
     */
    private int widthScreen = 0;
    Toolbar toolbar;
    TextView txtTitleTask;
    ScrollView scrollView;
    ProgressWheel progressBarDetailBlog;
    /**
     * AsyncTask handles are kept so a new run starts only when none exists or the previous one has
     * FINISHED; a tap while a run is in flight is dropped.
     */
    private GetTaskDetail taskGetTaskDetail;
    private AddCommentTask addCommentTask;
    private long taskId = 0;
    private long userId = 0;
    private WebServices_MyXteam services;
    private RobotoTextView txtGroup3;
    /**
     * Both lists are replaced wholesale by the task's own lists in GetTaskDetail. After that, the
     * add and remove tasks edit them in place before each rebuild.
     */
    private ArrayList<TaskCommentModel> comments = new ArrayList<>();
    private LinearLayout list3;
    private LayoutInflater inflater;
    private ArrayList<TaskAttachFileModel> attachFiles = new ArrayList<>();
    private EmojiconEditText txtComment;
    private ImageView imgEmoji, imgCommentOK;
    private FrameLayout layoutEmoji;
    /**
     * Text handed from onClick or the location button to AddCommentTask, which reads it on its
     * background thread.
     */
    private String comment = "";
    private LinearLayout linearBottom;
    private RobotoTextView txtLogin;
    private ImageButton addAttachment, btnLocation;
    private UserModel user;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * These parallel arrays feed the two rows of the attach dialog. Index 0 is the camera and
     * index 1 is the file picker, matching the positions switched on in showDialogAttachFile.
     */
    private int[] functions = {R.string.take_picture, R.string.attach_file};
    private int[] icons = {R.drawable.ic_camera, R.drawable.ic_attachment_plus};
    private BroadcastReceiver receiver;
    /**
     * Of these request codes, onActivityResult handles only TAKE_PICTURE and CHOOSE_FILE, the two
     * this activity starts.
     */
    public static final int CHOOSE_ASSIGNEE = 1;
    public static final int CHOOSE_PROJECT = 2;
    public static final int CHOOSE_DUE_DATE = 3;
    public static final int CHOOSE_FOLLOWERS = 4;
    public static final int UPDATE_SUB_TASK = 5;
    public static final int TAKE_PICTURE = 6;
    public static final int CHOOSE_FILE = 7;
    public static final int GOOGLE_DRIVE = 8;
    /**
     * Absolute path of the file the camera is told to write. AttachFileTask overwrites it when it
     * saves a rotated copy.
     */
    String mCurrentPhotoPath = "";
    /**
     * Width and height bound, in pixels, passed when a rotated photo is re-rendered before upload.
     */
    private int imageSize = 500;
    private AttachFileTask attachFileTask;
    private DeleteFileTask deleteFileTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_activity_detail_task_section);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // For example, a 1080-pixel-wide display gives 540 - 20 = 520.
        widthScreen = displayMetrics.widthPixels / 2 - 20;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setBackgroundResource(R.drawable.blog_drop_shadow_top);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView imgShare = (ImageView) findViewById(R.id.imageShare);
        imgShare.setVisibility(View.VISIBLE);
        txtTitleTask = (TextView) findViewById(R.id.toolbar_title);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        progressBarDetailBlog = (ProgressWheel) findViewById(R.id.progressBarDetailBlog);
        imgCommentOK = (ImageView) findViewById(R.id.imgCommentOK);
        imgEmoji = (ImageView) findViewById(R.id.imgEmoji);
        txtComment = (EmojiconEditText) findViewById(R.id.txtComment);
        addAttachment = (ImageButton) findViewById(R.id.addAttachment);
        btnLocation = (ImageButton) findViewById(R.id.btnLocation);
        linearBottom = (LinearLayout) findViewById(R.id.linearBottom);
        imgConverTask = (ImageView) findViewById(R.id.imgConverTask);
        relaImgCover = (RelativeLayout) findViewById(R.id.rela_ImgCover);
        txtGroup3 = (RobotoTextView) findViewById(R.id.txtGroup3);
        txtLogin = (RobotoTextView) findViewById(R.id.txtLogin);
        list3 = (LinearLayout) findViewById(R.id.list3);
        inflater = getLayoutInflater();
        services = new WebServices_MyXteam(this);

        // Without a stored user, userId stays 0 and AddCommentTask and AttachFileTask skip their
        // server calls.
        user = MyUtils.getUserModelFromFile(context);
        if (user != null) {
            userId = user.getUserId();
        }


        // The portal build hides both the login prompt and the comment bar. Otherwise, exactly one
        // of the two is shown, depending on whether a user is stored.
        if (Config.IS_APP_PORTAL) {
            txtLogin.setVisibility(View.GONE);
            linearBottom.setVisibility(View.GONE);
        } else {
            if (user != null) {
                txtLogin.setVisibility(View.GONE);
                linearBottom.setVisibility(View.VISIBLE);
            } else {
                txtLogin.setVisibility(View.VISIBLE);
                linearBottom.setVisibility(View.GONE);
            }
        }
        txtLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MH02_Login_Activity.class);
                // Opens login with a flag telling it the request came from task detail. The
                // receiver from registerReceiver updates this screen when a REFRESH_TASK_UI
                // broadcast arrives.
                intent.putExtra("GO_TO_TASK_DETAIL", true);
                startActivity(intent);
            }
        });

        ws = new WebServices_Blog(this);
        // Mode 0 is MODE_PRIVATE. These preferences supply the cached image width, image height
        // and screen inch values used for sizing.
        sp = getSharedPreferences("MyFileRef", 0);
        taskId = getIntent().getIntExtra(TASK_ID, 0);
        Double ratio = getIntent().getDoubleExtra(RATIO_COVER, 0);
        // Double multiplication of the cached width and the ratio, turned into text; it is only
        // logged here.
        height = String.valueOf(sp.getInt(Cache.WIDTH_HINH, 0) * ratio);
        Log.e("height", "" + height);
        // The task is fetched only when a connection is available. The null-or-FINISHED check
        // applies the same single-run rule as the other tasks.
        if (Utilities.checkInternetConnection(this)) {
            if (taskGetTaskDetail == null) {
                taskGetTaskDetail = new GetTaskDetail();
                taskGetTaskDetail.execute(taskId);
            } else if (taskGetTaskDetail.getStatus() == AsyncTask.Status.FINISHED) {
                taskGetTaskDetail = new GetTaskDetail();
                taskGetTaskDetail.execute(taskId);
            }
        }

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the task by its id in text form.
                Blog_Util.shareTask(DetailTaskSection.this, String.valueOf(taskId));
            }
        });
        layoutEmoji = (FrameLayout) findViewById(R.id.emojicons);
        // Puts the emoji grid into the emojicons container, using the library's emoji images
        // rather than the system font.
        setEmojiconFragment(false);

        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the scroll view below its top 72 pixels while the comment box has focus
                // dismisses the keyboard and the emoji panel.
                if (txtComment.isFocused()) {
                    if (event.getY() >= 72) {
                        txtComment.clearFocus();
                        MyUtils.hideKeyboard(context);
                        layoutEmoji.setVisibility(View.GONE);
                    }
                }
                // Returning false leaves the touch to the ScrollView, so scrolling still works.
                return false;
            }
        });
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // webView stays null until GetTaskDetail finds it, so the check covers scrolls
                // before loading ends.
                if (webView != null)
                    webView.setScrollContainer(false);
                int scrollY = scrollView.getScrollY();
                // At the very top the toolbar goes back to its shadow background, fully opaque,
                // with the title hidden.
                if (scrollY == 0) {
                    toolbar.setBackgroundResource(R.drawable.drop_shadow_top);
                    toolbar.setAlpha(1.0f);
                    txtTitleTask.setVisibility(View.GONE);
                } else {
                    toolbar.setBackgroundResource(R.color.toolBar);
                    // The cached height is halved with integer division before widening. For
                    // example, 1921 gives 960.0, and a scrollY of 480 then gives a ratio of 0.5
                    // and an alpha of 0.6.
                    double poHinh = sp.getInt(Cache.HEIGHT_HINH, 0) / 2;
                    double ratio = scrollY / poHinh;
                    toolbar.setAlpha((float) (ratio) + 0.1f);
                    txtTitleTask.setVisibility(View.VISIBLE);
                }
            }
        });


        imgCommentOK.setOnClickListener(this);
        imgEmoji.setOnClickListener(this);
        addAttachment.setOnClickListener(this);
        btnLocation.setOnClickListener(this);

        // Registered once per creation and unregistered in onDestroy.
        registerReceiver();
    }

    /**
     * Shows the horizontal attachment strip, or hides it when nothing is left after filtering. It
     * is rerun after every upload or delete.
     */
    private void createAttachFileList() {
        RecyclerView relaRecyclerViewFile = (RecyclerView) findViewById(R.id.recycleFile);

        if (attachFiles.size() > 0) {

            relaRecyclerViewFile.setVisibility(View.VISIBLE);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            relaRecyclerViewFile.setHasFixedSize(true);
            relaRecyclerViewFile.setNestedScrollingEnabled(false);
            relaRecyclerViewFile.setLayoutManager(mLayoutManager);
            // Entries whose link gives an empty result from pullCheckLinksImage are removed from
            // attachFiles itself, not only hidden. The i-- re-checks the element that slid into
            // the removed slot; for example, with [a, b] where a fails, b is checked at index 0
            // next.
            for (int i = 0; i < attachFiles.size(); i++) {
                if (TextUtils.isEmpty(Blog_Util.pullCheckLinksImage(attachFiles.get(i).getLink()))) {
                    attachFiles.remove(i);
                    i--;
                }
            }
            if (attachFiles.size() > 0) {
                ItemAttachFileAdapter mAdapter = new ItemAttachFileAdapter(attachFiles, this);
                relaRecyclerViewFile.setAdapter(mAdapter);
                // The cached screen size picks the strip height: below 6 inches uses the smaller
                // dimension, otherwise the larger one.
                if (sp.getFloat(Cache.INCH, 0) < 6) {
                    relaRecyclerViewFile.getLayoutParams().height = (int) getResources().getDimension(
                            R.dimen.height_recycleview_section);
                } else {
                    relaRecyclerViewFile.getLayoutParams().height = (int) getResources().getDimension(
                            R.dimen.height_recycleview_section_inch);
                }
            } else
                relaRecyclerViewFile.setVisibility(View.GONE);
        } else {
            relaRecyclerViewFile.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the comment area from the comments list. Location comments become map rows and all
     * others become text rows with a delete control.
     */
    private void createCommentList() {

        // Clearing first lets the add and remove paths call this again without duplicating rows.
        list3.removeAllViews();
        if (comments.size() > 0) {
            txtGroup3.setVisibility(View.VISIBLE);

            for (int i = 0; i < comments.size(); i++) {
                final TaskCommentModel taskComment = comments.get(i);
                if (taskComment != null) {
                    // Location comments are those that RegexUtils.isLatLong accepts, such as the
                    // "(lat,lon)" text the location button posts.
                    boolean isLocation = RegexUtils.isLatLong(taskComment.getContent());
                    if (isLocation) {
                        final String content = taskComment.getContent();
                        // Takes the text between the last "(" and the last ")". For example,
                        // "(10.77,106.69)" gives "10.77,106.69", which splits into lat "10.77" and
                        // lon "106.69".
                        String coord = content.substring(content.lastIndexOf("(") + 1,
                                content.lastIndexOf(")"));
                        String[] array = coord.split(",");
                        // Anything other than exactly two comma-separated parts adds no row for
                        // that comment.
                        if (array.length == 2) {
                            final String lat = array[0];
                            final String lon = array[1];

                            // The address lookup runs off the main thread. onPostExecute can only
                            // run after this loop returns, so every map row is appended after all
                            // text rows, in the order the lookups finish.
                            new AsyncTask<Integer, Void, String>() {
                                int position = 0;

                                @Override
                                protected String doInBackground(Integer... params) {
                                    // The comment's index is passed in so the map container can be
                                    // given a distinct id.
                                    position = params[0];
                                    return MyUtils.getAddress(context, lat, lon);
                                }

                                @Override
                                protected void onPostExecute(final String address) {
                                    super.onPostExecute(address);

                                    try {
                                        View vMap = getLayoutInflater().inflate(R.layout.chat_mh09_comment_row_map, null);
                                        TextView txt1 = (TextView) vMap.findViewById(R.id.txt1);
                                        txt1.setText(address);
                                        FrameLayout layout = (FrameLayout) vMap.findViewById(R.id.frameLayout);
                                        // Each map frame gets the id index + 10, so the comment at
                                        // index 3 uses id 13 and each fragment has its own
                                        // container.
                                        layout.setId(position + 10);
                                        GoogleMapOptions options = new GoogleMapOptions();
                                        // Lite mode draws a static map image, which keeps several
                                        // maps in a list light.
                                        options.liteMode(true);
                                        MapFragment mapFrag = MapFragment.newInstance(options);
                                        mapFrag.getMapAsync(new OnMapReadyCallback() {
                                            @Override
                                            public void onMapReady(GoogleMap map) {
                                                MyUtils.mapDrawMarker(lat, lon, address, map);
                                            }
                                        });
                                        if (content != null) {
                                            FragmentManager fm = context.getFragmentManager();
                                            // commit runs later on the main thread, after addView
                                            // below has attached vMap, so the container with this
                                            // id can be found when the fragment is placed.
                                            fm.beginTransaction().add(layout.getId(), mapFrag).commit();
                                            list3.addView(vMap);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }.execute(i);
                        }
                    } else {
                        View v = inflater.inflate(R.layout.chat_mh09_comment_row, null);
                        EmojiconTextView txt1 = (EmojiconTextView) v.findViewById(R.id.txt1);
                        ImageView img = (ImageView) v.findViewById(R.id.imgRemove);
                        // @-mentions are turned into links first, and then the cheat-sheet emoji
                        // codes are replaced in the result.
                        String code = EmojiMapUtil.replaceCheatSheetEmojis(Utils.replaceAtMentionsWithLinks(taskComment.getContent()));
                        // Each row reads as the bold user name, a dash, the creation date
                        // converted from its tick value, a line break and the content.
                        String comment = "<b>" + taskComment.getUserName() + "</b> - "
                                + MyUtils.getDateFromTickNumber(taskComment.getCreateDate())
                                + "<br>" + code + "";
                        txt1.setText(Html.fromHtml(comment));
                        // Linkify runs over the text after Html.fromHtml, so plain URLs, emails
                        // and phone numbers also become clickable.
                        Linkify.addLinks(txt1, Linkify.ALL);
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (MyUtils.checkInternetConnection(context)) {
                                    // Removes the comment on the server. The list and rows change
                                    // only when the reply carries error code 0, and any other
                                    // reply is ignored silently.
                                    new AsyncTask<Void, Void, ReturnResult>() {
                                        @Override
                                        protected ReturnResult doInBackground(Void... params) {
                                            return services.RemoveComment(taskComment.getCommentId());
                                        }

                                        @Override
                                        protected void onPostExecute(ReturnResult result) {
                                            if (result != null) {
                                                if (result.getErrorCode() == 0) {
                                                    // Removes this comment object from the list and
                                                    // redraws every row.
                                                    comments.remove(taskComment);
                                                    createCommentList();
                                                }
                                            }
                                        }
                                    }.execute();
                                } else {
                                    MyUtils.showThongBao(context);
                                }
                            }
                        });
                        // The remove control shows only on the signed-in user's own comments.
                        // INVISIBLE keeps its space, so rows stay aligned.
                        if (user != null) {
                            if (taskComment.getUserId() == user.getUserId()) {
                                img.setVisibility(View.VISIBLE);
                            } else {
                                img.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            img.setVisibility(View.INVISIBLE);
                        }
                        list3.addView(v);
                    }
                }
            }
        } else {
            // With no comments, the section header is hidden as well.
            txtGroup3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the tapped emoji into the comment box at the cursor.
        EmojiconsFragment.input(txtComment, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(txtComment);
    }

    /**
     * replace swaps out any grid already in the container instead of stacking a second one.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    /**
     * Toggles the emoji panel. Opening it also hides the soft keyboard, so only one input surface
     * shows.
     */
    private void controlEmojiKeyboard() {
        if (layoutEmoji.getVisibility() == View.VISIBLE)
            layoutEmoji.setVisibility(View.GONE);
        else {
            layoutEmoji.setVisibility(View.VISIBLE);
            // Posted so the scroll to the bottom happens after the newly visible panel has been
            // laid out.
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            MyUtils.hideKeyboard(context);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the emoji panel. If the panel is closed and the mention popup is
        // showing, back dismisses the popup and sends two delete key presses to the comment box.
        // Only then does back go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layoutEmoji.getVisibility() == View.VISIBLE) {
                layoutEmoji.setVisibility(View.GONE);
                return true;
            } else {
                if (txtComment.isPopupShowing()) {
                    txtComment.dismissDropDown();
                    txtComment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    txtComment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empties the comment box and hides the keyboard after a send attempt.
     */
    private void setOldState() {
        txtComment.setText("");
        MyUtils.hideKeyboard(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgEmoji:
                controlEmojiKeyboard();
                break;
            case R.id.imgCommentOK:
                // The text is trimmed, and an empty result sends nothing. setOldState still runs,
                // so the box is cleared either way.
                comment = txtComment.getText().toString().trim();
                if (!TextUtils.isEmpty(comment)) {
                    // Emoji are passed through replaceUnicodeEmojis before sending. Displayed
                    // comments go through replaceCheatSheetEmojis in createCommentList.
                    comment = EmojiMapUtil.replaceUnicodeEmojis(comment);
                    addComment();
                }
                setOldState();
                break;
            case R.id.atSign:
                // With the mention popup showing, this dismisses it and sends one delete key
                // press; otherwise it inserts "@" at the cursor.
                if (txtComment.isPopupShowing()) {
                    txtComment.dismissDropDown();
                    txtComment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    txtComment.getText().insert(txtComment.getSelectionStart(), "@");
                }
                break;
            case R.id.addAttachment:
                // A file is attached to the loaded task; before GetTaskDetail has filled taskModel
                // nothing is offered.
                if (taskModel != null) {
                    showDialogAttachFile();
                }
                break;
            case R.id.btnLocation:
                // Uses the coordinates held in MainActivity's static fields. The "(lat,lon)" text
                // built here is what createCommentList parses back into a map row.
                if (!TextUtils.isEmpty(MainActivity.lat) && !TextUtils.isEmpty(MainActivity.lon)) {
                    comment = "(" + MainActivity.lat + "," + MainActivity.lon + ")";
                    addComment();
                } else {
                    MyUtils.showToast(context, R.string.location_not_found);
                }
                break;
        }
    }

    /**
     * Starts AddCommentTask only when none exists or the last one has FINISHED, since an AsyncTask
     * instance can execute only once.
     */
    private void addComment() {
        if (addCommentTask == null) {
            addCommentTask = new AddCommentTask();
            addCommentTask.execute();
        } else if (addCommentTask.getStatus() == AsyncTask.Status.FINISHED) {
            addCommentTask = new AddCommentTask();
            addCommentTask.execute();
        }

    }

    /**
     * Sends the comment field for the current task and user. On success it inserts the returned
     * comment at the top and redraws the list.
     */
    private class AddCommentTask extends AsyncTask<Void, Void, ReturnResult> {
        private ProgressDialog dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null) {
                // Shows a blank progress dialog while the request runs; onPostExecute dismisses it
                // and clears the reference.
                dialog = ProgressDialog.show(context, "", "");
            }
        }

        @Override
        protected ReturnResult doInBackground(Void... params) {
            ReturnResult result = null;
            // With no user, the result stays null and onPostExecute shows the cannot-reach-server
            // message.
            if (user != null)
                result = services.AddComment(taskId, userId, comment);
            return result;
        }

        @Override
        protected void onPostExecute(ReturnResult result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (result != null) {
                if (result.getErrorCode() == 0) {
                    MyUtils.showToast(context, R.string.add_success);
                    TaskCommentModel model = (TaskCommentModel) result.getData();
                    // Index 0 puts the newest comment first.
                    comments.add(0, model);
                    createCommentList();
                } else {
                    Toast.makeText(context, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.khong_the_lien_lac_voi_may_chu), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Builds the "attach from" dialog from AttachFileAdapter. alertDialog is stored so an item
     * click can close it.
     */
    private void showDialogAttachFile() {
        builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.chat_list, null);
        builder.setTitle(getResources().getString(R.string.attach_from));
        ListView lv = (ListView) convertView.findViewById(R.id.listView1);
        AttachFileAdapter adapter = new AttachFileAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {
                    case 0:
                        takePictureIntent();
                        break;
                    case 1:
                        Intent intent = new Intent();
                        // Accepts any MIME type; the size check in onActivityResult is the only
                        // filter.
                        intent.setType("*/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(
                                Intent.createChooser(intent, getResources().getString(R.string.choose_file)),
                                CHOOSE_FILE);
                        break;
                }
                // The dialog is closed after either choice has been launched.
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });

        builder.setView(convertView);
        alertDialog = builder.show();
    }

    /**
     * Serves one row per entry of functions, pairing each label with the icon at the same index.
     */
    private class AttachFileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return functions.length;
        }

        @Override
        public Object getItem(int position) {
            return functions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.chat_mh09_dialog_row, null);
            ImageView img = (ImageView) view.findViewById(R.id.img1);
            TextView txt = (TextView) view.findViewById(R.id.txt1);
            img.setImageResource(icons[position]);
            txt.setText(getResources().getString(functions[position]));
            return view;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // The camera wrote to mCurrentPhotoPath through EXTRA_OUTPUT, so the returned
                    // intent is not read here.
                    if (MyUtils.checkInternetConnection(context)) {
                        if (attachFileTask == null) {
                            attachFileTask = new AttachFileTask();
                            attachFileTask.execute(mCurrentPhotoPath);
                        } else if (attachFileTask.getStatus() == AsyncTask.Status.FINISHED) {
                            attachFileTask = new AttachFileTask();
                            attachFileTask.execute(mCurrentPhotoPath);
                        }
                    } else {
                        MyUtils.showThongBao(context);
                    }
                    break;
                case CHOOSE_FILE:
                    Uri uri = data.getData();
                    // The content resolver is asked for the chosen item's size. A null cursor
                    // skips the upload without a message.
                    Cursor returnCursor = getContentResolver().query(uri, null, null, null, null);
                    if (returnCursor != null) {
                        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                        returnCursor.moveToFirst();
                        // The byte count is divided twice by 1024 using integer division. So
                        // 26,214,399 bytes gives 24 and passes, while 26,214,400 gives 25 and is
                        // refused by the check below.
                        long fileSize = returnCursor.getLong(sizeIndex) / 1024 / 1024;
                        int maxSize = 25;
                        if (fileSize < maxSize) {
                            String filePath = uri.getPath();
                            // A resolved file-system path from getPath replaces the raw URI path
                            // when one is returned.
                            String returnPath = MyUtils.getPath(context, uri);
                            if (returnPath != null)
                                filePath = returnPath;
                            if (MyUtils.checkInternetConnection(context)) {
                                if (attachFileTask == null) {
                                    attachFileTask = new AttachFileTask();
                                    attachFileTask.execute(filePath);
                                } else if (attachFileTask.getStatus() == AsyncTask.Status.FINISHED) {
                                    attachFileTask = new AttachFileTask();
                                    attachFileTask.execute(filePath);
                                }
                            } else {
                                MyUtils.showThongBao(context);
                            }
                        } else {
                            String text = String.format(getResources().getString(R.string.limit_size_notify), maxSize);
                            MyUtils.showThongBaoWithMessage(context, text, false);
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Starts the camera only if some app handles ACTION_IMAGE_CAPTURE and a target file was named.
     * Otherwise nothing happens.
     */
    private void takePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera is told to write the full image to this file, which TAKE_PICTURE
                // handling later uploads by path.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, TAKE_PICTURE);
            }
        }
    }

    /**
     * Only builds a File object for a path in the public Pictures directory, without creating it
     * on disk, and records its absolute path.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The resulting name has the form "JPEG_", then the second-resolution timestamp, then
        // "_.jpg".
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String path = storageDir + "/" + imageFileName + ".jpg";
        File image = null;
        try {
            image = new File(path);
            mCurrentPhotoPath = image.getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return image;
    }

    /**
     * Uploads one local file to Azure blob storage through a SAS link and registers it with the
     * server. This needs taskModel to be loaded and a user to be stored; otherwise the result
     * stays null.
     */
    private class AttachFileTask extends AsyncTask<String, Void, ReturnResult> {
        private ProgressDialog dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null) {
                dialog = ProgressDialog.show(context, "", "");
            }
        }

        @Override
        protected ReturnResult doInBackground(String... params) {
            String file = params[0];
            // Image files with a nonzero rotation are re-rendered within imageSize by imageSize
            // and saved. The saved path is then the one uploaded.
            if (MyUtils.isImageUrl(file)) {
                int rotation = MyUtils.getRotationForImage(file);
                if (rotation != 0) {
                    Bitmap bitmap = MyUtils.handleCameraPhotoCamera(file, rotation, imageSize, imageSize);
                    file = MyUtils.saveBitmap(bitmap, file);
                    mCurrentPhotoPath = file;
                }
            }
            ReturnResult addResult = null;
            if (user != null) {
                // The name is the text after the last '/'. It is passed through getUnsignedString,
                // and spaces become underscores, so "My Photo.jpg" ends as "My_Photo.jpg" if
                // getUnsignedString leaves it unchanged.
                String fileName = file.substring(file.lastIndexOf('/') + 1);
                fileName = MyUtils.getUnsignedString(fileName).replace(" ", "_");
                // The blob name is derived from project id, task id and file name. The link stored
                // with the server is the same name under "attach/".
                String blobName = MyUtils.azureCreateAttachLink(taskModel.getProjectId(), taskModel.getTaskId(),
                        fileName);
                String link = "attach/" + blobName;
                // Asks the server for a SAS URL for this blob name. A null reply or an empty link
                // skips the upload, and the null result is reported as a connection failure.
                ReturnResult result = services.GetAzureBlobSAS(blobName, 1);
                if (result != null) {
                    String sasLink = (String) result.getData();
                    if (!TextUtils.isEmpty(sasLink)) {
                        try {
                            CloudBlockBlob blob = new CloudBlockBlob(new StorageUri(URI.create(sasLink)));
                            blob.openOutputStream();
                            File f = new File(file);
                            FileInputStream inputStream = new FileInputStream(f);
                            // Streams the whole file, passing its length so the library knows the
                            // blob size.
                            blob.upload(inputStream, f.length());
                            // The content type is set after the upload: image/jpeg for image paths
                            // and application/octet-stream otherwise. It is then pushed with
                            // uploadProperties.
                            if (MyUtils.isImageUrl(file)) {
                                blob.getProperties().setContentType("image/jpeg");
                                blob.uploadProperties();
                            } else {
                                blob.getProperties().setContentType("application/octet-stream");
                                blob.uploadProperties();
                            }
                            // The file is only registered with the server after the upload
                            // succeeded. Any exception above leaves addResult null, which onPostExecute
                            // reports as a connection failure.
                            addResult = services.AddCloudStorageFile(taskModel.getProjectId(), taskModel.getTaskId(), userId,
                                    fileName, link, 4);
                        } catch (StorageException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            return addResult;
        }

        @Override
        protected void onPostExecute(ReturnResult result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (result != null) {
                if (result.getErrorCode() == 0) {
                    MyUtils.showToast(context, R.string.upload_success);
                    TaskAttachFileModel file = (TaskAttachFileModel) result.getData();
                    // The new file goes first. createAttachFileList may then drop it from
                    // attachFiles if its link fails pullCheckLinksImage.
                    attachFiles.add(0, file);
                    createAttachFileList();
                } else {
                    Toast.makeText(context, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.khong_the_lien_lac_voi_may_chu),
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Asks for confirmation. Only the OK button goes on to deleteFile; cancel just closes the
     * dialog.
     */
    private void confirmDeleteAttachFile(final TaskAttachFileModel file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.notify));
        builder.setMessage(getResources().getString(R.string.file_delete_notify));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                deleteFile(file);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Deletes only when online, and only when no earlier DeleteFileTask is still running.
     */
    private void deleteFile(TaskAttachFileModel file) {
        if (MyUtils.checkInternetConnection(context)) {
            if (deleteFileTask == null) {
                deleteFileTask = new DeleteFileTask();
                deleteFileTask.execute(file);
            } else if (deleteFileTask.getStatus() == AsyncTask.Status.FINISHED) {
                deleteFileTask = new DeleteFileTask();
                deleteFileTask.execute(file);
            }
        } else {
            MyUtils.showThongBao(context);
        }
    }

    /**
     * Removes one attachment on the server for the current user and task. On success it drops the
     * attachment from attachFiles and redraws the strip.
     */
    private class DeleteFileTask extends AsyncTask<TaskAttachFileModel, Void, ReturnResult> {
        ProgressDialog dialog;
        TaskAttachFileModel file;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(context, "", "");
        }

        @Override
        protected ReturnResult doInBackground(TaskAttachFileModel... params) {
            // Kept in a field so onPostExecute can remove the same object from attachFiles.
            file = params[0];
            return services.RemoveAttachFile(file.getFileId(), userId, taskModel.getTaskId());
        }

        @Override
        protected void onPostExecute(ReturnResult result) {
            super.onPostExecute(result);
            dialog.dismiss();
            if (result != null) {
                if (result.getErrorCode() == 0) {
                    MyUtils.showToast(context, R.string.delete_success);
                    attachFiles.remove(file);
                    createAttachFileList();
                } else {
                    Toast.makeText(context, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.khong_the_lien_lac_voi_may_chu),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Wraps a YouTube video id in a centered embed iframe placed after a line break.
     */
    private String htmlYoutubeFunction(String youtubeId) {
        return "<br> <p style=\"text-align:center; max-width:100%;\"><iframe src=\"https://www.youtube.com/embed/"
                + youtubeId
                + "\" frameborder=\"0\" allowfullscreen></iframe></p>";
    }

    /**
     * Wraps an image URL in a centered img tag; max-width 100% scales it down to the WebView
     * width.
     */
    private String htmlImageFunction(String urlImage) {
        return "<p style=\"text-align:center\"><img src=\"" + urlImage +
                "\" style=\"max-width:100%;\"></p>";
    }

    /**
     * Wraps an MP3 URL in a centered audio element with controls.
     */
    private String htmlMp3Function(String urlMp3) {
        return "<p style=\"text-align:center; max-width:100%;\"><audio controls><source src=\"" + urlMp3
                + "\" type=\"audio/mpeg\"></audio></p>";
    }

    /**
     * Wraps an MP4 URL in a centered video element with controls.
     */
    private String htmlMp4Function(String urlMp4) {
        return "<p style=\"text-align:center; max-width:100%;\"><video controls><source src=\"" + urlMp4
                + "\" type=\"video/mp4\"></video></p>";
    }

    /**
     * The receiver re-reads the stored user whenever REFRESH_TASK_UI is broadcast. It shows the
     * comment bar with the new userId when a user is found, and the login prompt otherwise.
     */
    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(REFRESH_TASK_UI)) {
                    user = MyUtils.getUserModelFromFile(context);
                    if (user != null) {
                        userId = user.getUserId();
                        linearBottom.setVisibility(View.VISIBLE);
                        txtLogin.setVisibility(View.GONE);
                    } else {
                        linearBottom.setVisibility(View.GONE);
                        txtLogin.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        registerReceiver(receiver, new IntentFilter(REFRESH_TASK_UI));
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate.
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    /**
     * Loads the task, builds the WebView HTML from its name and description, shows the cover and
     * fills both lists. With a null result or a nonzero error code, nothing on screen changes.
     */
    public class GetTaskDetail extends AsyncTask<Long, Void, ReturnResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Spins the progress wheel while the request runs; a successful load stops it and
            // reveals the scroll view.
            progressBarDetailBlog.spin();
            progressBarDetailBlog.setVisibility(View.VISIBLE);
        }

        @Override
        protected ReturnResult doInBackground(Long... longs) {
            return ws.getGetTaskDetail(longs[0]);

        }

        @Override
        protected void onPostExecute(ReturnResult returnResult) {
            super.onPostExecute(returnResult);
            if (returnResult != null) {
                if (returnResult.getErrorCode() == 0) {
                    taskModel = (TaskModel) returnResult.getData();
                    // The description is HTML-encoded first, so markup typed by users shows as
                    // text. Only the tags inserted below for links are live.
                    String strDescription = TextUtils.htmlEncode(taskModel.getDescription());
                    attachFiles = taskModel.getAttachFiles();
                    comments = taskModel.getComments();
                    htmlConTent += "<h2 style=\"color:#E65100;text-align:center;\">"
                            + TextUtils.htmlEncode(taskModel.getTaskName()) + "</h2>";
                    txtTitleTask.setText(taskModel.getTaskName());
                    // The cover takes the cached image height divided by 3.5 and truncated, so
                    // 1920 gives 548.
                    int heightCover = (int) (sp.getInt(Cache.HEIGHT_HINH, 0) / 3.5);
                    Log.e("heightCover", heightCover + "");
                    // The cover area is sized, tinted with the task's cover color and loaded only
                    // when a cover URL exists.
                    if (!TextUtils.isEmpty(taskModel.getCoverUrl())) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, heightCover);
                        relaImgCover.setLayoutParams(params);
                        relaImgCover.setBackgroundColor(Color.parseColor(taskModel.getCoverColor()));
                        // Glide caches the image on disk but skips the memory cache, loads it at
                        // its original size, and falls back to the launcher icon on error.
                        Glide
                                .with(context)
                                .load(taskModel.getCoverUrl()) // image url
                                .error(R.drawable.ic_launcher)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .into(imgConverTask);
                    }

                    // All four link scans run on the encoded description, before any replacement
                    // changes it.
                    ArrayList<String> arrLinkDescription = Blog_Util.pullLinks(strDescription);
                    ArrayList<String> arrLinkImageDescription = Blog_Util.pullLinksImage(strDescription);
                    ArrayList<String> arrLinkMp3Description = Blog_Util.pullLinksMp3(strDescription);
                    ArrayList<String> arrLinkMp4Description = Blog_Util.pullLinksMp4(strDescription);
                    String urlYoutube, urlImage, urlMp3, urlMp4;

                    if (arrLinkDescription.size() > 0) {
                        for (int i = 0; i < arrLinkDescription.size(); i++) {
                            if (!TextUtils.isEmpty(Blog_Util.extractYoutubeId2(arrLinkDescription.get(i)))) {
                                urlYoutube = "https://" + arrLinkDescription.get(i);
                                strDescription = strDescription.replace(urlYoutube,
                                        htmlYoutubeFunction(Utilities.extractYoutubeId(urlYoutube)));
                            }
                        }
                    }
                    if (arrLinkImageDescription.size() > 0) {
                        // The first image URL is replaced everywhere it occurs.
                        urlImage = arrLinkImageDescription.get(0);
                        strDescription = strDescription
                                .replace(urlImage, htmlImageFunction(urlImage));
                        for (int i = 1; i < arrLinkImageDescription.size(); i++) {
                            String urlImagei = arrLinkImageDescription.get(i);
                            // String.replace has already changed every occurrence of the first
                            // URL. Skipping an equal later entry stops its inserted tag's src from
                            // being wrapped again.
                            if (!urlImage.equals(urlImagei))
                                strDescription = strDescription.replace(urlImagei,
                                        htmlImageFunction(urlImagei));
                        }
                    }
                    if (arrLinkMp3Description.size() > 0) {
                        // MP3 links follow the same first-then-different-ones pattern as images.
                        urlMp3 = arrLinkMp3Description.get(0);
                        strDescription = strDescription.replace(urlMp3, htmlMp3Function(urlMp3));
                        for (int i = 1; i < arrLinkMp3Description.size(); i++) {
                            String urlMp3i = arrLinkMp3Description.get(i);
                            if (!urlMp3.equals(urlMp3i))
                                strDescription = strDescription.replace(urlMp3i, htmlMp3Function(urlMp3i));
                        }
                    }
                    if (arrLinkMp4Description.size() > 0) {
                        // MP4 links follow the same pattern again.
                        urlMp4 = arrLinkMp4Description.get(0);
                        strDescription = strDescription.replace(urlMp4, htmlMp4Function(urlMp4));
                        for (int i = 1; i < arrLinkMp4Description.size(); i++) {
                            String urlMp4i = arrLinkMp4Description.get(i);
                            if (!urlMp4.equals(urlMp4i))
                                strDescription = strDescription.replace(urlMp4i, htmlMp4Function(urlMp4i));
                        }
                    }
                    progressBarDetailBlog.stopSpinning();
                    progressBarDetailBlog.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    // Newlines become br tags inside one justified paragraph, and the footer
                    // closes the document.
                    htmlConTent += "<p style=\"color:#37474F;text-align: justify; font-family: \"Times New Roman\", Georgia, Serif; font-size:18px;line-height: 2.0;\">"
                            + strDescription.replace("\n", "<br />") + "\t"
                            + "</p>" + htmlFooter;
                    webView = (WebView) findViewById(R.id.webView);
                    // Returning false lets the WebView open tapped links itself instead of handing
                    // them to another app.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return false;
                        }
                    });
                    // The WebView should not resize to scroll on its own inside the outer
                    // ScrollView; the scroll listener repeats this setting.
                    webView.setScrollContainer(false);
                    webView.getSettings().setJavaScriptEnabled(true);
                    // JavaScript is enabled above so the embedded players can run. The content is
                    // given as is, so a '#' in a colour style does not end it.
                    webView.loadDataWithBaseURL(null, htmlConTent, "text/html; charset=utf-8", "UTF-8", null);
                    // Both lists are built only now, after the task's lists have replaced the
                    // empty ones.
                    createAttachFileList();
                    createCommentList();
                }
            }
        }
    }

}
