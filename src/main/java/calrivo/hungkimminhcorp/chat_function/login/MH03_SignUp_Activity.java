/*
 * Registers a new account from a form that is checked on the device and then sent by a background
 * task, or signs in through Facebook or Google+, passing the profile fetched from the provider to
 * a server sign-in call. Form input and provider profile data are kept in shared instance fields
 * (email, password, username, gender, birthday). The background tasks read these fields, and
 * loginSuccess later writes them to local files. Every successful path saves user records, starts
 * SocketManager, broadcasts ACTION_FINISH_MH02_LOGIN and finishes this screen. The Google client
 * connects in onStart and disconnects in onStop, and onActivityResult passes both Facebook results
 * and Google sign-in resolutions back into their flows.
 */
package calrivo.hungkimminhcorp.chat_function.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.util.Arrays;

import org.geometerplus.android.fbreader.ReaderApplication;
import org.json.JSONException;
import org.json.JSONObject;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.chat.DanhbaActivity;
import calrivo.hungkimminhcorp.chat_function.chat.RecentActivity;
import calrivo.hungkimminhcorp.chat_function.chat.SocketManager;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModelSecurity;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;

public class MH03_SignUp_Activity extends Activity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Read from the launching intent's extras in onCreate. After a successful form signup they
	 * decide whether to open the recent chats screen, open the contacts screen, or broadcast
	 * REFRESH_TASK_UI. Any number of them may be true, and each one that is true takes effect.
	 */
	private boolean isGoToChat = false,isGoToContact=false,isGoToTaskDetail=false;
	private Activity context = this;
	private EditText txtUserName, txtEmail, txtPassword, txtRetypePassword;
	private WebServices_MyXteam services;
	private Button btnSignup;
	private String userName, retype_password;
	private SharedPreferences sp;
	/**
	 * Static, so all instances share them; each onCreate replaces them with a fresh Gson.
	 */
	private static Gson gson;
	private static GsonBuilder gsonb;
	private JsonParser parser;
	/**
	 * Holds the current signup request. A new task is created only when none exists or the
	 * previous one has FINISHED, so a tap while a request is pending or running does nothing.
	 */
	private SignupTask signupTask = null;
	private CallbackManager callbackManager;
	private LoginButton imgFacebook;
	private SignInButton imgGooglePlus;

	// Google Plus
	private String TAG = MH02_Login_Activity.class.getSimpleName();
	/**
	 * Request code shared by the resolution activity and the Play services error dialog;
	 * onActivityResult uses it to recognise their results and reconnect.
	 */
	private static final int RC_SIGN_IN = 100;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * True while a resolution activity is open, so another failure callback does not launch a
	 * second one.
	 */
	private boolean mIsResolving = false;
	/**
	 * Set only by a tap on the Google button, so the automatic connect in onStart never opens a
	 * sign-in prompt by itself.
	 */
	private boolean mShouldResolve = false;
	/**
	 * The form's click handler or updateUI fills these fields, and SignupTask and loginSuccess
	 * read them later. A Google sign-in does not set password, so it keeps whatever the form last
	 * put there, or "" if the form was never used.
	 */
	private String email = "";
	private String password = "";
	private String googlePlusId = "";
	private String username = "";
	private String birthday = "";
	private String gender = "";
	private String personPhoto = "";
	private Tracker mTracker;

	/**
	 * Reports a screen view named after the runtime class, for example MH03_SignUp_Activity.
	 */
	private void sendScreenImageName() {
		String name = getClass().getSimpleName();
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Must run before sendScreenImageName because it assigns mTracker. The cast requires the
	 * application object to be a ReaderApplication.
	 */
	private void initTracker() {
		ReaderApplication application = (ReaderApplication) getApplication();
		mTracker = application.getDefaultTracker();
		sendScreenImageName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised before setContentView, because the layout inflated there contains the
		// Facebook LoginButton.
		FacebookSdk.sdkInitialize(getApplicationContext());

		// xu ly json
		gsonb = new GsonBuilder();
		gson = gsonb.create();
		parser = new JsonParser();

		setContentView(R.layout.chat_mh03_signup);
		services = new WebServices_MyXteam(this);
		// This preferences file receives the provider ids and profile values written below, and
		// the LAST_LOGIN time written in loginSuccess.
		sp = getSharedPreferences(
				getResources().getString(R.string.preference_file_key),
				Context.MODE_PRIVATE);

		// KET NOI GOOGLE ANALYTICS
		initTracker();

		txtUserName = (EditText) findViewById(R.id.txtUserName);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtRetypePassword = (EditText) findViewById(R.id.txtRetypePassword);
		btnSignup = (Button) findViewById(R.id.btnSignup);

		btnSignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are trimmed, so a field containing only spaces counts as empty in the
				// next check.
				userName = txtUserName.getText().toString().trim();
				email = txtEmail.getText().toString().trim();
				password = txtPassword.getText().toString().trim();
				retype_password = txtRetypePassword.getText().toString().trim();

				// The checks run in this order: empty fields, password mismatch, email format,
				// then connectivity. Each failure shows a message and returns before any request
				// is made. The passwords are compared after trimming, so "abc " and "abc" count as
				// equal.
				if (userName.equals("") || email.equals("")
						|| password.equals("")
						|| retype_password.equals("")) {
					Toast.makeText(
							context,
							getResources().getString(
									R.string.vui_long_nhap_day_du_thong_tin),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// kiem tra password va retype password
				if (!password.equals(retype_password)) {
					Toast.makeText(
							context,
							getResources().getString(
									R.string.signup_password_not_match),
							Toast.LENGTH_SHORT).show();
					return;

				}

				// Kiem tra dang ky email

				if (!MyUtils.isEmailAddress(email)) {
					MyUtils.showToast(context, R.string.email_invalid);
					// Focuses the email field and selects its whole text so the user can type over
					// it directly.
					txtEmail.requestFocus();
					txtEmail.selectAll();
					return;

				}

				if (!MyUtils.checkInternetConnection(context)) {
					MyUtils.showThongBao(context);
					return;
				}

				if (signupTask == null) {
					signupTask = new SignupTask();
					signupTask.execute();
				} else if (signupTask.getStatus() == AsyncTask.Status.FINISHED) {
					signupTask = new SignupTask();
					signupTask.execute();
				}

			}
		});

		// The Facebook login activity's result arrives in onActivityResult, and this manager
		// routes it to the callback registered below.
		callbackManager = CallbackManager.Factory.create();
		imgGooglePlus = (SignInButton) findViewById(R.id.imgGooglePlus);
		imgFacebook = (LoginButton) findViewById(R.id.login_button);

		imgFacebook.setReadPermissions(Arrays.asList("public_profile,email, user_birthday,user_friends"));

		// Callback registration
		imgFacebook.registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						// Requests the user's profile with the new access token. The fields
						// parameter set below decides which keys the JSON contains.
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(
											JSONObject object,
											GraphResponse response) {

										// Uses the response's JSON rather than the object
										// parameter. If it is null, for example when the request
										// failed, nothing further happens and no message is shown.
										JSONObject json = response.getJSONObject();
										try {
											if (json != null) {

												// Prefixing "" turns each value into a String.
												// json.get throws JSONException when a key is
												// absent, for example email when that permission was
												// not granted. The catch below then only prints the
												// trace, and no sign-in happens.
												String id = ""+ json.get("id");
												String gender = ""+ json.get("gender");
												String username = ""+ json.get("name");
												String email = ""+ json.get("email");
												// Birthday is always stored as empty, and the server
												// call below also passes "" in its place.
												String birthday = "";

												Log.v("LoginActivity",
														"LoginActivity = "
																+ response.toString());
												// These locals shadow the same-named activity
												// fields, which this path leaves unchanged. commit
												// writes synchronously before the server call
												// starts.
												SharedPreferences.Editor edit = sp
														.edit();
												edit.putString("ID_FACEBOOK",
														id);
												edit.putString("EMAIL", email);
												edit.putString("USER_NAME",
														username);
												edit.putString("BIRTH_DAY",
														birthday);
												edit.putString("GENDER",
														gender);
												edit.commit();

												// kiem tra va dang nhap
												new AsyncTask<Void, Void, ReturnResult>() {
													@Override
													protected ReturnResult doInBackground(
															Void... params) {
														// Runs the server sign-in on a background thread,
														// using the final locals captured from the enclosing
														// callback.
														return services
																.SignInViaFacebook(
																		id,
																		email,
																		username,
																		"",
																		gender);
													}

													// Logs out of Facebook before handling the result,
													// so the next tap on the button starts a fresh
													// login.
													@Override
													protected void onPostExecute(
															ReturnResult result) {
														// ko dung ni nua
														LoginManager
																.getInstance()
																.logOut();

														// dang nhap xong
														loginSuccess(result);
													}
												}.execute();

											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
						Bundle parameters = new Bundle();
						parameters.putString("fields",
								"id, name, email, gender, birthday");
						request.setParameters(parameters);
						request.executeAsync();
					}

					// Both cancel and error are ignored, and no message is shown.
					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException exception) {
					}
				});

		// Build GoogleApiClient with access to basic profile
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(new Scope("profile")).build();

		// mShouldResolve is set before connecting, so a failed connection now opens a resolution
		// instead of only being logged.
		imgGooglePlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mShouldResolve = true;
				mGoogleApiClient.connect();
			}
		});

		// xu ly hien thi login
		Bundle b = getIntent().getExtras();
		// Without extras, all three navigation flags stay false.
		if (b!=null) {
			isGoToChat=b.getBoolean("GO_TO_CHAT", false);
			isGoToContact=b.getBoolean("GO_TO_CONTACT", false);
			isGoToTaskDetail=b.getBoolean("GO_TO_TASK_DETAIL", false);
		}
		
		
		
	}

	/**
	 * Shared end point of both social sign-ins. A null result means the server could not be
	 * reached, and a non-success code shows the server's message. On success it saves the
	 * credentials, the login time and the user model. The socket service, MainActivity and the
	 * finish broadcast start only if writing the user model reports success; otherwise the screen
	 * stays open after the success toast.
	 */
	private void loginSuccess(ReturnResult result) {
		if (result != null) {
			if (result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
				// Chuyen ma hinh
				Toast.makeText(context,
						getResources().getString(R.string.signin_success),
						Toast.LENGTH_SHORT).show();
				// khi lay thong tin tu may chu se tra ve userModel
				UserModel user = (UserModel) result.getData();

				// LUU EMAIL VA PASS XUONG DE DANG NHAP LAI
				UserModelSecurity s = new UserModelSecurity();
				// Taken from the activity fields, not from the server result.
				s.setEmail(email);
				s.setPassword(password);
				s.setUserId(user.getUserId());
				s.setUserName(user.getUserName());
				MyUtils.writeUserModelSecurity_ToFile(s, context);

				// LUU LAI SU KIEN LOGIN
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("LAST_LOGIN",
						MyUtils.createDateTickNumberCurrent());
				editor.commit();

				// LUU LAI THONG TIN NGUOI DUNG
				boolean isSuccess = MyUtils
						.writeUserModelToFile(user, context);

				if (isSuccess) {
					// start service
					startService(new Intent(context, SocketManager.class));

					// start intent
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);

					// dong loai lai
					Intent intentReceive2 = new Intent("ACTION_FINISH_MH02_LOGIN");
					// Any receiver registered for this action, such as an open login screen, can
					// close itself, so Back does not return to it.
					sendBroadcast(intentReceive2);
					finish();
				}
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

	// Giao dien xu ly
	private class SignupTask extends AsyncTask<Void, Void, ReturnResult> {
		/**
		 * Shown with an empty title and message in onPreExecute and dismissed in onPostExecute.
		 */
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, "", "");
			super.onPreExecute();

		}

		@Override
		protected ReturnResult doInBackground(Void... params) {
			// Reads userName, email and password from the activity fields that the click handler
			// set just before execute.
			return services.CreateAccount(userName, email, password);
		}

		@Override
		protected void onPostExecute(final ReturnResult result) {
			// Dismissed first so the progress dialog closes whatever the outcome.
			dialog.dismiss();
			dialog = null;
			super.onPostExecute(result);
			if (result != null) {
				if (result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
					final UserModel user = (UserModel) result.getData();
					// If the user data is null, nothing is saved and no service starts, but the
					// success toast, the broadcasts and the navigation below still run.
					if (user != null) {
						// LUU XUONG MAY
						MyUtils.writeUserModelToFile(user, context);
						// credentials too, as loginSuccess does: MH16 checks the old password against them
						UserModelSecurity s = new UserModelSecurity();
						s.setEmail(email);
						s.setPassword(password);
						s.setUserId(user.getUserId());
						s.setUserName(user.getUserName());
						MyUtils.writeUserModelSecurity_ToFile(s, context);

						// start service
						startService(new Intent(context, SocketManager.class));

						// call service cap nhap vo nhom moi
						new AsyncTask<Void, Void, ReturnResult>() {
							@Override
							protected ReturnResult doInBackground(
									Void... params) {

								// Adds the new user id, as a string, to the project and admin
								// given in Config. This runs in its own background task after the
								// account already exists.
								return services
										.AddProjectMemberList(
												Config.PROJECT_ID,
												Config.PROJECT_ADMIN_ID,
												"" + user.getUserId());
							}

							@Override
							protected void onPostExecute(
									ReturnResult returnResult) {
								super.onPostExecute(returnResult);
								if (returnResult != null) {
									if (returnResult.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
									} else {
									}
								} else {
								}
							}
						}.execute();
					}

					// thong bao thanh cong
					Toast.makeText(
							context,
							getResources().getString(R.string.account_created),
							Toast.LENGTH_SHORT).show();

					// Sent after every successful creation, whatever the navigation flags are.
					sendBroadcast(new Intent("ACTION_REFRESH_AVATAR_VISIBLE"));

					if (isGoToChat) {
						Intent intent = new Intent(context, RecentActivity.class);
						startActivity(intent);
					}
					
					if (isGoToContact) {
						Intent intent = new Intent(context, DanhbaActivity.class);
						startActivity(intent);
					}
					
					if (isGoToTaskDetail) {
						sendBroadcast(new Intent("REFRESH_TASK_UI"));
					}

					// dong loai lai
					Intent intentReceive2 = new Intent(
							"ACTION_FINISH_MH02_LOGIN");
					sendBroadcast(intentReceive2);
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

	/**
	 * Runs for any successful connection, including the automatic one from onStart, and
	 * immediately starts a server sign-in through updateUI.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		Log.d(TAG, "onConnected:" + bundle);
		mShouldResolve = false;
		// Show the signed-in UI
		updateUI(true);
	}

	/**
	 * Only true does anything; the error paths pass false, which leaves every field unchanged.
	 */
	private void updateUI(boolean isSignedIn) {
		if (isSignedIn) {
			email = Plus.AccountApi.getAccountName(mGoogleApiClient);

			// Retrieve some profile information to personalize our app for the
			// user.
			Person currentUser = Plus.PeopleApi
					.getCurrentPerson(mGoogleApiClient);
			// A null person leaves username, photo, id, birthday and gender at their earlier
			// values, which are still sent to the server.
			if (currentUser != null) {
				username = currentUser.getDisplayName();
				personPhoto = currentUser.getImage().toString();
				googlePlusId = currentUser.getId();
				birthday = currentUser.getBirthday();
				// The integer gender code is sent as its decimal text, for example 0 becomes "0".
				gender = String.valueOf(currentUser.getGender());
			}

			SharedPreferences.Editor edit = sp.edit();
			edit.putString("ID_GOOGLE_PLUS", googlePlusId);
			edit.commit();

			// kiem tra va dang nhap
			new AsyncTask<Void, Void, ReturnResult>() {
				@Override
				protected ReturnResult doInBackground(Void... params) {
					// Runs on a background thread, using the profile fields that were just filled
					// in.
					return services.SignInViaGooglePlus(
							googlePlusId, email, username, birthday,
							gender);
				}

				// Signs out first, clearing the default account and disconnecting, so the connect
				// in the next onStart does not sign in again without a tap.
				@Override
				protected void onPostExecute(ReturnResult result) {
					// sign out roi
					onSignOutClicked();

					// dang nhap xong
					loginSuccess(result);
				}
			}.execute();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	/**
	 * Acts only after the user has tapped the button and while no resolution is open. Other
	 * failures, such as the one from onStart with no account chosen, are only logged.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(TAG, "onConnectionFailed:" + connectionResult);

		if (!mIsResolving && mShouldResolve) {
			if (connectionResult.hasResolution()) {
				try {
					// The resolution activity returns with RC_SIGN_IN, and onActivityResult then
					// clears mIsResolving and reconnects.
					connectionResult.startResolutionForResult(this,
							RC_SIGN_IN);
					mIsResolving = true;
				} catch (IntentSender.SendIntentException e) {
					// If the resolution intent cannot be sent, the flag is cleared and a plain
					// reconnect is tried.
					Log.e(TAG, "Could not resolve ConnectionResult.", e);
					mIsResolving = false;
					mGoogleApiClient.connect();
				}
			} else {
				// Could not resolve the connection result, show the user an
				// error dialog.
				showErrorDialog(connectionResult);
			}
		}
	}

	private void showErrorDialog(ConnectionResult connectionResult) {
		int errorCode = connectionResult.getErrorCode();

		// For recoverable errors, the dialog can start its own fix and report back under
		// RC_SIGN_IN. Cancelling the dialog stops any further prompting.
		if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
			// Show the default Google Play services error dialog which may
			// still start an intent on our behalf if the user can resolve the
			// issue.
			GooglePlayServicesUtil.getErrorDialog(errorCode, this, RC_SIGN_IN,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							mShouldResolve = false;
							updateUI(false);
						}
					}).show();
		} else {
			// No default Google Play Services error, display a message to the
			// user.
			String errorString = getString(R.string.play_services_error_fmt,
					errorCode);
			Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();

			mShouldResolve = false;
			updateUI(false);
		}
	}

	/**
	 * Does nothing when not connected, because clearing the account requires a connected client.
	 */
	private void onSignOutClicked() {
		// Clear the default account so that GoogleApiClient will not
		// automatically connect in the future.
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Paired with onStop: the client is connected while the screen is visible and disconnected
	 * when it is not.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGoogleApiClient.disconnect();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// facebook
		callbackManager.onActivityResult(requestCode, resultCode, data);

		// google plus
		Log.d(TAG, "onActivityResult:" + requestCode + ":" + resultCode + ":"
				+ data);
		// The Facebook manager receives every result first. Only RC_SIGN_IN continues the Google
		// flow: a result other than RESULT_OK stops further prompting, and the client reconnects
		// in either case, so a newly chosen account leads to onConnected.
		if (requestCode == RC_SIGN_IN) {
			// If the error resolution was not successful we should not resolve
			// further.
			if (resultCode != RESULT_OK) {
				mShouldResolve = false;
			}

			mIsResolving = false;
			mGoogleApiClient.connect();
		}
	}
}
