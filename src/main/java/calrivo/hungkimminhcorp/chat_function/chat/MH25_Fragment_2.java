/*
 * Shows the project's members as a contact list with search, favourites and online status, ordered
 * favourites first, then online, then offline. onCreate registers one broadcast receiver and the
 * socket listeners. onCreateView binds the views, wires up search and the floating menu, and
 * starts GetFriendList, which fetches favourites and members in the background and then replaces,
 * reorders and marks the list on the UI thread. The static lists users, filterUsers, listFavourit
 * and userIds are shared by the adapter, the filter, the receiver and the socket callbacks, and
 * reOrderUserOnline rebuilds both users and filterUsers. onDestroy detaches the listeners, cancels
 * a running fetch and empties these lists.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Utilities;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserOnOffline;
import calrivo.hungkimminhcorp.chat_function.chat.objects.WorkspaceMemberModel;
import calrivo.hungkimminhcorp.chat_function.font.RobotoTextView;
import calrivo.hungkimminhcorp.chat_function.utils.GlideCircleTransform;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;

/**
 * Needs onAttach to run before onCreate, because onCreate reads context to set the soft input
 * mode, load the user and register the receiver.
 */
public class MH25_Fragment_2 extends Fragment {
    @Bind(R.id.listView1)
    ListView lv;
    @Bind(R.id.searchView)
    SearchView searchView;
    @Bind(R.id.imageView1)
    ImageView imgBack;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeLayout;
    @Bind(R.id.linearSearch)
    LinearLayout linearSearch;
    @Bind(R.id.loading_progress)
    SmoothProgressBar progress_loading;
    @Bind(R.id.txtEmpty)
    TextView txtEmpty;

    @Bind(R.id.floatingMenu)
    FloatingActionMenu fMenu;
    @Bind(R.id.menu_item_1)
    FloatingActionButton btnAddMember;
    @Bind(R.id.menu_item_2)
    FloatingActionButton btnSearch;

    private Activity context;

    private TextView txtSearch;
    private ImageView imgSearchIcon;
    private ImageView imgSearchClose;

    private UserAdapter userAdapter;

    /**
     * The signed-in user, loaded in onCreate. Its id is removed from the fetched members, counted
     * as online and sent with favourite updates.
     */
    private static UserModel user;
    private SharedPreferences sp;

    private WebServices_MyXteam services;
    /**
     * Set to the tapped member's user id even when a missing connection stops the chat screen from
     * opening.
     */
    public static long roomIdSelected = 0;

    /**
     * registerReceiver appends the package name to each of these action strings, so senders must
     * read the field's value after onCreate rather than use the literal text.
     */
    public static String ACTION_SEARCH = "ACTION_SEARCH_" + MH25_Fragment_2.class.getSimpleName();
    public static String ACTION_ADD_CONTACT = "ACTION_ADD_CONTACT";
    public static String ACTION_REFRESH_FRAGMENT_2_WHEN_HAVE_INTERNET = "ACTION_REFRESH_FRAGMENT_2_WHEN_HAVE_INTERNET";
    public static String ACTION_RESTORE_SEARCH_VIEW_STATE = "ACTION_RESTORE_SEARCH_VIEW_STATE_2";
    public static String ACTION_REFRESH_USERS_ONLINE = "ACTION_REFRESH_USERS_ONLINE";

    /**
     * Full member list in favourite, online, offline order. The filter searches this list, while
     * clicks and rows read filterUsers.
     */
    public static ArrayList<ProjectMemberModel> users = new ArrayList<ProjectMemberModel>();
    /**
     * Rows the adapter shows: the filtered result while a query is typed, otherwise the same
     * members as users.
     */
    private static ArrayList<ProjectMemberModel> filterUsers = new ArrayList<ProjectMemberModel>();
    /**
     * User ids marked as favourites. Reloaded from file after each successful fetch and toggled by
     * the star icon in a row.
     */
    private static ArrayList<Long> listFavourit = new ArrayList<Long>();

    /**
     * Ids of online users. Set from the stored online list, then grown by socket connect events
     * and shrunk by disconnect events.
     */
    private static ArrayList<Long> userIds = new ArrayList<Long>();
    private BroadcastReceiver receiver;

    /**
     * getFriendList() only starts a new task when there is no task yet or the last one has
     * finished, so one fetch runs at a time.
     */
    private GetFriendList getFriendList;

    /**
     * Static so that the adapter's getView can inflate rows with the inflater taken in onCreate.
     */
    private static LayoutInflater inflater;
    private static GsonBuilder gsonb;
    private static Gson gson;
    private static JsonParser parser;

    /**
     * Taken from SocketManager when the fragment is constructed; initOn adds listeners to it and
     * connects it if it is not connected.
     */
    private Socket mSocket = SocketManager.mSocket;
    private boolean isRefreshing = false;

    public static MH25_Fragment_2 newInstance() {
        return new MH25_Fragment_2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and relies on context from onAttach. Resize mode lets the
        // layout shrink above the keyboard while searching.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.onCreate(savedInstanceState);
        user = MyUtils.getUserModelFromFile(context);
        // The receiver lives from onCreate until onDestroy, outliving any single view created in
        // onCreateView.
        this.registerReceiver();
        services = new WebServices_MyXteam(context);
        sp = context.getSharedPreferences("MyFileRef", Activity.MODE_PRIVATE);

        inflater = getLayoutInflater(savedInstanceState);
        gsonb = new GsonBuilder();
        gson = gsonb.create();
        parser = new JsonParser();

        initOn();//Kết nối socket io
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes only the two listeners added in initOn; the socket itself stays connected.
        initOff();

        if (receiver != null) {
            try {
                if (context != null) {
                    // Wrapped in try because unregistering a receiver that is not registered
                    // throws IllegalArgumentException.
                    context.unregisterReceiver(receiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With cancel(true), onPostExecute is skipped and onCancelled runs instead.
        if (getFriendList != null && getFriendList.getStatus() != AsyncTask.Status.FINISHED) {
            getFriendList.cancel(true);
        }

        // The lists are static, so they are emptied here to keep a later instance from starting
        // with this one's data.
        users.clear();
        filterUsers.clear();
        listFavourit.clear();
        userIds.clear();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before onCreate runs; every later use of context depends on it.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chat_mh25_fragment_2, container, false);
        // Must run before any @Bind field is used below.
        ButterKnife.bind(this, rootView);

        ViewCompat.setElevation(rootView, 50.0F);

        initSearchView();
        fMenu.setClosedOnTouchOutside(true);

        // Emptied so a recreated view starts empty until the fetch finishes.
        users.clear();
        filterUsers.clear();

        userAdapter = new UserAdapter();
        // txtEmpty shows whenever the adapter reports zero rows, including while the first fetch
        // is still running.
        lv.setEmptyView(txtEmpty);
        lv.setAdapter(userAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads filterUsers, the list the adapter shows, so the position matches the
                // tapped row even while a search filter is active.
                ProjectMemberModel user = filterUsers.get(position);
                roomIdSelected = user.getUserId();
                if (Utilities.checkInternetConnection(context)) {
                    Intent intent = new Intent(context, MH21_Chat_Group_And_User_Activity.class);
                    // The whole member goes into the PROJECT_MEMBER_MODEL extra, so
                    // ProjectMemberModel has to stay Serializable.
                    intent.putExtra("PROJECT_MEMBER_MODEL", user);
                    startActivity(intent);
                } else {
                    MyUtils.showThongBao(context);
                }
            }
        });

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Top edge of the first visible child, or 0 when no child is laid out. A negative
                // value means the first row is partly scrolled off.
                int topRowVerticalPosition =
                        (lv == null || lv.getChildCount() == 0) ?
                                0 : lv.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only at the very top, so a downward swipe inside the
                // list scrolls it instead. Example: firstVisibleItem 0 with a top of -12 disables
                // refreshing.
                swipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        final Handler handler = new Handler();
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts a fetch only when there is a connection and no fetch is running;
                // otherwise the spinner is cleared by the timer below.
                getFriendList();

                // Stops the spinner 3000 ms after the pull, whether or not a fetch started.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // In case refresh fails
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                    }
                }, 3000);
            }
        });

        // First load when the view is created; without a connection nothing happens.
        getFriendList();
        btnAddMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MH07_Members_Activity.class);
                startActivity(intent);

                fMenu.close(false);
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through a broadcast so that the receiver's ACTION_SEARCH branch opens the
                // search bar. By now the field already carries the package suffix.
                context.sendBroadcast(new Intent(ACTION_SEARCH));
                fMenu.close(false);
            }
        });
        return rootView;
    }

    private void getFriendList() {
        if (MyUtils.checkInternetConnection(context)) {
            // An AsyncTask can run only once, so a finished task is replaced. A task that is still
            // pending or running is left alone, and this call does nothing.
            if (getFriendList == null) {
                getFriendList = new GetFriendList();
                getFriendList.execute();
            } else {
                if (getFriendList.getStatus() == AsyncTask.Status.FINISHED) {
                    getFriendList = new GetFriendList();
                    getFriendList.execute();
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void initSearchView() {
        // The back arrow stays hidden until the search field gets focus.
        imgBack.setVisibility(View.GONE);

        // Looks up the SearchView's own child views by their ids, to recolor the text and to
        // control the clear button.
        txtSearch = (TextView) searchView.findViewById(R.id.search_src_text);
        txtSearch.setTextColor(Color.WHITE);

        imgSearchIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);

        imgSearchClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
        imgSearchClose.setVisibility(View.GONE);
        imgSearchClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears both the field and the query. The resulting empty text change hides the
                // button and resets the filter.
                txtSearch.setText("");
                searchView.setQuery("", false);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                imgSearchClose.setVisibility(View.VISIBLE);
                if (userAdapter != null)
                    userAdapter.getFilter().filter(query);
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The clear button shows only while there is text. Every change, including
                // clearing, runs the filter again.
                if (TextUtils.isEmpty(newText)) {
                    imgSearchClose.setVisibility(View.GONE);
                } else {
                    imgSearchClose.setVisibility(View.VISIBLE);
                }
                if (userAdapter != null)
                    userAdapter.getFilter().filter(newText);
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                // Closing the search view shows the clear button again and hides the back arrow.
                imgSearchClose.setVisibility(View.VISIBLE);
                imgBack.setVisibility(View.GONE);
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Any focus change, gained or lost, shows the back arrow; it is hidden again by
                // imgBackClick or by closing.
                imgBack.setVisibility(View.VISIBLE);
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Search opened through its icon starts with an empty field, so the clear button
                // is hidden.
                imgSearchClose.setVisibility(View.GONE);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBackClick();
            }
        });
    }

    private void imgBackClick() {
        // The change to empty text runs the filter with no text, which restores the full ordered
        // list through reOrderUserOnline.
        searchView.setQuery("", true);
        searchView.onActionViewCollapsed();
        imgBack.setVisibility(View.GONE);
        // Undoes what the ACTION_SEARCH broadcast did: hides the bar and turns pull-to-refresh
        // back on.
        linearSearch.setVisibility(View.GONE);
        swipeLayout.setEnabled(true);
    }

    /**
     * Linear scan of the full users list rather than filterUsers, so a member hidden by the
     * current search still counts as present.
     */
    private boolean isExistMember(long userId) {
        boolean isExists = false;
        for (int i = 0; i < users.size(); i++) {
            ProjectMemberModel user = users.get(i);
            if (user.getUserId() == userId) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    private void registerReceiver() {
        // Appends the package name to each static action string, so the names differ for each
        // installed package; senders must read these fields afterwards.
        ACTION_SEARCH += context.getPackageName();
        ACTION_ADD_CONTACT += context.getPackageName();
        ACTION_REFRESH_FRAGMENT_2_WHEN_HAVE_INTERNET += context.getPackageName();
        ACTION_RESTORE_SEARCH_VIEW_STATE += context.getPackageName();
        ACTION_REFRESH_USERS_ONLINE += context.getPackageName();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle b = intent.getExtras();
                if (intent.getAction().equals(ACTION_ADD_CONTACT)) {
                    if (b != null) {
                        // A contact can arrive as a WorkspaceMemberModel under MODEL, copied field
                        // by field into a ProjectMemberModel, or directly under
                        // PROJECT_MEMBER_MODEL. Both extras are checked in the same broadcast.
                        WorkspaceMemberModel model = (WorkspaceMemberModel) b.getSerializable("MODEL");
                        if (model != null) {
                            boolean isExists = MH25_Fragment_2.this.isExistMember(model.getUserId());
                            if (!isExists) {
                                ProjectMemberModel p = new ProjectMemberModel();
                                p.setFaceBookId(model.getFacebookId());
                                p.setAvatar(model.getAvatar());
                                p.setEmail(model.getEmail());
                                p.setGoolgePlusId(model.getGooglePlusId());
                                p.setUserId(model.getUserId());
                                p.setUserName(model.getUserName());
                                // New contacts go to the top of both lists without reordering; the
                                // next reOrderUserOnline moves them into the favourite, online or
                                // offline group.
                                users.add(0, p);

                                // contains compares with equals. The adapter is refreshed only
                                // when the row was actually added to filterUsers.
                                if (!filterUsers.contains(p)) {
                                    filterUsers.add(0, p);
                                    userAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        ProjectMemberModel member = (ProjectMemberModel) b.getSerializable("PROJECT_MEMBER_MODEL");
                        if (member != null) {
                            boolean isExists = MH25_Fragment_2.this.isExistMember(member.getUserId());
                            if (!isExists) {
                                users.add(0, member);
                                if (!filterUsers.contains(member)) {
                                    filterUsers.add(0, member);
                                    userAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
                if (intent.getAction().equals(ACTION_REFRESH_FRAGMENT_2_WHEN_HAVE_INTERNET)) {
                    getFriendList();
                }
                if (intent.getAction().equals(ACTION_REFRESH_USERS_ONLINE)) {

                }
                if (intent.getAction().equals(ACTION_RESTORE_SEARCH_VIEW_STATE)) {
                    // Closes search the same way as tapping the back arrow.
                    imgBackClick();
                }
                if (intent.getAction().equals(ACTION_SEARCH)) {
                    // Shows the search bar and disables pull-to-refresh until imgBackClick turns
                    // it on again.
                    linearSearch.setVisibility(View.VISIBLE);
                    swipeLayout.setEnabled(false);
                    searchView.onActionViewExpanded();
                }
            }
        };

        // Registered once per action, each with its own filter; the single unregisterReceiver call
        // in onDestroy removes all five registrations.
        context.registerReceiver(receiver, new IntentFilter(ACTION_ADD_CONTACT));
        context.registerReceiver(receiver, new IntentFilter(ACTION_REFRESH_FRAGMENT_2_WHEN_HAVE_INTERNET));
        context.registerReceiver(receiver, new IntentFilter(ACTION_RESTORE_SEARCH_VIEW_STATE));
        context.registerReceiver(receiver, new IntentFilter(ACTION_REFRESH_USERS_ONLINE));
        context.registerReceiver(receiver, new IntentFilter(ACTION_SEARCH));
    }

    private void initOn() {
        // Listeners are added before connecting, so events that follow the connect reach them.
        if (mSocket != null) {
            mSocket.on("user connected", userConnected);
            mSocket.on("user disconnected", userDisconnected);

            if (mSocket != null && !mSocket.connected())
                mSocket.connect();
        }
    }

    private void initOff() {
        if (mSocket != null) {
            // Passing the same listener instances removes only this fragment's handlers, leaving
            // any other listeners on the shared socket in place.
            mSocket.off("user connected", userConnected);
            mSocket.off("user disconnected", userDisconnected);
        }
    }

    private Emitter.Listener onlineUser = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (context != null) {
                context.runOnUiThread(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        try {
                            // Keeps the text from the first [ through the first ], so only the
                            // first array in the payload is parsed. Example: {"ids":[4,9]} becomes
                            // [4,9].
                            String s = args[0].toString();
                            int startPos = s.indexOf("[");
                            int endPos = s.indexOf("]") + 1;
                            s = s.substring(startPos, endPos);

                            //Biến chuỗi json dạng mảng thành đối tượng JsonArray
                            JsonArray obj = (JsonArray) parser.parse(s);
                            //Chuyển đối tượng JsonArray thành ArrayList có kiểu xác định
                            Type collectionType = new TypeToken<List<Long>>() {
                            }.getType();
                            userIds = gson.fromJson(obj, collectionType);
                            // The signed-in user is always counted as online.
                            userIds.add(user.getUserId());

                            reOrderUserOnline();
                            if (users.size() > 0) {
                                // filterUsers is replaced with a fresh copy only when there are
                                // members.
                                filterUsers = (ArrayList<ProjectMemberModel>) users.clone();
                                userAdapter.notifyDataSetChanged();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };
    private Emitter.Listener userConnected = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Socket callbacks arrive off the UI thread, so the list changes and the adapter
            // refresh are posted with runOnUiThread. Nothing happens while context is null.
            if (context != null) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //Biến chuỗi json dạng đối tượng thành JsonObject
                            JsonObject obj = (JsonObject) parser.parse(args[0].toString());
                            //biến JsonObject thành đối tượng UserOnOffline
                            UserOnOffline m = gson.fromJson(obj, UserOnOffline.class);
                            if (m != null) {
                                userIds.add(m.getUserId());
                                // Moves the matching member to the front of users only. Rows come
                                // from filterUsers, so this refresh updates the online icons, and
                                // the new order shows after the next reOrderUserOnline.
                                for (int i = 0; i < users.size(); i++) {
                                    ProjectMemberModel user = users.get(i);
                                    if (user.getUserId() == m.getUserId()) {
                                        users.remove(i);
                                        users.add(0, user);
                                    }
                                }

                                userAdapter.notifyDataSetChanged();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };


    private Emitter.Listener userDisconnected = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (context != null) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JsonObject obj = (JsonObject) parser.parse(args[0].toString());
                            UserOnOffline m = gson.fromJson(obj, UserOnOffline.class);
                            if (m != null) {
                                // Long.valueOf selects the remove(Object) overload, so the id is
                                // removed by value, not used as an index.
                                userIds.remove(Long.valueOf(m.getUserId()));

                                for (int i = 0; i < users.size(); i++) {
                                    ProjectMemberModel user = users.get(i);
                                    if (user.getUserId() == m.getUserId()) {
                                        // Moves the member to the end of users. Example: [a,b,c]
                                        // with b disconnecting becomes [a,c,b]; the loop then
                                        // reaches b again at the end, where moving it changes
                                        // nothing.
                                        users.remove(i);
                                        users.add(user);
                                    }
                                }

                                userAdapter.notifyDataSetChanged();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    /**
     * Rebuilds userIds from the first bracketed array in the online-user JSON stored on file, then
     * reorders and refreshes the list. An empty string only shows a debug toast.
     */
    private void setUserOnline() {
        String s = MyUtils.getJsonUserOnlineFromFile(context);
        if (!TextUtils.isEmpty(s)) {
            try {
                //Cắt nhỏ thông tin theo khoảng trả về là 1 mảng user
                int startPos = s.indexOf("[");
                int endPos = s.indexOf("]") + 1;
                s = s.substring(startPos, endPos);

                JsonArray obj = (JsonArray) parser.parse(s);
                //Chuyển đối tượng JsonArray thành ArrayList có kiểu xác định
                Type collectionType = new TypeToken<List<Long>>() {
                }.getType();
                userIds = gson.fromJson(obj, collectionType);
                // The signed-in user is counted as online here as well.
                userIds.add(user.getUserId());

                reOrderUserOnline();
                userAdapter.notifyDataSetChanged();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyUtils.showToastDebug(context, "Json user online empty");
        }
    }

    /**
     * Stable three-way split of users: favourites, then online non-favourites, then the rest, each
     * group keeping its previous relative order. filterUsers is then refilled with the same rows.
     * Example: users [a,b,c,d], favourites {c} and online {a,c} give [c,a,b,d]. When users is
     * empty nothing changes, and filterUsers keeps its rows.
     */
    private static void reOrderUserOnline() {
        if (users.size() > 0) {
            ArrayList<ProjectMemberModel> listFavorie = new ArrayList<>();
            ArrayList<ProjectMemberModel> listOnline = new ArrayList<>();
            ArrayList<ProjectMemberModel> listOffline = new ArrayList<>();

            for (int i = 0; i < users.size(); i++) {
                ProjectMemberModel user = users.get(i);
                if (listFavourit.contains(user.getUserId()))
                    listFavorie.add(user);
            }

            for (int i = 0; i < users.size(); i++) {
                ProjectMemberModel user = users.get(i);
                // Excluding favourites keeps each member in exactly one of the three groups.
                if (userIds.contains(user.getUserId()) && !listFavorie.contains(user))
                    listOnline.add(user);
            }

            for (int i = 0; i < users.size(); i++) {
                ProjectMemberModel user = users.get(i);
                if (!userIds.contains(user.getUserId()) && !listFavorie.contains(user))
                    listOffline.add(user);
            }

            // users is cleared and refilled in place rather than replaced, so every holder of this
            // list object sees the new order.
            users.clear();
            users.addAll(listFavorie);
            users.addAll(listOnline);
            users.addAll(listOffline);

            filterUsers.clear();
            filterUsers.addAll(users);
        }
    }

    /**
     * Fetches favourites, then members, in the background. onPreExecute and onPostExecute run on
     * the UI thread and update the bound views.
     */
    private class GetFriendList extends AsyncTask<Void, String, ReturnResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected ReturnResult doInBackground(Void... params) {
            try {
                // Favourite ids are written to file here and read back in onPostExecute. An empty
                // favourite list is not written, so the file keeps its earlier ids.
                ReturnResult favorite = services.GetContactFavorite(user.getUserId());
                if (favorite != null && favorite.getData() != null) {
                    ArrayList<Long> ids = new ArrayList<>();
                    ArrayList<ProjectMemberModel> list = (ArrayList<ProjectMemberModel>) favorite.getData();
                    for (int i = 0; i < list.size(); i++) {
                        ids.add(list.get(i).getUserId());
                    }
                    if (ids.size() > 0) {
                        MyUtils.writeUserIdFavouritToFile(ids, context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The member request runs even when the favourite request failed; its failure is only
            // logged.
            return services.GetProjectMember(Config.PROJECT_ID.intValue(), user.getUserId(), true);
        }

        @Override
        protected void onPostExecute(ReturnResult result) {
            super.onPostExecute(result);
            try {
                progress_loading.setVisibility(View.GONE);
                // A null result or a cancelled task only shows a toast; the spinner is still
                // stopped below.
                if (result == null || isCancelled()) {
                    Toast.makeText(context, getResources().getString(R.string.khong_the_lien_lac_voi_may_chu), Toast.LENGTH_SHORT).show();
                } else {
                    if (result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
                        // Read back from the file written in doInBackground, so a failed favourite
                        // request leaves the previously stored ids in use.
                        listFavourit = MyUtils.getUserIdFavouritFromFile(context);

                        ArrayList<ProjectMemberModel> data = (ArrayList<ProjectMemberModel>) result.getData();
                        if (data.size() > 0) {
                            //Remove my contact
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getUserId() == user.getUserId()) {
                                    data.remove(i);
                                    break;
                                }
                            }

                            users.clear();
                            // users now refers to a new list, so the clear above affected only the
                            // old one. reOrderUserOnline then sorts it using the ids already in
                            // userIds.
                            users = (ArrayList<ProjectMemberModel>) data.clone();
                            reOrderUserOnline();

                            // When the signed-in user was the only member, users is empty and
                            // filterUsers keeps its previous rows.
                            if (users.size() > 0) {
                                filterUsers.clear();
                                filterUsers = (ArrayList<ProjectMemberModel>) users.clone();
                                userAdapter.notifyDataSetChanged();

                                // A copy: setUserOnline() below reorders users meanwhile.
                                final ArrayList<ProjectMemberModel> contacts = (ArrayList<ProjectMemberModel>) users.clone();
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        MyUtils.writeContactsToFile(contacts);
                                        return null;
                                    }
                                }.execute();
                            }
                        }
                    } else {
                        Toast.makeText(context, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Stops the pull spinner on every path that reaches this line, whether the fetch
                // succeeded or failed.
                swipeLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the try, even when the view updates above threw, and reorders the list
            // again with the stored online ids.
            setUserOnline();
        }
    }

    /**
     * Renders filterUsers. getItemId returns the position, so an id follows the position rather
     * than the member when rows are reordered.
     */
    private class UserAdapter extends BaseAdapter implements Filterable {
        private ValueFilter valueFilter;
        /**
         * Avatar size in pixels, read once when the adapter is created and used to size the Glide
         * loads.
         */
        private int size = getResources().getDimensionPixelSize(R.dimen.avatar_size);

        public UserAdapter() {
            // Creates the filter up front, so the search listeners reuse one ValueFilter instance.
            getFilter();
        }

        @Override
        public int getCount() {
            return filterUsers != null ? filterUsers.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return filterUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the view's tag, and a row is inflated only when
            // convertView is null. Each bind resets the text, icons and listeners, so nothing
            // carries over from the previous member.
            UserHolder holder = null;
            if (convertView == null) {
                holder = new UserHolder();
                convertView = inflater.inflate(R.layout.chat_mh25_fragment_2_row, null);

                holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.imgOnline = (ImageView) convertView.findViewById(R.id.imageView2);
                holder.imgFavorite = (ImageView) convertView.findViewById(R.id.imageView3);
                holder.imgSend = (ImageView) convertView.findViewById(R.id.imageView4);

                holder.txtUserName = (RobotoTextView) convertView.findViewById(R.id.textView1);
                holder.txtEmail = (RobotoTextView) convertView.findViewById(R.id.textView2);

                convertView.setTag(holder);
            } else {
                holder = (UserHolder) convertView.getTag();
            }
            // Guards against a position beyond filterUsers; in that case the recycled view is
            // returned unchanged.
            if (position < getCount()) {
                final ProjectMemberModel user = filterUsers.get(position);
                if (user != null) {
                    holder.txtUserName.setText(user.getUserName());
                    holder.txtEmail.setText(user.getEmail());

                    String avatar = user.getAvatar();
                    // Glide loads the avatar at avatar_size, cropped into a circle, and shows
                    // ic_user_2 while it loads.
                    Glide.with(context)
                            .load(avatar)
                            .override(size, size)
                            .fitCenter()
                            .placeholder(R.drawable.ic_user_2)
                            .crossFade()
                            .transform(new GlideCircleTransform(context))
                            .into(holder.imgAvatar);
                    if (userIds.contains(user.getUserId())) {
                        holder.imgOnline.setImageResource(R.drawable.ic_online);
                    } else {
                        holder.imgOnline.setImageResource(R.drawable.ic_offline);
                    }


                    // Captured as final for the click listener, which runs after getView has
                    // returned.
                    final long userId = user.getUserId();
                    if (listFavourit.contains(userId)) {
                        holder.imgFavorite.setImageResource(R.drawable.ic_star_like);
                    } else {
                        holder.imgFavorite.setImageResource(R.drawable.ic_star_unlike);
                    }
                    holder.imgFavorite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removing the star takes the id out by value, and the row stays where
                            // it is until the next reorder. Adding the star moves the row to the
                            // top of filterUsers.
                            if (listFavourit.contains(userId)) {
                                listFavourit.remove(Long.valueOf(userId));
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        // Without a connection the server update is skipped, but
                                        // the local list and the file still change.
                                        if (MyUtils.checkInternetConnection(context))
                                            services.UpdateContactFavorite(MH25_Fragment_2.user.getUserId(), userId, false);
                                        return null;
                                    }
                                }.execute();
                            } else {
                                listFavourit.add(userId);
                                filterUsers.remove(user);
                                filterUsers.add(0, user);
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        if (MyUtils.checkInternetConnection(context))
                                            services.UpdateContactFavorite(MH25_Fragment_2.user.getUserId(), userId, true);
                                        return null;
                                    }
                                }.execute();
                            }
                            notifyDataSetChanged();
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    // The whole favourite list is saved on every toggle, so the
                                    // stars last until a later fetch writes the file again.
                                    MyUtils.writeUserIdFavouritToFile(listFavourit, context);
                                    return null;
                                }
                            }.execute();
                        }
                    });
                    holder.imgSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            }
            return convertView;
        }

        @Override
        public Filter getFilter() {
            if (valueFilter == null) {
                valueFilter = new ValueFilter();
            }
            return valueFilter;
        }

        private class ValueFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Runs on a worker thread. Both the user name and the query are lowercased and
                // passed through MyUtils.getUnsignedString, then compared by substring.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<ProjectMemberModel> filters = new ArrayList<ProjectMemberModel>();
                    for (int i = 0; i < users.size(); i++) {
                        ProjectMemberModel item = users.get(i);
                        if (item != null && MyUtils.getUnsignedString(item.getUserName().toString().toLowerCase()).contains(MyUtils.getUnsignedString(constraint.toString().toLowerCase()))) {
                            filters.add(item);
                        }
                    }

                    results.count = filters.size();
                    results.values = filters;
                } else {
                    // With no text the result is users itself, but publishResults ignores it and
                    // calls reOrderUserOnline instead.
                    results.count = users.size();
                    results.values = users;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Empty text rebuilds filterUsers from users. Otherwise filterUsers becomes the
                // filtered list, and the click handler then maps positions onto those rows.
                if (TextUtils.isEmpty(constraint)) {
                    reOrderUserOnline();
                } else {
                    filterUsers = (ArrayList<ProjectMemberModel>) results.values;
                }
                UserAdapter.this.notifyDataSetChanged();
            }

        }

        /**
         * Holds a row's child views in its tag, so getView does not look them up again on each
         * bind.
         */
        class UserHolder {
            RobotoTextView txtUserName;
            RobotoTextView txtEmail;

            ImageView imgAvatar;
            ImageView imgOnline;
            ImageView imgFavorite;
            ImageView imgSend;
        }
    }
}
