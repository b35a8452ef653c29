/*
 * Runs a change-password screen. A tap on OK checks the network, then the three trimmed fields,
 * then compares the current password with the locally saved copy. Only after all of that does it
 * start a RecoveryTask, which calls the web service off the main thread. On success the task
 * writes the new password back to local storage, sends a broadcast and closes the screen. The task
 * field links the click handler, the task and onDestroy, so at most one request started from this
 * screen runs at a time.
 */
package calrivo.hungkimminhcorp.chat_function.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.geometerplus.android.fbreader.ReaderApplication;

import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModelSecurity;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;

/**
 * Màn hình mh16 đổi mật khẩu.
 */
public class MH16_Change_Password_Activity extends Activity {
    /**
     * The form holds three fields: the current password, the new one and its confirmation.
     */
    private Activity context = this;
    private EditText editCurrentPassword;
    private EditText editNewPassword;
    private EditText editConfirmPassword;
    private ImageView imgOK;
    private ImageView imgBack;
    private WebServices_MyXteam services;
    private UserModel user;
    private Tracker mTracker;
    /**
     * Reports the class's simple name as a screen view. It needs mTracker already set, which is
     * why initTracker calls it only after the assignment.
     */
    private void sendScreenImageName() {
        String name = this.getClass().getSimpleName();
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    private void initTracker() {
        // The cast assumes the app's Application class is ReaderApplication; any other class makes
        // it throw ClassCastException.
        ReaderApplication application = (ReaderApplication) getApplication();
        mTracker = application.getDefaultTracker();
        sendScreenImageName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_mh16_change_password);
        services = new WebServices_MyXteam(this);
        // The loaded user's id is read later in doInBackground, so the request depends on this
        // file-backed model.
        user = MyUtils.getUserModelFromFile(context);
        initTracker();
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgOK = (ImageView) findViewById(R.id.imgOK);
        editCurrentPassword = (EditText) findViewById(R.id.edit1);
        editNewPassword = (EditText) findViewById(R.id.edit2);
        editConfirmPassword = (EditText) findViewById(R.id.edit3);

        imgOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection only the notice is shown, and none of the field checks run.
                if (MyUtils.checkInternetConnection(context) == true) {
                    String oldPass = editCurrentPassword.getText().toString().trim();
                    String newPass1 = editNewPassword.getText().toString().trim();
                    String newPass2 = editConfirmPassword.getText().toString().trim();
                    // Each field is trimmed first, so a field holding only spaces counts as empty
                    // and blocks the request.
                    if (oldPass.equals("") == false && newPass1.equals("") == false && newPass2.equals("") == false) {
                        UserModelSecurity u = MyUtils.getUserModelSecurity_FromFile(context);
                        // The current password is checked against the saved copy, not the server,
                        // so a mismatch is reported without any network call.
                        if (oldPass.equals(u.getPassword()) == true) {
                            if (newPass1.equals(newPass2) == true) {
                                // A new task starts only when none exists or the last one is
                                // FINISHED; a tap while one is pending or running is ignored
                                // without feedback.
                                if (task == null) {
                                    task = new RecoveryTask();
                                    task.execute(oldPass, newPass1);
                                } else if (task.getStatus() == AsyncTask.Status.FINISHED) {
                                    task = new RecoveryTask();
                                    task.execute(oldPass, newPass1);
                                }
                            } else {
                                MyUtils.showToast(context,R.string.password_not_match);
                            }
                        } else {
                            MyUtils.showToast(context,R.string.password_incorrect);
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.vui_long_nhap_day_du_thong_tin), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    MyUtils.showThongBao(context);
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private RecoveryTask task;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request goes on and saves the new password; only its dialog goes with the screen.
        if (task != null && task.dialog != null) task.dialog.dismiss();
    }

    /**
     * params[0] is the current password and params[1] is the new one, matching the order passed to
     * execute in the click handler.
     */
    private class RecoveryTask extends AsyncTask<String, Void, ReturnResult> {
        /**
         * Set to null after dismissal in onPostExecute, so onDestroy only dismisses a dialog that
         * is still showing.
         */
        private ProgressDialog dialog;
        /**
         * Holds the new password from doInBackground so onPostExecute, which runs afterwards on
         * the main thread, can save it locally.
         */
        private String pass = "";

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(context, "", "");
        }

        @Override
        protected ReturnResult doInBackground(String... params) {
            String currentPassword = params[0];
            String newPassword = params[1];
            pass = newPassword;
            // Runs off the main thread; a null result is later treated as the server being
            // unreachable.
            return services.ChangePassword(user.getUserId(), currentPassword, newPassword);
        }

        @Override
        protected void onPostExecute(ReturnResult result) {
            super.onPostExecute(result);
            dialog.dismiss();
            dialog = null;
            if (result != null) {
                // On success the server's message is shown, the local password is updated, the
                // broadcast goes out and the screen closes. Any other code shows the server's
                // message and leaves the form open for another try.
                if (result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
                    Toast.makeText(context, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    // The security model is read from file again and only its password is changed,
                    // so its other stored values are written back as read.
                    UserModelSecurity u = MyUtils.getUserModelSecurity_FromFile(context);
                    u.setPassword(pass);
                    MyUtils.writeUserModelSecurity_ToFile(u, context);

                    // The broadcast carries only the action string; this screen does not depend on
                    // who receives it.
                    Intent intent = new Intent("ACTION_REFRESH_AVATAR_VISIBLE");
                    sendBroadcast(intent);

                    finish();
                } else {
                    Toast.makeText(context, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.khong_the_lien_lac_voi_may_chu), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
