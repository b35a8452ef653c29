/*
 * Drives the contacts screens under Robolectric against the backend that AppHost.pointAtBackend
 * configures before each test. Each test signs in through the login screen with ChatSteps, then
 * clicks views found by id. Rows are found by their shown text with ChatSteps.row and
 * ChatSteps.position. Many assertions poll with AppHost.waitFor, because list loads, presence
 * changes and server writes arrive asynchronously. Server-side results such as favourites and
 * project membership are read back through the two private helpers, which call the web service via
 * ChatSteps.call. Emails created during a test include System.nanoTime, so repeated runs against
 * the same backend don't collide.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.chat_function.chat.DanhbaActivity;
import calrivo.hungkimminhcorp.chat_function.chat.MH07_Members_Activity;
import calrivo.hungkimminhcorp.chat_function.chat.MH21_Chat_Group_And_User_Activity;
import calrivo.hungkimminhcorp.chat_function.chat.MH26_Add_Contact;
import calrivo.hungkimminhcorp.chat_function.chat.MH27_Choose_Contact_To_Chat;
import calrivo.hungkimminhcorp.chat_function.chat.ProjectMemberModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.ChatRoom;
import calrivo.hungkimminhcorp.chat_function.login.MH02_Login_Activity;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;
import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts (DanhbaActivity + MH25_Fragment_2), project members (MH07), add contact (MH26) and choose contacts (MH27) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatContactsTest {
    /**
     * Built fresh for each test; it holds the sign-in and navigation helpers every test uses.
     */
    private ChatSteps steps;

    @Before
    public void backend() throws Exception {
        // Runs before ChatSteps is built, since the helpers and the screens both reach the backend
        // this sets up.
        AppHost.pointAtBackend();
        steps = new ChatSteps();
    }

    /** From the hub's "Danh bạ" menu through log in: the project's members, favourites first, online state live. */
    @Test
    public void contactsFromTheHubMenuFollowPresence() throws Exception {
        MainActivity hub = steps.openHub();
        // Clicking the menu entry while signed out leads to the login screen first; AppHost.next
        // waits up to 3000 ms for the next activity started.
        ChatSteps.tap(hub, "Danh bạ");
        Activity login = AppHost.next(3000);
        assertEquals(MH02_Login_Activity.class, login.getClass());
        // Signing in from this path lands on the contacts screen, not back on the hub.
        Activity contacts = steps.signIn(login, "lan@hub.example", "lan123");
        assertEquals(DanhbaActivity.class, contacts.getClass());
        final ListView list = (ListView) contacts.findViewById(R.id.listView1);
        // The signed-in user is left out of her own contact list, so no row carries her name.
        assertNull("not herself", ChatSteps.row(list, R.id.textView1, "Nguyen Lan"));
        int hoa = ChatSteps.position(list, R.id.textView1, "Le Hoa");
        // Favourites sort first: both starred contacts sit at a smaller position than the
        // unstarred one.
        assertTrue(ChatSteps.position(list, R.id.textView1, "Quan Tri Hub") < hoa);
        assertTrue(ChatSteps.position(list, R.id.textView1, "Tran Minh") < hoa);
        // imageView3 holds the star, and the liked drawable marks a favourite.
        assertEquals(R.drawable.ic_star_like, ChatSteps.image(ChatSteps.row(list, R.id.textView1, "Tran Minh"), R.id.imageView3));

        // Signing the peer in on its own connection is what turns its presence icon (imageView2)
        // online in the open list; closing it must turn the icon offline, each within 8 seconds.
        ChatSteps.Peer other = new ChatSteps.Peer("hoa@hub.example", "hoa123");
        AppHost.waitFor(() -> ChatSteps.image(ChatSteps.row(list, R.id.textView1, "Le Hoa"), R.id.imageView2) == R.drawable.ic_online, 8000);
        other.close();
        AppHost.waitFor(() -> ChatSteps.image(ChatSteps.row(list, R.id.textView1, "Le Hoa"), R.id.imageView2) == R.drawable.ic_offline, 8000);

        // A member who is not the project's admin sees no remove buttons.
        contacts.findViewById(R.id.menu_item_1).performClick();
        Activity members = AppHost.next(3000);
        assertEquals(MH07_Members_Activity.class, members.getClass());
        // The member list loads asynchronously, so this waits for any row before reading one.
        AppHost.waitFor(() -> ((ListView) members.findViewById(R.id.listMember)).getAdapter().getCount() > 0, 5000);
        View admin = ChatSteps.row((ListView) members.findViewById(R.id.listMember), R.id.user_name, "Quan Tri Hub");
        // user_checked is the remove control, and it is GONE when the viewer is not the project
        // admin.
        assertEquals(View.GONE, admin.findViewById(R.id.user_checked).getVisibility());
    }

    /** The star keeps a favourite on the server; search filters by name; a contact opens the private chat. */
    @Test
    public void starSearchAndOpenAContact() throws Exception {
        // The GO_TO_CONTACT extra starts the login screen aimed straight at the contacts screen.
        Activity contacts = steps.signIn(MH02_Login_Activity.GO_TO_CONTACT, "admin@hub.example", "admin38");
        ListView list = (ListView) contacts.findViewById(R.id.listView1);
        // Clicking the star writes the favourite on the server, and the poll reads it back through
        // the web service rather than the UI.
        ChatSteps.row(list, R.id.textView1, "Le Hoa").findViewById(R.id.imageView3).performClick();
        AppHost.waitFor(() -> favourites(38).contains(3L), 5000);
        // A newly starred contact moves to row 0.
        assertEquals(0, ChatSteps.position(list, R.id.textView1, "Le Hoa"));

        // Finishing and signing in again rebuilds the list from the server, which shows the star
        // was saved there and not just held locally.
        contacts.finish();
        Activity again = steps.signIn(MH02_Login_Activity.GO_TO_CONTACT, "admin@hub.example", "admin38");
        ListView list2 = (ListView) again.findViewById(R.id.listView1);
        assertEquals(R.drawable.ic_star_like, ChatSteps.image(ChatSteps.row(list2, R.id.textView1, "Le Hoa"), R.id.imageView3));
        // A second click on the star removes the favourite on the server.
        ChatSteps.row(list2, R.id.textView1, "Le Hoa").findViewById(R.id.imageView3).performClick();
        AppHost.waitFor(() -> !favourites(38).contains(3L), 5000);

        // The full count is kept to compare against after the search is cleared and after the
        // failed refresh.
        int all = list2.getAdapter().getCount();
        // menu_item_2 reveals the search bar, and the short settle lets the visibility change take
        // effect.
        again.findViewById(R.id.menu_item_2).performClick();
        AppHost.settle(200);
        assertEquals(View.VISIBLE, again.findViewById(R.id.linearSearch).getVisibility());
        ((android.support.v7.widget.SearchView) again.findViewById(R.id.searchView)).setQuery("minh", false);
        // The lowercase query matches a name with a capital letter, so the filter ignores case.
        AppHost.waitFor(() -> list2.getAdapter().getCount() == 1, 3000);
        // Clicking row 0 of the filtered list starts the private chat; the shadow records the
        // started intent instead of launching it.
        list2.performItemClick(list2.getAdapter().getView(0, null, list2), 0, 0);
        Intent open = shadowOf(again).getNextStartedActivity();
        assertEquals(MH21_Chat_Group_And_User_Activity.class.getName(), open.getComponent().getClassName());
        // The contact is passed to the chat as a serialized ProjectMemberModel extra.
        assertEquals("Tran Minh", ((ProjectMemberModel) open.getSerializableExtra("PROJECT_MEMBER_MODEL")).getUserName());

        // A name typed with its marks finds the contact; a cleared search, then a refresh the server can't answer, keeps them all.
        ((android.support.v7.widget.SearchView) again.findViewById(R.id.searchView)).setQuery("Hòa", false);
        // A query typed with diacritics matches a name stored without them, so the filter must
        // disregard the marks.
        AppHost.waitFor(() -> list2.getAdapter().getCount() == 1 && ChatSteps.row(list2, R.id.textView1, "Le Hoa") != null, 3000);
        ((android.support.v7.widget.SearchView) again.findViewById(R.id.searchView)).setQuery("", false);
        AppHost.waitFor(() -> list2.getAdapter().getCount() == all, 3000);
        // Points the static base URL, which every web service call shares, at an address where the
        // refresh below gets no answer.
        WebServices_MyXteam.URL = "http://127.0.0.1:9";
        pullToRefresh((SwipeRefreshLayout) again.findViewById(R.id.swipe_container));
        // The failure surfaces as a toast, and the list keeps the entries it already had.
        AppHost.waitFor(() -> again.getString(R.string.khong_the_lien_lac_voi_may_chu).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(all, list2.getAdapter().getCount());
    }

    /** Choose contacts with none cached (adding members to a group): the server's contacts show, are cached, and search by name. */
    @Test
    public void chooserWithoutCachedContactsFetchesAndCachesThem() throws Exception {
        steps.signIn(MH02_Login_Activity.GO_TO_CHAT, "lan@hub.example", "lan123");
        // Signing in straight to chat doesn't write the contacts cache, so the cache file starts
        // empty here.
        assertTrue(MyUtils.getContactsFromFile().isEmpty());
        ArrayList<ChatRoom> members = new ArrayList<>();
        // A ChatRoom parsed from JSON with Gson represents the group's existing member passed to
        // the chooser.
        members.add(new com.google.gson.Gson().fromJson("{\"UserId\":2,\"UserName\":\"Tran Minh\",\"ChatRoomId\":9}", ChatRoom.class));
        // IS_ADD_USER_INTO_GROUP plus the member list puts the chooser into add-to-group mode.
        Activity add = AppHost.start(new Intent(AppHost.app(), MH27_Choose_Contact_To_Chat.class)
                .putExtra(MH27_Choose_Contact_To_Chat.IS_ADD_USER_INTO_GROUP, true).putExtra("LIST_CHAT_ROOM", members));
        ListView list = (ListView) add.findViewById(R.id.listView1);
        // With nothing cached, the chooser fetches contacts from the server and then writes them
        // to the contacts file, which the next poll checks.
        AppHost.waitFor(() -> ChatSteps.row(list, R.id.textView1, "Le Hoa") != null, 5000);
        AppHost.waitFor(() -> !MyUtils.getContactsFromFile().isEmpty(), 5000);
        ((EditText) add.findViewById(R.id.editText1)).setText("Hòa");
        AppHost.waitFor(() -> list.getAdapter().getCount() == 1 && ChatSteps.row(list, R.id.textView1, "Le Hoa") != null, 3000);
        ChatSteps.destroy(add);
    }

    /** The admin invites a member by email (a bad one is refused) and removes one. */
    @Test
    public void adminInvitesAndRemovesAMember() throws Exception {
        Activity contacts = steps.signIn(MH02_Login_Activity.GO_TO_CONTACT, "admin@hub.example", "admin38");
        contacts.findViewById(R.id.menu_item_1).performClick();
        Activity members = AppHost.next(3000);
        ListView list = (ListView) members.findViewById(R.id.listMember);
        // Waiting for a known member makes sure the list has loaded before the invites change it.
        AppHost.waitFor(() -> ChatSteps.row(list, R.id.user_name, "Nguyen Lan") != null, 5000);
        EditText email = (EditText) members.findViewById(R.id.txtEmail);

        // A value not shaped like an email is refused locally; the toast is checked right after
        // the click, so this happens synchronously.
        email.setText("khong-phai-email");
        members.findViewById(R.id.btnInvite).performClick();
        assertEquals("Email không hợp lệ", ShadowToast.getTextOfLatestToast());

        // nanoTime makes the address unique, so the invite is always new on a shared backend.
        String invited = "thanhvien" + System.nanoTime() + "@hub.example";
        email.setText(invited);
        members.findViewById(R.id.btnInvite).performClick();
        AppHost.waitFor(() -> "Đã gửi lời mời".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The invited member's row is named by the email's local part, everything before '@'.
        String name = invited.substring(0, invited.indexOf('@'));
        View row = ChatSteps.row(list, R.id.user_name, name);
        // imgAlert is visible on the newly invited member's row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgAlert).getVisibility());
        assertTrue(memberEmails().contains(invited));

        // Clicking the remove control opens a MaterialDialog to confirm, and its positive button
        // performs the removal.
        row.findViewById(R.id.user_checked).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The row is gone at once, before the server confirms; the server's member list is then
        // polled until the email is gone.
        assertNull(ChatSteps.row(list, R.id.user_name, name));
        AppHost.waitFor(() -> !memberEmails().contains(invited), 5000);
    }

    /** Add contact: an invited email joins the open contacts list; the same email again is already a contact. */
    @Test
    public void addContactByEmail() throws Exception {
        Activity contacts = steps.signIn(MH02_Login_Activity.GO_TO_CONTACT, "lan@hub.example", "lan123");
        // Started with the contacts activity as its context, so the contacts screen stays open
        // underneath.
        Activity add = AppHost.start(new Intent(contacts, MH26_Add_Contact.class));
        String invited = "ban" + System.nanoTime() + "@hub.example";
        ((EditText) add.findViewById(R.id.editText1)).setText(invited);
        add.findViewById(R.id.button1).performClick();
        AppHost.waitFor(() -> "Đã gửi lời mời".equals(ShadowToast.getTextOfLatestToast()), 5000);
        ListView list = (ListView) contacts.findViewById(R.id.listView1);
        // The invited email shows in textView2 of row 0 of the already open contacts list, with no
        // refresh.
        assertEquals(invited, ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView2)).getText().toString());

        ((EditText) add.findViewById(R.id.editText1)).setText(invited);
        // Sending the same email again is rejected with a toast, and the add screen stays open.
        add.findViewById(R.id.button1).performClick();
        AppHost.waitFor(() -> "Email này đã có trong danh bạ".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(add.isFinishing());
    }

    /** The swipe gesture ends in the layout's refresh listener. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Reads SwipeRefreshLayout's private listener field by reflection, so the refresh can run
        // without simulating a drag; this depends on the support library's field name.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Shows the spinner as the gesture would, then calls the listener.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    private static ArrayList<Long> favourites(long userId) {
        ArrayList<Long> ids = new ArrayList<>();
        try {
            // Casts the response data to a list of ProjectMemberModel and collects user ids; any
            // failure becomes an AssertionError, so the helper can run inside waitFor lambdas
            // without checked exceptions.
            for (Object m : (ArrayList<?>) ChatSteps.call(ws -> ws.GetContactFavorite(userId)).getData()) {
                ids.add(((ProjectMemberModel) m).getUserId());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return ids;
    }

    private static ArrayList<String> memberEmails() {
        ArrayList<String> emails = new ArrayList<>();
        try {
            // Uses the same pattern for project members, collecting emails so invites and removals
            // can be checked on the server.
            for (Object m : (ArrayList<?>) ChatSteps.call(ws -> ws.GetProjectMember(8902, 38, true)).getData()) {
                emails.add(((ProjectMemberModel) m).getEmail());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return emails;
    }
}
