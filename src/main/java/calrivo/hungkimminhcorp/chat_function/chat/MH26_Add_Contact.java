/*
 * Screen for inviting a chat contact by email. Clicking Add trims the input, checks that it is
 * non-empty and a valid address, and checks connectivity, then starts InviteTask. In the
 * background the task loads the stored user and calls the web service with the email and the user
 * id. Back on the UI thread, the result picks a toast, clears the field and, on success,
 * broadcasts the returned member within this app. The email field is the shared state that hands
 * the input from the click handler to the task.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.WorkspaceMemberModel;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;

@Deprecated
public class MH26_Add_Contact extends Activity {

    @Bind(R.id.imgBack)
    ImageView imgBack;
    @Bind(R.id.editText1)
    EditText txtEmail;
    @Bind(R.id.button1)
    Button btnAdd;
    @Bind(R.id.loading_progress)
    SmoothProgressBar loading_progress;
    @Bind(R.id.frameLayoutTop)
    FrameLayout frameLayoutTop;

    private WebServices_MyXteam services;
    private InviteTask inviteTask;
    /**
     * Holds the trimmed input taken at click time; doInBackground reads this field rather than the
     * EditText.
     */
    private String email = "";
    private Activity context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_mh26_add_contact);
        ButterKnife.bind(this);
        // The services object is created once per activity and reused by every InviteTask.
        services = new WebServices_MyXteam(this);

        int colorToolbar = MainActivity.getColorToolbar(getApplicationContext());
        frameLayoutTop.setBackgroundColor(colorToolbar);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = txtEmail.getText().toString().trim();
                // Empty input returns silently, with no toast.
                if (email.equals("")) {
                    return;
                } else {
                    if (MyUtils.isEmailAddress(email)) {
                        if (MyUtils.checkInternetConnection(context)) {
                            // Only one invite runs at a time. A new task starts only when none
                            // exists or the previous one has FINISHED, so clicks while a task is
                            // pending or running are ignored.
                            if (inviteTask == null) {
                                inviteTask = new InviteTask();
                                inviteTask.execute();
                            } else if (inviteTask.getStatus() == AsyncTask.Status.FINISHED) {
                                inviteTask = new InviteTask();
                                inviteTask.execute();
                            }
                        } else {
                            // With no connection, the helper shows its own notice and no task
                            // starts.
                            MyUtils.showThongBao(MH26_Add_Contact.this.context);
                        }
                    } else {
                        MyUtils.showToast(context, R.string.email_invalid);
                    }
                }
            }
        });
    }

    /**
     * Non-static inner AsyncTask; it reads the activity's views, services and email field
     * directly.
     */
    private class InviteTask extends AsyncTask<Void, Void, ReturnResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the keyboard and shows the progress bar before the request starts on the
            // background thread.
            MyUtils.hideKeyboard(txtEmail, context);
            loading_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected ReturnResult doInBackground(Void... params) {
            // Stays null when no stored user is found, so onPostExecute shows the same "cannot
            // reach server" toast as a null service result.
            ReturnResult result = null;
            UserModel user = MyUtils.getUserModelFromFile(context);
            if (user != null) {
                result = services.InviteNewChatContact(email, user.getUserId());
            }
            return result;
        }

        @Override
        protected void onPostExecute(final ReturnResult result) {
            super.onPostExecute(result);
            loading_progress.setVisibility(View.GONE);
            if (result != null) {
                // Success clears the field, shows a toast and, when the payload is present,
                // forwards it as a WorkspaceMemberModel.
                if (result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
                    txtEmail.setText("");
                    Toast.makeText(context, getResources().getString(R.string.invite_success), Toast.LENGTH_SHORT).show();

                    WorkspaceMemberModel member = (WorkspaceMemberModel) result.getData();
                    if (member != null) {
                        Intent i = new Intent(MH25_Fragment_2.ACTION_ADD_CONTACT);
                        // setPackage limits delivery of the broadcast to receivers in this app.
                        i.setPackage(getPackageName());
                        i.putExtra("MODEL", member);
                        sendBroadcast(i);
                    }
                } else if (result.getErrorCode() == ReturnResult.ERROR_CODE_1_EMAIL_DA_CO_TRONG_DANH_BA) {
                    Toast.makeText(context, getResources().getString(R.string.email_exists_in_contacts), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }

                // The field is cleared after any non-null result, errors included. On a null
                // result the input is kept for another try.
                txtEmail.setText("");
            } else {
                Toast.makeText(context, getResources().getString(R.string.khong_the_lien_lac_voi_may_chu), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
