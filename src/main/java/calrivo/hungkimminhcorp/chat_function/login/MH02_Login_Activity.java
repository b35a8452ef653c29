/*
 * Runs the chat login screen. It signs a user in by email and password, by Facebook or by Google+,
 * and sends every path's answer to one shared handler. The email path runs LoginTask. Facebook
 * goes through a Graph "me" request. Google+ arrives either through the GoogleApiClient callbacks
 * or through a broadcast carrying profile extras. Each path calls a backend method on a background
 * thread and hands the ReturnResult to loginSuccess on the main thread, which on success writes
 * the user files, starts the chat services, opens the screen chosen by the GO_TO flags and
 * finishes. The paths share the preference file sp, the profile fields, and the mShouldResolve and
 * mIsResolving flags that gate Google sign-in prompts.
 */
package calrivo.hungkimminhcorp.chat_function.login;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.util.Arrays;

import org.geometerplus.android.fbreader.ReaderApplication;
import org.json.JSONException;
import org.json.JSONObject;

import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.amazon.MessageReceivingService;
import calrivo.hungkimminhcorp.chat_function.amazon.NotifyClass;
import calrivo.hungkimminhcorp.chat_function.chat.DanhbaActivity;
import calrivo.hungkimminhcorp.chat_function.chat.RecentActivity;
import calrivo.hungkimminhcorp.chat_function.chat.SocketManager;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModelSecurity;
import calrivo.hungkimminhcorp.chat_function.database.sqlite.Database;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;

public class MH02_Login_Activity extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
	private EditText txtEmail, txtPassword;
	private Button btnLogin, btnSignup;
	private TextView txtForget, txtSigning;
	private SharedPreferences sp;
	private SignInButton imgGooglePlus;
	private LoginButton imgFacebook;
	/**
	 * Read from the launching intent's extras in onCreate and forwarded to sign-up; after a
	 * successful login they pick the next screen, and chat and contact may both be true.
	 */
	private boolean isGoToChat = false, isGoToContact = false,
			isGoToTaskDetail = false;
	private Activity context = this;
	private BroadcastReceiver receiver = null;
	private String TAG = MH02_Login_Activity.class.getSimpleName();
	/**
	 * Request code used for both the Google Play resolution intent and the error dialog;
	 * onActivityResult matches it to resume connecting.
	 */
	private static final int RC_SIGN_IN = 100;

	private static GsonBuilder gsonb;
	private static Gson gson;
	private JsonParser parser;

	private GoogleApiClient mGoogleApiClient;
	/**
	 * True while a resolution screen started from onConnectionFailed is open, so a second failure
	 * does not launch another one; onActivityResult clears it.
	 */
	private boolean mIsResolving = false;
	/**
	 * Set only by a tap on the Google button and cleared in onConnected, so the connect issued by
	 * onStart never prompts on failure unless a tap left it set.
	 */
	private boolean mShouldResolve = false;
	private CallbackManager callbackManager;
	private WebServices_MyXteam services;
	/**
	 * Filled by the email form in onClick or by updateUI from the Google account; on success,
	 * loginSuccess copies email and password from here, whichever path signed in.
	 */
	private String email = "", password = "", googlePlusId = "", username = "",
			birthday = "", gender = "", personPhoto = "";
	/**
	 * Actions handled by the single receiver built in registerReceiver.
	 */
	public static final String ACTION_LOGIN_GOOLGE_PLUS = "ACTION_LOGIN_GOOLGE_PLUS";
	public static final String ACTION_FINISH_MH02_LOGIN = "ACTION_FINISH_MH02_LOGIN";
	public static final String ACTION_FILL_EMAIL_LOGIN = "ACTION_FILL_EMAIL_LOGIN";
	/**
	 * Extra keys read from the launching intent and passed on to the sign-up screen.
	 */
	public static final String GO_TO_CHAT = "GO_TO_CHAT";
	public static final String GO_TO_CONTACT = "GO_TO_CONTACT";
	public static final String GO_TO_TASK_DETAIL = "GO_TO_TASK_DETAIL";

	/**
	 * Reassigned on every onCreate; removeToken reads and clears the device push token key in it.
	 */
	public static SharedPreferences savedValues;
	private LoginTask loginTask;
	private Tracker mTracker;

	private NotifyClass notify;

	/**
	 * Reports a screen view under this class's simple name; mTracker must be set first, which
	 * initTracker does before calling this.
	 */
	private void sendScreenImageName() {
		String name = this.getClass().getSimpleName();
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Takes the app-wide Tracker from the application object, which this cast requires to be a
	 * ReaderApplication, then logs the screen view.
	 */
	private void initTracker() {
		// Obtain the shared Tracker instance.
		ReaderApplication application = (ReaderApplication) getApplication();
		mTracker = application.getDefaultTracker();
		sendScreenImageName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised before setContentView, ahead of inflating the layout that holds the Facebook
		// LoginButton.
		FacebookSdk.sdkInitialize(this.getApplicationContext());
		String PREFS_NAME = getString(R.string.preferences);
		savedValues = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Above Gingerbread the same file is reopened with MODE_MULTI_PROCESS, so values written
		// by other processes are reloaded.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			savedValues = getSharedPreferences(PREFS_NAME,
					Context.MODE_MULTI_PROCESS);
		}

		setContentView(R.layout.chat_mh02_login);

		initTracker();

		gsonb = new GsonBuilder();
		gson = gsonb.create();
		parser = new JsonParser();
		services = new WebServices_MyXteam(this);

		// Separate preference file for login state: social IDs, profile fields, LAST_LOGIN and
		// IS_USER_LOGOUT.
		sp = this.getSharedPreferences(
				getResources().getString(R.string.preference_file_key),
				Context.MODE_PRIVATE);

		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnSignup = (Button) findViewById(R.id.btnSignup);
		txtForget = (TextView) findViewById(R.id.txtForget);
		txtSigning = (TextView) findViewById(R.id.txtSigning);
		imgGooglePlus = (SignInButton) findViewById(R.id.imgGooglePlus);

		callbackManager = CallbackManager.Factory.create();

		imgFacebook = (LoginButton) findViewById(R.id.login_button);
		imgFacebook.setReadPermissions(Arrays.asList(
				"public_profile,email, user_birthday,user_friends"));

		// Callback registration
		imgFacebook.registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						// Shows the signing text while the profile is fetched and sent to the
						// backend.
						txtSigning.setVisibility(View.VISIBLE);
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object,
											GraphResponse response) {
										JSONObject jsonResult = response
												.getJSONObject();
										if (jsonResult != null) {

											String id = "";
											String name = "", gender = "", email = "";

											try {
												// JSONObject.get throws JSONException when a key is
												// absent, so a profile without an email, for
												// example, goes to the catch block and no backend
												// call is made.
												id = jsonResult.get("id") + "";

												gender = jsonResult
														.get("gender") + "";
												name = jsonResult.get("name")
														+ "";
												email = jsonResult.get("email")
														+ "";

												// Stores the Facebook profile before the backend
												// call; birthday is written as an empty string and
												// is also sent empty.
												SharedPreferences.Editor e = sp.edit();
												e.putString("ID_FACEBOOK", id);
												e.putString("EMAIL", email);
												e.putString("USER_NAME", name);
												e.putString("BIRTH_DAY", "");
												e.putString("GENDER", gender);
												e.commit();

												final String strID = id,
														strEmail = email,
														strName = name,
														strBirthday = "", strGender = gender;
												// The backend sign-in runs off the main thread;
												// onPostExecute first logs out of the Facebook SDK
												// session, then passes the result to loginSuccess.
												new AsyncTask<Void, Void, ReturnResult>() {
													@Override
													protected ReturnResult doInBackground(
															Void... params) {
														return services.SignInViaFacebook(
																strID,
																strEmail,
																strName,
																strBirthday,
																strGender);
													}

													@Override
													protected void onPostExecute(
															ReturnResult result) {
														LoginManager
																.getInstance()
																.logOut();
														loginSuccess(result);
														txtSigning
																.setVisibility(View.INVISIBLE);
													}
												}.execute();

											} catch (JSONException e1) {
												e1.printStackTrace();

												// On a parse failure the Facebook session is dropped
												// and the signing text hidden, leaving the user on
												// this screen.
												LoginManager.getInstance()
														.logOut();
												txtSigning
														.setVisibility(View.INVISIBLE);
											}

										}
									}
								});
						// Limits the Graph response to these fields; the callback above reads four
						// of them.
						Bundle parameters = new Bundle();
						parameters.putString("fields",
								"id, name, email, gender, birthday");
						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onCancel() {
						txtSigning.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onError(FacebookException exception) {
						txtSigning.setVisibility(View.INVISIBLE);
					}
				});

		// All five views go to onClick, which switches on the view id.
		txtForget.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnSignup.setOnClickListener(this);
		imgGooglePlus.setOnClickListener(this);
		imgFacebook.setOnClickListener(this);

		registerReceiver();

		// Extras are optional: a NOTIFY_CLASS object, an EMAIL to prefill and the three GO_TO
		// flags, each flag defaulting to false.
		Bundle bData = getIntent().getExtras();
		if (bData != null) {
			notify = (NotifyClass) bData.getSerializable("NOTIFY_CLASS");

			String emailFill = bData.getString("EMAIL", "");
			// With an email prefilled, focus goes straight to the password field.
			if (!TextUtils.isEmpty(emailFill)) {
				txtEmail.setText(emailFill);
				txtPassword.requestFocus();
			}
			isGoToChat = bData.getBoolean(GO_TO_CHAT, false);
			isGoToContact = bData.getBoolean(GO_TO_CONTACT, false);
			isGoToTaskDetail = bData.getBoolean(GO_TO_TASK_DETAIL, false);
		}

		// Built here but connected in onStart and on a button tap; the Plus profile scope lets
		// updateUI read the current person.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API, Plus.PlusOptions.builder().build())
				.addScope(Plus.SCOPE_PLUS_PROFILE).build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSignup:
			// Passes the GO_TO flags on so sign-up can open the same destination.
			Intent mh03 = new Intent(context, MH03_SignUp_Activity.class);
			mh03.putExtra(GO_TO_CHAT, isGoToChat);
			mh03.putExtra(GO_TO_CONTACT, isGoToContact);
			mh03.putExtra(GO_TO_TASK_DETAIL, isGoToTaskDetail);
			startActivity(mh03);
			break;
		case R.id.txtForget:
			Intent mh05 = new Intent(this, MH05_Forget_Password_Activity.class);
			startActivity(mh05);
			break;
		case R.id.btnLogin:
			// Input is trimmed, so a password of only spaces counts as empty and shows the error
			// toast.
			email = txtEmail.getText().toString().trim();
			password = txtPassword.getText().toString().trim();
			if (email.equals("") || password.equals("")) {
				Toast.makeText(context,
						getResources().getString(R.string.dang_nhap_error),
						Toast.LENGTH_SHORT).show();
			} else {

				// When online, a new LoginTask starts only if none exists or the previous one has
				// FINISHED; a tap while one is pending or running is ignored, so at most one email
				// login is in flight.
				if (MyUtils.checkInternetConnection(context)) {
					// Set QuickSignIn services
					if (loginTask == null) {
						loginTask = new LoginTask();
						loginTask.execute();
					} else if (loginTask.getStatus() == AsyncTask.Status.FINISHED) {
						loginTask = new LoginTask();
						loginTask.execute();
					}
					MyUtils.hideKeyboard(context);
				} else {
					MyUtils.showThongBao(context);
				}
			}
			break;
		case R.id.imgGooglePlus:
			// Setting mShouldResolve before connect lets onConnectionFailed open an account picker
			// or permission screen for this tap.
			if (MyUtils.checkInternetConnection(context)) {
				txtSigning.setVisibility(View.VISIBLE);
				mShouldResolve = true;
				mGoogleApiClient.connect();
			} else {
				MyUtils.showThongBao(context);
			}
			break;

		// The LoginButton runs its own Facebook flow; this case only shows the signing text or the
		// offline notice.
		case R.id.login_button:
			if (MyUtils.checkInternetConnection(context)) {
				txtSigning.setVisibility(View.VISIBLE);
			} else {
				MyUtils.showThongBao(context);
			}
			break;
		}
	}

	/**
	 * Shared handler reached from onPostExecute of the email, Facebook and both Google tasks, so
	 * it runs on the main thread.
	 */
	private void loginSuccess(ReturnResult result) {
		// A null result is reported as the server being unreachable.
		if (result == null) {
			Toast.makeText(context,
					getResources().getString(R.string.khong_the_lien_lac_voi_may_chu),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
			Toast.makeText(context,
					getResources().getString(R.string.signin_success),
					Toast.LENGTH_SHORT).show();

			// On success the data must be a UserModel, or this cast throws.
			UserModel model = (UserModel) result.getData();
			// Email and password come from the activity fields rather than from the server's
			// model.
			UserModelSecurity userS = new UserModelSecurity();
			userS.setEmail(email);
			userS.setPassword(password);
			userS.setUserId(model.getUserId());
			userS.setUserName(model.getUserName());
			userS.setFaceBookId(model.getFaceBookId());
			userS.setGooglePlusId(model.getGooglePlusId());
			MyUtils.writeUserModelSecurity_ToFile(userS, context);

			SharedPreferences.Editor e = sp.edit();
			// Marks the session as active with the current time tick; logOut sets IS_USER_LOGOUT
			// back to true.
			e.putString("LAST_LOGIN",
					MyUtils.createDateTickNumberCurrent());
			e.putBoolean("IS_USER_LOGOUT", false);
			e.commit();

			// Services start and the screen closes only if the user model file was written; if
			// writing fails, the user stays here after the success toast.
			boolean isSuccess = MyUtils.writeUserModelToFile(model, context);
			if (isSuccess) {
				context.startService(new Intent(context,
						SocketManager.class));
				context.startService(new Intent(this,
						MessageReceivingService.class));

				sendBroadcast(new Intent("ACTION_REFRESH_AVATAR_VISIBLE"));

				// Flags are checked independently, so chat and contact can both open, with contact
				// started last; task detail only gets a refresh broadcast.
				if (isGoToChat) {
					Intent recent = new Intent(context, RecentActivity.class);
					startActivity(recent);
				}
				if (isGoToContact) {
					Intent intent = new Intent(context, DanhbaActivity.class);
					startActivity(intent);
				}
				if (isGoToTaskDetail) {
					sendBroadcast(new Intent("REFRESH_TASK_UI"));
				}

				finish();
			}
		} else {
			Toast.makeText(context, result.getErrorMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Email login task; it reads the email and password fields that onClick sets just before
	 * execute.
	 */
	private class LoginTask extends AsyncTask<Void, Void, ReturnResult> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An empty progress dialog covers the screen while QuickSignIn runs.
			dialog = ProgressDialog.show(context, "", "");
		}

		@Override
		protected ReturnResult doInBackground(Void... params) {
			return services.QuickSignIn(email, password);
		}

		@Override
		protected void onPostExecute(ReturnResult result) {
			super.onPostExecute(result);
			// The dialog is dismissed before loginSuccess, which may finish the activity.
			dialog.dismiss();
			dialog = null;
			loginSuccess(result);

		}
	}

	/**
	 * Clears the local session: removes the push token on the server, empties the recent chat
	 * table, erases the contacts, user and credentials files, flags the logout and a blank socket
	 * URL in sp, stops the socket service and cancels all notifications.
	 */
	private void logOut(UserModel model) {
		removeToken(model);

		Database db = new Database(context);
		db.deleteTblRecentChatRoom();

		MyUtils.writeContactsToFile(null);
		MyUtils.writeUserModelToFile(null, context);
		MyUtils.writeUserModelSecurity_ToFile(null, context);

		SharedPreferences.Editor e = sp.edit();
		e.putBoolean("IS_USER_LOGOUT", true);
		e.putString("SOCKET_URL", "");
		e.commit();

		context.stopService(new Intent(context, SocketManager.class));

		// Clear all notifications
		NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nMgr.cancelAll();
	}

	/**
	 * The token is read inside doInBackground; the registration flag and the stored token are
	 * cleared only on a success reply, so after a failure both are kept.
	 */
	private void removeToken(final UserModel model) {
		new AsyncTask<Void, Void, ReturnResult>() {
			String token = "";

			@Override
			protected ReturnResult doInBackground(Void... params) {
				token = savedValues.getString("SNS_TOKEN_DEVICE", "");
				return services.RemoveUserToken(model.getUserId(), token);
			}

			@Override
			protected void onPostExecute(ReturnResult result) {
				if (result != null && result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
					SharedPreferences.Editor e = savedValues.edit();
					e.putBoolean(getString(R.string.is_register_amazon), false);
					e.putString("SNS_TOKEN_DEVICE", "");
					e.commit();
				}
			}
		}.execute();
	}

	/**
	 * One receiver serves three actions and is registered once per action filter; the single
	 * unregisterReceiver in onDestroy removes all three.
	 */
	private void registerReceiver() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context contextIN, Intent intent) {
				// A Google+ profile delivered by broadcast instead of through mGoogleApiClient;
				// missing keys default to empty strings, and a broadcast with no extras is
				// ignored.
				if (intent.getAction().equals(ACTION_LOGIN_GOOLGE_PLUS)) {
					final Bundle bData = intent.getExtras();
					if (bData == null)
						return;

					String plusId = bData.getString("ID_GOOGLE_PLUS", "");
					String email = bData.getString("EMAIL", "");
					String username = bData.getString("USER_NAME", "");
					String birthday = bData.getString("BIRTH_DAY", "");
					String gender = bData.getString("GENDER", "");
					bData.getString("AVATAR", "");
					SharedPreferences.Editor e = sp.edit();
					e.putString("ID_GOOGLE_PLUS", plusId);
					e.commit();

					final String strID = plusId, strEmail = email, strName = username, strBirthday = birthday, strGender = gender;
					new AsyncTask<Void, Void, ReturnResult>() {
						@Override
						protected ReturnResult doInBackground(Void... params) {
							return services.SignInViaGooglePlus(strID,
									strEmail, strName, strBirthday, strGender);
						}

						@Override
						protected void onPostExecute(ReturnResult result) {
							loginSuccess(result);
						}
					}.execute();

				}

				if (intent.getAction().equals(ACTION_FILL_EMAIL_LOGIN)) {
					// Fills the email from the saved user model file when one exists.
					UserModel userModel = MyUtils.getUserModelFromFile(context);
					if (userModel != null) {
						txtEmail.setText(userModel.getEmail());
						txtPassword.requestFocus();
					}
				}

				// Lets another screen close this one by broadcast.
				if (intent.getAction().equals(ACTION_FINISH_MH02_LOGIN)) {
					finish();
				}
			}
		};
		registerReceiver(receiver, new IntentFilter(ACTION_LOGIN_GOOLGE_PLUS));
		registerReceiver(receiver, new IntentFilter(ACTION_FILL_EMAIL_LOGIN));
		registerReceiver(receiver, new IntentFilter(ACTION_FINISH_MH02_LOGIN));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@SuppressWarnings("unused")
	private void connect() {
		;
	}

	/**
	 * Reached from any successful connect, including the one in onStart, and always continues to
	 * the backend sign-in through updateUI.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG, "onConnected:" + connectionHint);
		mShouldResolve = false;

		// Show the signed-in UI
		updateUI(true);
	}

	/**
	 * With true, reads the account name and current person, stores the Google+ id and calls the
	 * backend; with false, it only hides the signing text. If getCurrentPerson returns null, the
	 * person fields keep their earlier values.
	 */
	private void updateUI(boolean isSignedIn) {

		txtSigning.setVisibility(View.VISIBLE);

		if (isSignedIn) {
			// Show the signed-in UI

			email = Plus.AccountApi.getAccountName(mGoogleApiClient);
			Person currentPerson = Plus.PeopleApi
					.getCurrentPerson(mGoogleApiClient);
			if (currentPerson != null) {

				username = currentPerson.getDisplayName();
				personPhoto = currentPerson.getImage().toString();
				googlePlusId = currentPerson.getId();
				birthday = currentPerson.getBirthday();
				// Gender is the Person int constant concatenated into a string.
				gender = currentPerson.getGender() + "";
			}

			SharedPreferences.Editor e = sp.edit();
			e.putString("ID_GOOGLE_PLUS", googlePlusId);
			e.commit();

			// Set Google Plus services
			new AsyncTask<Void, Void, ReturnResult>() {
				// The anonymous task reads the activity fields when it runs, so it sends the
				// values assigned just above.
				@Override
				protected ReturnResult doInBackground(Void... params) {
					return services.SignInViaGooglePlus(googlePlusId, email,
							username, birthday, gender);
				}

				@Override
				protected void onPostExecute(ReturnResult result) {
					// Clears the default account and disconnects before handling the result, so
					// the next Google tap needs a fresh account choice.
					onSignOutClicked();
					loginSuccess(result);
					txtSigning.setVisibility(View.INVISIBLE);
				}
			}.execute();

		} else {
			// Show the signed-out UI
			txtSigning.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Could not connect to Google Play Services. The user needs to select an account,
		// grant permissions or resolve an error in order to sign in. Refer to the javadoc for
		// ConnectionResult to see possible error codes.
		Log.d(TAG, "onConnectionFailed:" + result);

		txtSigning.setVisibility(View.INVISIBLE);

		// Only a user-started attempt with no resolution already open may prompt; for example,
		// when onStart's connect fails with mShouldResolve false, only the signing text is hidden.
		if (!mIsResolving && mShouldResolve) {
			if (result.hasResolution()) {
				try {
					result.startResolutionForResult(this, RC_SIGN_IN);
					// Set after startResolutionForResult returns, so further failures while the
					// picker is open are ignored until onActivityResult clears it.
					mIsResolving = true;
				} catch (IntentSender.SendIntentException e) {
					Log.e(TAG, "Could not resolve ConnectionResult.", e);
					// If the resolution intent cannot be sent, connecting again restarts the cycle
					// and shows the signing text.
					mIsResolving = false;
					mGoogleApiClient.connect();
					txtSigning.setVisibility(View.VISIBLE);
				}
			} else {
				// Could not resolve the connection result, show the user an
				// error dialog.
				showErrorDialog(result);
			}
		}

	}

	private void showErrorDialog(ConnectionResult connectionResult) {
		int errorCode = connectionResult.getErrorCode();

		if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
			// Show the default Google Play services error dialog which may still start an intent
			// on our behalf if the user can resolve the issue.
			GooglePlayServicesUtil.getErrorDialog(errorCode, this,
					RC_SIGN_IN, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							mShouldResolve = false;
							updateUI(false);
						}
					}).show();
		} else {
			// No default Google Play Services error, display a message to the user.
			try {
				// Formatting is wrapped in the try, so a failure there still reaches the reset
				// below.
				String errorString = getString(R.string.play_services_error_fmt,
						errorCode);
				Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Ends this attempt; no further prompts until the next button tap.
			mShouldResolve = false;
			updateUI(false);
		}
	}

	/**
	 * Acts only when connected; clearing the default account means the next connect requires an
	 * account choice.
	 */
	private void onSignOutClicked() {
		// Clear the default account and disconnect the client.
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * The client follows the activity lifecycle: it connects on every start, and onStop
	 * disconnects it.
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
	protected void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded first so the Facebook LoginButton result reaches the callback registered in
		// onCreate.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult:" + requestCode + ":" + resultCode + ":"
				+ data);
		if (requestCode == RC_SIGN_IN) {
			// If the error resolution was not successful we should not resolve further.
			if (resultCode != RESULT_OK) {
				mShouldResolve = false;
			}

			// Resolution is over either way; reconnecting ends in onConnected, or, after a
			// cancelled picker, in onConnectionFailed without a new prompt.
			mIsResolving = false;
			mGoogleApiClient.connect();
		}
	}

}
