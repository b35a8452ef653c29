/*
 * Lets the user pick contacts and then does one of three things: opens a one-to-one chat, creates
 * a named group room over the socket, or, in add-member mode, hands the picks back to the caller.
 * onCreate loads contacts from file into the static users list and copies them into filterUsers,
 * which the adapter shows. When the file gives no contacts, GetFriendList fetches them from the
 * server. Checking a row, tapping a tag or deleting a tag goes through alterListSelected or
 * whenDeleteTag, which keep the checked flags on users, the userSelected list and the tag cloud in
 * step. Typing runs ValueFilter over users and publishes a fresh filterUsers.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ns.developer.tagview.entity.Tag;
import com.ns.developer.tagview.widget.TagCloudLinkView;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.chat.objects.ChatRoom;
import calrivo.hungkimminhcorp.chat_function.chat.objects.RecentChatRoom;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.WorkspaceMemberModel;
import calrivo.hungkimminhcorp.chat_function.font.RobotoCheckedTextView;
import calrivo.hungkimminhcorp.chat_function.font.RobotoEditText;
import calrivo.hungkimminhcorp.chat_function.font.RobotoTextView;
import calrivo.hungkimminhcorp.chat_function.utils.GlideCircleTransform;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;

public class MH27_Choose_Contact_To_Chat extends Activity {
    private static Gson gson;
    private static GsonBuilder gsonb;
    /**
     * Static and reassigned by each onCreate; getView inflates rows with it.
     */
    private static LayoutInflater inflater;
    private static JsonParser parser;
    /**
     * Static lists are shared by every instance of this screen. users is the full contact list and
     * filterUsers is what the adapter shows. After a filter with an empty constraint, filterUsers
     * is a copy of users.
     */
    private static ArrayList<ProjectMemberModel> users = new ArrayList<>();
    private static ArrayList<ProjectMemberModel> filterUsers = new ArrayList<>();
    /**
     * Extras key for a boolean. When it is true, OK returns the picks as an activity result
     * instead of opening a chat.
     */
    public static final String IS_ADD_USER_INTO_GROUP = "IS_ADD_USER_INTO_GROUP";
    private Activity context = this;
    @Bind(R.id.imgBack)
    ImageView imgBack;
    @Bind(R.id.txtOK)
    RobotoTextView txtOK;
    @Bind(R.id.txtTitle)
    RobotoTextView txtTitle;
    @Bind(R.id.tagView)
    TagCloudLinkView tagView;
    @Bind(R.id.listView1)
    ListView lv;
    @Bind(R.id.editText1)
    RobotoEditText txtSearch;
    @Bind(R.id.linearTop)
    LinearLayout linearTop;

    private UserAdapter userAdapter;

    private WebServices_MyXteam services;

    private UserModel user;
    /**
     * Picked members in pick order. alterListSelected keeps user ids unique here. The tag cloud,
     * the returned extra and the group's member id string are all built from this list.
     */
    private ArrayList<ProjectMemberModel> userSelected;
    /**
     * Set from the extras near the end of onCreate, after the preselection step.
     */
    private boolean isAddUserIntoGroup = false;
    private Socket mSocket;
    /**
     * Held so that a new fetch starts only when no task exists or the previous one has finished.
     */
    private GetFriendList getFriendList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_mh27_choose_contact_to_chat);
        // Must follow setContentView, because the binder finds the views in the content just set.
        ButterKnife.bind(MH27_Choose_Contact_To_Chat.this);

        // Read once at creation. If it is null, createGroupRoom returns without emitting.
        mSocket = SocketManager.mSocket;
        userSelected = new ArrayList<>();
        services = new WebServices_MyXteam(MH27_Choose_Contact_To_Chat.this);
        inflater = getLayoutInflater();
        user = MyUtils.getUserModelFromFile(MH27_Choose_Contact_To_Chat.this);
        gsonb = new GsonBuilder();
        gson = gsonb.create();
        parser = new JsonParser();

        int color = MainActivity.getColorToolbar(getApplicationContext());
        linearTop.setBackgroundColor(color);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add-member mode returns userSelected under LIST_PROJECT_MEMBER_MODEL with
                // RESULT_OK, even when nothing is picked.
                if (isAddUserIntoGroup) {
                    Intent data = new Intent();
                    data.putExtra("LIST_PROJECT_MEMBER_MODEL", userSelected);
                    setResult(RESULT_OK, data);
                    finish();
                    return;
                }

                // Exactly one pick opens MH21 with that member and closes this screen.
                if (userSelected.size() == 1) {
                    ProjectMemberModel userModel = userSelected.get(0);
                    startActivity(new Intent(context, MH21_Chat_Group_And_User_Activity.class).putExtra("PROJECT_MEMBER_MODEL", userModel));
                    finish();
                    return;
                }

                // Two or more picks ask for a group name. With no picks in normal mode, OK does
                // nothing.
                if (userSelected.size() > 1) {
                    new MaterialDialog.Builder(context)
                            .title(R.string.type_group_name)
                            .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                            .input(R.string.group_name, R.string.blank, false, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog materialDialog, CharSequence s) {
                                    // An empty name starts nothing and leaves the screen as it is.
                                    if (!TextUtils.isEmpty(s.toString())) {
                                        beginCreateGroupRoom(s.toString());
                                    }
                                }
                            }).negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });

        // users is replaced by the file contents, but filterUsers is appended to. It therefore
        // relies on onDestroy having cleared the shared static list.
        users = MyUtils.getContactsFromFile();
        filterUsers.addAll(users);
        userAdapter = new UserAdapter();
        lv.setAdapter(userAdapter);

        // A network fetch happens only when the file gave no contacts and a connection is
        // available.
        if (users.size() == 0) {
            if (MyUtils.checkInternetConnection(context)) {
                if (getFriendList == null) {
                    getFriendList = new GetFriendList(true);
                    getFriendList.execute();
                } else {
                    if (getFriendList.getStatus() == AsyncTask.Status.FINISHED) {
                        getFriendList = new GetFriendList(true);
                        getFriendList.execute();
                    }
                }
            }
        }


        // Tapping a tag removes it from the cloud by position, then unchecks and unselects the
        // matching user.
        tagView.setOnTagSelectListener(new TagCloudLinkView.OnTagSelectListener() {
            @Override
            public void onTagSelected(Tag tag, int position) {
                tagView.remove(position);
                whenDeleteTag(tag);
            }
        });


        // Only whenDeleteTag runs here; unlike the select listener, this callback does not remove
        // the tag by position.
        tagView.setOnTagDeleteListener(new TagCloudLinkView.OnTagDeleteListener() {
            @Override
            public void onTagDeleted(Tag tag, int position) {

                whenDeleteTag(tag);
            }
        });

        initTextSearch();

        Bundle b = getIntent().getExtras();
        // With no extras, preselection and add-member mode are both skipped.
        if (b == null) return;
        long id = b.getLong("ID_PROJECT_MEMBER_MODEL", 0L);
        // A missing or zero ID_PROJECT_MEMBER_MODEL means no preselection. Otherwise the first row
        // with that user id is checked, added to userSelected and scrolled into view. At this
        // point filterUsers matches users, so the row index is also the list position.
        if (id > 0) {
            ProjectMemberModel user;

            for (int i = 0; i < filterUsers.size(); i++) {
                user = filterUsers.get(i);
                if (user.getUserId() == id) {
                    filterUsers.get(i).setChecked(true);
                    user.setChecked(true);
                    alterListSelected(user, true);
                    lv.setSelection(i);
                    break;
                }
            }
        }

        isAddUserIntoGroup = b.getBoolean(IS_ADD_USER_INTO_GROUP, false);
        // Add-member mode drops every contact whose id is already in LIST_CHAT_ROOM.
        if (isAddUserIntoGroup) {
            ArrayList<ChatRoom> chatRoomUsers = (ArrayList<ChatRoom>) b.getSerializable("LIST_CHAT_ROOM");
            txtTitle.setText(getResources().getString(R.string.add_member));
            ArrayList<Long> ids = new ArrayList<>();
            for (ChatRoom r : chatRoomUsers) {
                ids.add(r.getUserId());
            }

            ProjectMemberModel m;
            // The loop walks backwards so a removal never shifts an index still to be visited.
            // Example: users ids [5,7,9] and room ids [7]. Index 2 is kept, index 1 is removed,
            // and users becomes [5,9].
            for (int i = users.size() - 1; i >= 0; i--) {
                m = users.get(i);
                if (ids.contains(m.getUserId())) {
                    users.remove(i);
                }
            }
            // An empty constraint makes the filter publish a copy of the trimmed users list, so
            // existing members vanish from the rows.
            userAdapter.getFilter().filter("");
        }
    }

    /**
     * Every text change reruns the adapter's filter with the whole current text. Filtering runs
     * off the UI thread and the rows refresh when publishResults runs.
     */
    private void initTextSearch(){
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (userAdapter != null) userAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        final Drawable drawable = getResources().getDrawable(R.drawable.ic_clear_blue);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        txtSearch.setCompoundDrawables(null, null, drawable, null);
        ImageView crossImageView = new ImageView(context);
        crossImageView.setImageDrawable(drawable);
        // A touch on the clear icon at the right edge empties the search text
        txtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The hit zone is the icon's width plus 10 pixels from the right edge. Example: a
                // 600-pixel field with a 48-pixel icon clears on touches with x above 542.
                // Returning false lets the EditText still handle the touch for focus and cursor.
                if (event.getX() > txtSearch.getWidth() - drawable.getIntrinsicWidth() - 10 && txtSearch.getText().length() > 0) {
                    txtSearch.setText("");
                    MyUtils.hideKeyboard(txtSearch, context);
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds the cloud from scratch: removes every tag from the last index down, adds one tag
     * per selected user in pick order, then redraws. Each tag id is the user id, which
     * whenDeleteTag uses to find the member.
     */
    private void refreshTagView() {
        ProjectMemberModel user;

        for (int i = tagView.getTags().size() - 1; i >= 0; i--) {
            tagView.remove(i);
        }

        for (int i = 0; i < userSelected.size(); i++) {
            user = userSelected.get(i);
            tagView.add(new Tag(user.getUserId(), user.getUserName()));
        }

        tagView.drawTags();
    }

    /**
     * Sets the checked flag on the first users entry with the same id. It then adds the user only
     * when checked and absent, or removes them only when unchecked and present. Example: checking
     * an already preselected user changes nothing in userSelected. The tag cloud is redrawn only
     * when userSelected actually changed.
     */
    private void alterListSelected(ProjectMemberModel user, boolean isChecked) {
        boolean isExists = false;
        int position = -1;
        for (int i = 0; i < userSelected.size(); i++) {
            if (userSelected.get(i).getUserId() == user.getUserId()) {
                isExists = true;
                position = i;
                break;
            }
        }

        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUserId() == user.getUserId()) {
                users.get(i).setChecked(isChecked);
                break;
            }
        }

        if (isChecked) {
            if (!isExists) {
                userSelected.add(user);
                refreshTagView();
            }
        } else {
            if (isExists) {
                userSelected.remove(position);
                refreshTagView();
            }
        }
    }


    /**
     * Maps a tag back to its selected member by id; an id not in userSelected returns with no
     * change. It does not redraw the tags, because both tag listeners have already changed the
     * cloud.
     */
    private void whenDeleteTag(Tag tag) {
        long userId = tag.getId();
        ProjectMemberModel user = null;
        for (int i = 0; i < userSelected.size(); i++) {
            if (userSelected.get(i).getUserId() == userId) {
                user = userSelected.get(i);
                break;
            }
        }

        if (user == null) return;

        userSelected.remove(user);

        // The check mark is cleared on the first matching entry in both lists, because either list
        // may hold the row the adapter draws.
        for (int i = 0; i < filterUsers.size(); i++) {
            if (filterUsers.get(i).getUserId() == user.getUserId()) {
                filterUsers.get(i).setChecked(false);
                break;
            }
        }

        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUserId() == user.getUserId()) {
                users.get(i).setChecked(false);
                break;
            }
        }

        // Redraws the rows so the cleared check marks show.
        userAdapter.notifyDataSetChanged();
    }


    private void beginCreateGroupRoom(String groupName) {
        // Offline, it shows MyUtils.showThongBao and emits nothing.
        if (!MyUtils.checkInternetConnection(MH27_Choose_Contact_To_Chat.this)) {
            MyUtils.showThongBao(MH27_Choose_Contact_To_Chat.this);
            return;
        }

        String memberIds = "";
        // Builds a comma-joined id list. Example: ids 12, 34 and 56 give "12,34,56," and the trim
        // then gives "12,34,56". The creator's own id is not in this list; it goes out separately
        // as UserId.
        for (ProjectMemberModel m : userSelected) {
            memberIds += m.getUserId() + ",";
        }

        if (memberIds.length() > 0) {
            memberIds = memberIds.substring(0, memberIds.length() - 1);
        }

        createGroupRoom(groupName, memberIds);
    }

    /**
     * Sends the creator's id, name and avatar, the group room type, the name and the member ids on
     * "create group room". The server's reply arrives in ackCreateGroupRoom.
     */
    private void createGroupRoom(String groupName, String memberIds) {
        if (mSocket == null) return;

        JSONObject objParams = new JSONObject();
        try {
            objParams.put("UserId", user.getUserId());
            objParams.put("UserName", user.getUserName());
            objParams.put("Avatar", user.getAvatar());
            objParams.put("RoomTypeId", BoxType.GROUP);
            objParams.put("GroupName", groupName);
            objParams.put("Members", memberIds);
            objParams.put("OS", "Android");
            mSocket.emit("create group room", objParams, ackCreateGroupRoom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads args[0] as a JSON object. From it, this builds a RecentChatRoom with the reply's
     * GroupName, the creator as owner, the current time and the content marker CREATEGROUPROOM.
     * The room id comes from the first entry of returnList; when that list is empty, the id is
     * left unset. The room is broadcast on MH25_Fragment_1.ADD_CHAT_ROOM and the screen closes.
     * Any parse or cast failure is printed and the screen stays open.
     */
    private Ack ackCreateGroupRoom = new Ack() {
        @Override
        public void call(Object... args) {
            try {
                JsonObject obj = (JsonObject) parser.parse(args[0].toString());
                RecentChatRoom room = new RecentChatRoom();
                room.setChatRoomName(obj.get("GroupName").getAsString());
                room.setRoomTypeId(BoxType.GROUP);
                room.setLastReceived(MyUtils.getCurrentDateLong());
                room.setUserAvatar(user.getAvatar());
                room.setUserId(user.getUserId());
                room.setUserName(user.getUserName());
                room.setContent("CREATEGROUPROOM");
                room.setChatRoomAvatar("http://img.teamchat.example/User-Group.png");
                room.setIsFile("false");

                JsonArray list = obj.getAsJsonArray("returnList");
                Type collectionType = new TypeToken<List<ChatRoom>>() {
                }.getType();
                ArrayList<ChatRoom> rooms = gson.fromJson(list, collectionType);
                if (rooms.size() > 0) {
                    room.setChatRoomId(rooms.get(0).getChatRoomId());
                }

                Intent intent = new Intent(MH25_Fragment_1.ADD_CHAT_ROOM);
                intent.putExtra("RECENT_CHAT_ROOM", room);
                context.sendBroadcast(intent);
                finish();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Rows always come from filterUsers, so getCount and getItem follow the latest filter result.
     * Row ids are just positions.
     */
    private class UserAdapter extends BaseAdapter implements Filterable {
        private ValueFilter valueFilter;

        public UserAdapter() {
            // Creates the filter eagerly so that getFilter returns the same ValueFilter from then
            // on.
            getFilter();
        }

        @Override
        public int getCount() {
            return filterUsers.size();
        }

        @Override
        public Object getItem(int i) {
            return filterUsers.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // The holder kept in the row's tag saves repeating the findViewById calls when a row
            // view is reused.
            UserHolder holder = null;
            if (view == null) {
                holder = new UserHolder();
                view = inflater.inflate(R.layout.chat_mh27_choose_contact_to_chat_row, null);
                holder.imgAvatar = (ImageView) view.findViewById(R.id.imageView1);
                holder.txtUserName = (RobotoCheckedTextView) view.findViewById(R.id.textView1);
                view.setTag(holder);
            } else {
                holder = (UserHolder) view.getTag();
            }

            if (position < getCount()) {

                final ProjectMemberModel user = filterUsers.get(position);

                if (user != null) {
                    holder.txtUserName.setText(user.getUserName());

                    // The avatar is loaded at the avatar_size dimension and cropped to a circle.
                    // The user icon shows while it loads and also when it fails.
                    int size = getResources().getDimensionPixelSize(R.dimen.avatar_size);
                    String avatar = user.getAvatar();
                    Glide.with(context)
                            .load(avatar)
                            .override(size, size)
                            .placeholder(R.drawable.ic_user_2)
                            .error(R.drawable.ic_user_2)
                            .transform(new GlideCircleTransform(context))
                            .into(holder.imgAvatar);
                    holder.txtUserName.setChecked(user.isChecked());
                    // A new listener is set on each bind, so it always acts on the member now
                    // shown at this position. Toggling updates that row's model, then the users
                    // entry and userSelected through alterListSelected.
                    holder.txtUserName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CheckedTextView txt = (CheckedTextView) view;
                            txt.toggle();
                            filterUsers.get(position).setChecked(txt.isChecked());
                            user.setChecked(txt.isChecked());
                            alterListSelected(user, txt.isChecked());
                        }
                    });
                }
            }
            return view;
        }

        @Override
        public Filter getFilter() {
            if (valueFilter == null) {
                valueFilter = new ValueFilter();
            }
            return valueFilter;
        }

        /**
         * Matches when the lowercased, unsigned user name contains the lowercased, unsigned query.
         */
        private class ValueFilter extends Filter {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<ProjectMemberModel> filters = new ArrayList<>();
                    for (int i = 0; i < users.size(); i++) {
                        ProjectMemberModel item = users.get(i);
                        if (item != null && MyUtils.getUnsignedString(item.getUserName().toString().toLowerCase()).contains(MyUtils.getUnsignedString(constraint.toString().toLowerCase()))) {
                            filters.add(item);
                        }
                    }
                    results.count = filters.size();
                    results.values = filters;
                } else {
                    results.count = users.size();
                    results.values = users;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence contraint, Filter.FilterResults results) {
                // Filter calls this on the UI thread. The adapter reads a copy, never users itself.
                filterUsers = new ArrayList<>((ArrayList<ProjectMemberModel>) results.values);
                notifyDataSetChanged();
            }
        }

        class UserHolder {
            ImageView imgAvatar;
            RobotoCheckedTextView txtUserName;
        }
    }

    private InviteTask inviteTask;

    /**
     * The two contact lists are static and outlive this screen. onCreate appends to filterUsers,
     * so clearing here keeps the next screen from showing earlier rows twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        filterUsers.clear();
        users.clear();
        userSelected.clear();
    }

    /**
     * Shows a blank progress dialog before the background step and dismisses it afterwards. On
     * success it toasts and broadcasts the returned WorkspaceMemberModel on
     * MH25_Fragment_2.ACTION_ADD_CONTACT. Otherwise it toasts the server's message, or the
     * khong_the_lien_lac_voi_may_chu string when there is no result.
     */
    private class InviteTask extends AsyncTask<Void, Void, ReturnResult> {
        private ProgressDialog dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null) {
                dialog = ProgressDialog.show(MH27_Choose_Contact_To_Chat.this, "", "");
            }
        }

        @Override
        protected ReturnResult doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(ReturnResult result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            if (result != null) {
                if (result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
                    Toast.makeText(context, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
                    WorkspaceMemberModel model = (WorkspaceMemberModel) result.getData();
                    if (model != null) {
                        Intent intent = new Intent(MH25_Fragment_2.ACTION_ADD_CONTACT);
                        intent.putExtra("MODEL", model);
                        sendBroadcast(intent);
                    }
                } else {
                    Toast.makeText(context, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.khong_the_lien_lac_voi_may_chu), Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Fetches the friend list for the user stored on file, off the UI thread, through
     * WebServices_MyXteam.GetUserFriendList.
     */
    private class GetFriendList extends AsyncTask<Void, Void, ReturnResult> {
        boolean isFirst;

        public GetFriendList(boolean isFirst) {
            this.isFirst = isFirst;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ReturnResult doInBackground(Void... params) {
            UserModel user = MyUtils.getUserModelFromFile(context);
            return services.GetUserFriendList(user.getUserId());
        }

        /**
         * On success with a non-empty list, it replaces the contents of users, sets filterUsers to
         * a full copy and saves users to file on a separate background task. The adapter is
         * notified even when the list is empty. An error code toasts the server's message; a null
         * result toasts the connection string. Any exception is printed and the current rows stay
         * as they were.
         */
        @Override
        protected void onPostExecute(ReturnResult result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    if (result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
                        ArrayList<ProjectMemberModel> data = (ArrayList<ProjectMemberModel>) result.getData();

                        if (data.size() > 0) {
                            users.clear();
                            users.addAll(data);
                            filterUsers.clear();
                            filterUsers.addAll(users);
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... params) {
                                    MyUtils.writeContactsToFile(users);
                                    return null;
                                }
                            }.execute();
                        }

                        userAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.khong_the_lien_lac_voi_may_chu), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
