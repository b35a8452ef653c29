/*
 * Sends a password recovery request for an entered email address. The button checks connectivity,
 * that the field is not empty, and the email format, then starts a background task that calls the
 * server while a progress dialog is shown. On success the screen closes with a confirmation.
 * Otherwise it shows the server's message, or a could-not-reach-server message when the result is
 * null. The email field is shared by the click handler and the task.
 */
package calrivo.hungkimminhcorp.chat_function.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;

public class MH05_Forget_Password_Activity extends Activity {

	private WebServices_MyXteam services;
	private Activity context = this;
	private Button btnRecoveryPassword;
	private RecoveryTask task;
	private ImageView imgBack;
	private EditText txtEmail;

	String email = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_mh05_forget_password);
		services = new WebServices_MyXteam(this);
        // get reference
        imgBack=(ImageView) findViewById(R.id.imgBack);
        txtEmail=(EditText) findViewById(R.id.txtEmail);
        btnRecoveryPassword=(Button) findViewById(R.id.btnRecoveryPassword);

		btnRecoveryPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked first, so an offline user sees that notice even when the
				// field is empty.
				if (!MyUtils.checkInternetConnection(context)) {
					MyUtils.showThongBao(context);
					return;
				}

				email=txtEmail.getText().toString().trim();
				if (email.equals("")) {
					Toast.makeText(
							context,
							getResources().getString(
									R.string.vui_long_nhap_day_du_thong_tin),
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (!MyUtils.isEmailAddress(email)) {
					MyUtils.showToast(context, R.string.email_invalid);
					return;
				}

				// A task that is still pending or running blocks new ones, so only one recovery
				// request runs at a time.
				if (task == null) {
					task = new RecoveryTask();
					task.execute();
				} else if (task.getStatus() == AsyncTask.Status.FINISHED) {
					task = new RecoveryTask();
					task.execute();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog still showing when the activity is destroyed during a request;
		// once onPostExecute has run, dialog is null and this is skipped.
		if (task != null && task.dialog != null) task.dialog.dismiss();
	}

	private class RecoveryTask extends AsyncTask<Void, Void, ReturnResult> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(context, "", "");

		}

		@Override
		protected ReturnResult doInBackground(Void... params) {
			// Reads the email field, which the click handler trimmed and validated before execute.
			return services.CheckForgotPassword(email);
		}

		@Override
		protected void onPostExecute(final ReturnResult result) {
			super.onPostExecute(result);
			// Dismissed before the result is checked, so the dialog closes on success, on a server
			// error and on a null result alike.
			dialog.dismiss();
			dialog = null;
			if (result != null) {
				if (result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
					Toast.makeText(context,
							getResources().getString(R.string.send_success),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(context, result.getErrorMessage(),
							Toast.LENGTH_SHORT).show();

				}
			} else {
				Toast.makeText(
						context,
						getResources().getString(
								R.string.khong_the_lien_lac_voi_may_chu),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
