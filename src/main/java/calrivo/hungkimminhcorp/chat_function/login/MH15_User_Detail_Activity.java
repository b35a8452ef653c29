/*
 * Shows and edits the signed-in user's profile, loaded from the model MyUtils keeps on file, and
 * handles avatar change and logout. Gender is chosen from a context menu and birthday from a date
 * picker; pressing OK sends them through WebServices_MyXteam in UpdateUserTask, whose success
 * writes the returned model to file and chains UpdateAvatarTask. A picture taken with the camera
 * or picked from the gallery is only previewed here, and its path is stored under the AVATAR
 * preference. The upload happens in that chained task, which reads the path back and closes the
 * screen on success. Logout stops the socket service, clears local chat data and the stored user
 * files, asks the server to drop the device token and opens the login screen.
 */
package calrivo.hungkimminhcorp.chat_function.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.geometerplus.android.fbreader.ReaderApplication;

import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.chat.SocketManager;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.database.sqlite.Database;
import calrivo.hungkimminhcorp.chat_function.font.RobotoButton;
import calrivo.hungkimminhcorp.chat_function.font.RobotoEditText;
import calrivo.hungkimminhcorp.chat_function.font.RobotoTextView;
import calrivo.hungkimminhcorp.chat_function.utils.GlideCircleTransform;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;

/**
 * The activity is the click listener for its back, OK, avatar and both buttons, dispatching on
 * view id in onClick; the birthday and gender fields use touch listeners instead, so typing into
 * them never starts.
 */
public class MH15_User_Detail_Activity extends Activity implements View.OnClickListener {
    private ImageView imgBack, imgOK, imgAvatar;
    private RobotoButton btnChangePassword, btnLogout;
    private RobotoEditText editEmail, editUserName, editBirthday, editGender;
    private RobotoTextView txtCreateDate, txtLastLogin, txtVersion;
    /**
     * Alias of this activity, used as the Context and for finish() inside anonymous listeners and
     * the inner tasks.
     */
    private Activity context = this;
    /**
     * Preference file read for LAST_LOGIN and written for AVATAR, IS_USER_LOGOUT and SOCKET_URL.
     */
    private SharedPreferences sp;
    private UserModel user;
    private WebServices_MyXteam services;
    private UpdateUserTask updateTask;
    /**
     * Trimmed form values copied on the UI thread in onClick before UpdateUserTask starts, so
     * doInBackground reads plain strings rather than views.
     */
    private String gender = "";
    private String birthday = "";
    private static final int REQUEST_CODE_TAKE_PICTURE = 1;
    private static final int REQUEST_CODE_PICK_PICTURE = 2;
    private Database db;
    private UpdateAvatarTask avatarTask;
    /**
     * Static and reassigned in every onCreate; removeToken reads the device token from it and
     * clears it on success.
     */
    public static SharedPreferences savedValues;
    /**
     * Birthday text from before the picker opened, restored if the picker is cancelled.
     */
    private String oldString = "";
    /**
     * The birthday picker, kept so that a touch while it is showing does not open another one.
     */
    private Dialog dialog = null;
    /**
     * Date the picker opens on: today, set at the end of onCreate, then the last date picked.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private Realm realm;
    /**
     * This closes the Realm instance opened in onCreate. A running save goes on without the
     * screen; its dialog goes with it.
     */
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
        if (updateTask != null && updateTask.dialog != null) updateTask.dialog.dismiss();
        if (avatarTask != null && avatarTask.dialog != null) avatarTask.dialog.dismiss();
    }
    private Tracker mTracker;

    /**
     * Send a screen view hit for this activity
     */
    private void sendScreenImageName() {
        // The simple class name is the screen name, so renaming the class changes what analytics
        // reports.
        String name = this.getClass().getSimpleName();
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    /**
     * Initialize a tracker
     */
    private void initTracker() {
        // Must run before sendScreenImageName, which needs mTracker; the cast requires the
        // application class to be ReaderApplication.
        ReaderApplication application = (ReaderApplication) getApplication();
        mTracker = application.getDefaultTracker();
        sendScreenImageName();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        setContentView(R.layout.chat_mh15_user_detail);
        initTracker();
        services = new WebServices_MyXteam(context);
        db = new Database(this);

        // Keeps the keyboard closed on entry even when an edit field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        sp = getSharedPreferences(getResources().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String preferences = getString(R.string.preferences);
        savedValues = getSharedPreferences(preferences, Context.MODE_PRIVATE);
        // On SDKs above Gingerbread the same file is reopened with MODE_MULTI_PROCESS, so values
        // written by another process are reread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            savedValues = getSharedPreferences(preferences, Context.MODE_MULTI_PROCESS);
        }

        // User model from the local file; the field setup below dereferences it directly, so this
        // screen expects a logged-in user.
        user = MyUtils.getUserModelFromFile(context);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgOK = (ImageView) findViewById(R.id.imgOK);
        imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        btnChangePassword = (RobotoButton) findViewById(R.id.btn1);
        btnLogout = (RobotoButton) findViewById(R.id.btn2);
        editEmail = (RobotoEditText) findViewById(R.id.edit1);
        editUserName = (RobotoEditText) findViewById(R.id.edit2);
        editBirthday = (RobotoEditText) findViewById(R.id.edit3);
        editGender = (RobotoEditText) findViewById(R.id.edit4);
        txtCreateDate = (RobotoTextView) findViewById(R.id.txt1);
        txtLastLogin = (RobotoTextView) findViewById(R.id.txt2);
        txtVersion = (RobotoTextView) findViewById(R.id.txt3);
        /**
         * Lay thong tin phien ban va hien thi
         */
        try {
            // The version line comes from the installed package; if the lookup fails the line
            // stays empty.
            PackageInfo pInfo = MH15_User_Detail_Activity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            String versionHtml = "<b>Version:</b> " + version;
            txtVersion.setText(Html.fromHtml(versionHtml));
        } catch (PackageManager.NameNotFoundException e) {
            txtVersion.setText("");
            e.printStackTrace();
        }

        imgBack.setOnClickListener(this);
        imgOK.setOnClickListener(this);
        imgAvatar.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);
        btnLogout.setOnClickListener(this);

        editEmail.setText(user.getEmail());
        editUserName.setText(user.getUserName());
        editBirthday.setText(MyUtils.getDateFromTickNumber(user.getBirthday()));
        editGender.setText(user.getGender());

        String createDateHtml = "<b>" + getResources().getString(R.string.date_create) + ":</b> " + MyUtils.getDateFromTickNumber(user.getCreateDate());
        // With no LAST_LOGIN stored, the current time is shown as the last login.
        String lastLoginHtml = "<b>" + getResources().getString(R.string.date_lastest_login) + ":</b> "
                + MyUtils.getDateFromTickNumberDetail(sp.getString("LAST_LOGIN", MyUtils.createDateTickNumberCurrent()));
        txtCreateDate.setText(Html.fromHtml(createDateHtml));
        txtLastLogin.setText(Html.fromHtml(lastLoginHtml));

        if(user != null){
            // Backslashes are stripped before loading, so escaped slashes such as \/ become /.
            String avatarURL = user.getAvatar().replace("\\","");
            setAvatar(avatarURL);
        }

        // Only editGender is registered here, so onCreateContextMenu builds the gender menu for
        // it.
        registerForContextMenu(editGender);
        editGender.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the field never gets focus or a keyboard
                // and its text changes only through the menu.
                openContextMenu(editGender);
                return true;
            }
        });
        editBirthday.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A single touch delivers down, move and up events; this check keeps them from
                // stacking several pickers.
                if (dialog == null || !dialog.isShowing()) {
                    oldString = editBirthday.getText().toString();
                    // mYear, mMonth and mDay are read when the dialog is built, so the picker
                    // opens on today until a date is picked and on that date afterwards, not on
                    // the stored birthday.
                    dialog = new DatePickerDialog(
                            context,
                            mDateSetListener,
                            mYear, mMonth, mDay);
                    dialog.setCanceledOnTouchOutside(true);
                    // Cancelling, by back or by touching outside, puts back the text saved above.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            editBirthday.setText(oldString);
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.show();
                }

                return true;
            }
        });
        // These run after the listeners are set but before any touch can reach them, so the first
        // picker has a valid date.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        MyUtils.hideKeyboard(context);
    } // End onCreate

    private void setAvatar(String url){
        // Without a connection nothing is loaded, local photo paths included, so a new avatar is
        // not previewed offline; an empty url also loads nothing and leaves the layout's image.
        if(MyUtils.checkInternetConnection(context)){
            int size = getResources().getDimensionPixelSize(R.dimen.inbox_image_height);
            if(!TextUtils.isEmpty(url)) {
                Glide.with(context).load(url)
                        .override(size,size)
                        .fitCenter()
                        .placeholder(R.drawable.ic_user_2)
                        .crossFade()
                        .transform(new GlideCircleTransform(context))
                        .into(imgAvatar);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgOK:
                MyUtils.hideKeyboard(context);
                if (MyUtils.checkInternetConnection(context)) {
                    gender = editGender.getText().toString().trim();
                    birthday = editBirthday.getText().toString().trim();
                    // Both fields must be non-empty after trimming; email and user name are not
                    // checked because they are not sent.
                    if ((!gender.equals("")) && (!birthday.equals(""))) {
                        // A new task starts only if none exists or the last one finished, so taps
                        // during a save are ignored; a new instance is needed because an AsyncTask
                        // can execute only once.
                        if (updateTask == null) {
                            updateTask = new UpdateUserTask();
                            updateTask.execute();
                        } else if (updateTask.getStatus() == AsyncTask.Status.FINISHED) {
                            updateTask = new UpdateUserTask();
                            updateTask.execute();
                        }
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.vui_long_nhap_day_du_thong_tin), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    MyUtils.showThongBao(context);
                }
                break;
            case R.id.imgAvatar:
                // Choosing a photo only previews it and stores its path; the upload waits for the
                // next successful OK.
                createDialogChangeAvatar().show();
                break;
            case R.id.btn1:
                intent = new Intent(context, MH16_Change_Password_Activity.class);
                startActivity(intent);
                break;
            case R.id.btn2:
                createDialog().show();
                break;

            default:
                break;
        }
    }

    /**
     * Update user profile
     */
    private class UpdateUserTask extends AsyncTask<Void, Void, ReturnResult> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Empty title and message give a bare spinner that stays up while the request runs.
            dialog = ProgressDialog.show(context, "", "");
        }

        @Override
        protected ReturnResult doInBackground(Void... params) {
            // Gender and birthday come from the form. Email and user name come from the model
            // loaded in onCreate, so edits in editEmail and editUserName are not sent.
            return services.UpdateUserProfile(user.getUserId(), user.getUserName(), gender, birthday);
        }

        @Override
        protected void onPostExecute(ReturnResult result) {
            super.onPostExecute(result);
            dialog.dismiss();
            if (result != null) {
                if (result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
                    Toast.makeText(context, getResources().getString(R.string.account_updated), Toast.LENGTH_SHORT).show();
                    // The server's model replaces the file copy; this local shadows the activity's
                    // user field, which keeps the model loaded in onCreate.
                    UserModel user = (UserModel) result.getData();
                    /** write to file **/
                    MyUtils.writeUserModelToFile(user, context);
                    // The avatar task follows every successful profile save, whether or not a new
                    // picture was chosen; with no AVATAR path stored it uploads nothing.
                    if(avatarTask == null) {
                        avatarTask = new UpdateAvatarTask();
                        avatarTask.execute();
                    } else if(avatarTask.getStatus() == AsyncTask.Status.FINISHED){
                        avatarTask = new UpdateAvatarTask();
                        avatarTask.execute();
                    }
                } else {
                    Toast.makeText(context, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null result is reported as no contact with the server.
                Toast.makeText(context, getResources().getString(R.string.khong_the_lien_lac_voi_may_chu), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Dialog xử lý logout
     */
    private Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.notify));
        builder.setMessage(context.getResources().getString(R.string.logout_notify));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Logout needs a connection because removeToken must reach the server; offline,
                // only the notice is shown and nothing is cleared.
                if (MyUtils.checkInternetConnection(context)) {
                    // On the UI thread the order is: stop the socket service, clear notifications,
                    // start the token removal in the background, then clear local data and leave.
                    stopService(new Intent(context, SocketManager.class));
                    NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    nMgr.cancelAll();
                    /** xóa token trên server **/
                    removeToken();
                    /*** xóa dữ liệu khi logout **/
                    db.deleteTblRecentChatRoom();
                    MyUtils.writeContactsToFile(null);

                    Intent intent = new Intent(context, MH02_Login_Activity.class);
                    // The email comes from the in-memory model, so writing null to the user file
                    // afterwards does not affect what the login screen receives.
                    intent.putExtra("EMAIL", user.getEmail());
                    startActivity(intent);

                    Intent broadcastIntent = new Intent("ACTION_REFRESH_AVATAR_VISIBLE");
                    sendBroadcast(broadcastIntent);

                    MyUtils.writeUserModelToFile(null, context);
                    MyUtils.writeUserModelSecurity_ToFile(null, context);

                    dialog.dismiss();
                    // commit writes synchronously, so the logout flag and empty socket URL are
                    // stored before finish().
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("IS_USER_LOGOUT", true);
                    edit.putString("SOCKET_URL", "");
                    edit.commit();

                    context.finish();
                } else {
                    MyUtils.showThongBao(context);
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.choose_gender, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.man:
                // The localized label itself becomes the gender text that onClick sends to the
                // server.
                editGender.setText(getResources().getString(R.string.man));
                return true;
            case R.id.woman:
                editGender.setText(getResources().getString(R.string.woman));
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Create dialog to take a new picture or pick one from the gallery
     *
     * @return
     */
    private Dialog createDialogChangeAvatar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.change_avatar));
        builder.setPositiveButton(getResources().getString(R.string.take_new_image), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The result of the camera app arrives later in onActivityResult under
                // REQUEST_CODE_TAKE_PICTURE.
                takePictureIntent();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.pick_image_from_gallery), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                pickImage(imgAvatar);
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Nothing happens if no app handles ACTION_IMAGE_CAPTURE or if no file could be prepared.
     */
    private void takePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // With EXTRA_OUTPUT the camera writes the full image to photoFile, whose path
                // createImageFile left in mCurrentPhotoPath for onActivityResult.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                takePictureIntent.putExtra("return-data", true);
                startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PICTURE);
            }
        }
    }

    /**
     * Path the camera writes to; set by createImageFile and replaced in onActivityResult by the
     * rotated copy's path.
     */
    String mCurrentPhotoPath;

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String tempImageDir = storageDir + "/" + imageFileName + ".jpg";
        File image = null;
        try {
            // Only a File object for the path is made; nothing is created on disk here.
            image = new File(tempImageDir);
            // Save a file: path for use with ACTION_VIEW intents
            mCurrentPhotoPath = image.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    public void pickImage(View v) {
        // Any app that can pick an image may answer; its result URI is resolved to a file path in
        // onActivityResult.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_PICK_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == REQUEST_CODE_PICK_PICTURE)
                && (resultCode == Activity.RESULT_OK)) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // No cursor changes nothing; no row or no path column picks no path.
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();
                // A null path goes on as well: setAvatar skips it and setPic removes the AVATAR
                // key.
                setPic(picturePath);
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PICTURE
                && resultCode == Activity.RESULT_OK) {
            // Rotation 0 keeps the camera file as it is; otherwise the photo is rotated, scaled to
            // the large avatar size in both dimensions and saved, and the saved path replaces
            // mCurrentPhotoPath.
            int rotate = MyUtils.getRotationForImage(mCurrentPhotoPath);
            if (rotate != 0) {
                int reqSize = getResources().getDimensionPixelSize(R.dimen.avatar_size_large);
                Bitmap bmp = MyUtils.handleCameraPhotoCamera(mCurrentPhotoPath, rotate, reqSize, reqSize);
                mCurrentPhotoPath = MyUtils.saveBitmap(bmp, mCurrentPhotoPath);
            }
            setPic(mCurrentPhotoPath);
        }
    }

    private void setPic(String picturePath) {
        setAvatar(picturePath);
        SharedPreferences.Editor editor = sp.edit();
        // The stored path is the hand-off to UpdateAvatarTask; putString with null acts as remove,
        // so a null path clears the key.
        editor.putString("AVATAR", picturePath);
        editor.commit();
    }

    /**
     * Update user avatar
     */
    private class UpdateAvatarTask extends AsyncTask<Void, Void, ReturnResult> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Started by a profile save that ended after the screen was gone: no dialog.
            if (!isDestroyed()) dialog = ProgressDialog.show(context, "", "");
        }

        @Override
        protected ReturnResult doInBackground(Void... params) {
            // Reread from file because UpdateUserTask has just written the server's copy there.
            UserModel user = MyUtils.getUserModelFromFile(context);
            String avatar = sp.getString("AVATAR", "");
            // With no stored path or no user the result is null, which onPostExecute handles
            // silently: no toast and no finish.
            if (!TextUtils.isEmpty(avatar) && user != null) {
                return services.UpdateAvatar(user.getUserId(), avatar);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ReturnResult result) {
            super.onPostExecute(result);
            // dialog is null when onPreExecute skipped it, hence the check.
            if (dialog != null) dialog.dismiss();
            dialog = null;
            if (result != null) {
                if (result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
                    Toast.makeText(context, getResources().getString(R.string.avatar_updated), Toast.LENGTH_SHORT).show();
                    UserModel user = (UserModel) result.getData();
                    /** write to file **/
                    MyUtils.writeUserModelToFile(user, context);
                    Intent broadcastIntent = new Intent("ACTION_REFRESH_AVATAR_VISIBLE");
                    sendBroadcast(broadcastIntent);
                    // The screen closes only after an avatar upload succeeds; a profile save
                    // without a picture leaves it open.
                    finish();
                } else {
                    Toast.makeText(context, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void removeToken() {
        new AsyncTask<Void, Void, ReturnResult>() {
            // Filled on the worker thread; savedValues is static, so the task can still read it
            // after the activity has finished.
            String token = "";

            @Override
            protected ReturnResult doInBackground(Void... params) {
                token = savedValues.getString("SNS_TOKEN_DEVICE", "");
                return services.RemoveUserToken(user.getUserId(), token);
            }

            @Override
            protected void onPostExecute(ReturnResult result) {
                // On failure or no response the token and the registration flag stay stored.
                if (result != null && result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
                    SharedPreferences.Editor editor = savedValues.edit();
                    editor.putBoolean(getString(R.string.is_register_amazon), false);
                    editor.putString("SNS_TOKEN_DEVICE", "");
                    editor.commit();
                }
            }
        }.execute();
    }

    /**
     * Nhận kết quả chọn ngày
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Saving the picked date makes the next picker open on it.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            String day = String.valueOf(mDay);
            // Zero-padding gives dd/MM/yyyy: dayOfMonth 5 and monthOfYear 2, with months counted
            // from 0, produce 05/03 followed by the year.
            if (mDay < 10) day = "0" + day;
            String month = String.valueOf(mMonth + 1);
            if (mMonth + 1 < 10) month = "0" + month;
            oldString = editBirthday.getText().toString();
            editBirthday.setText(day + "/" + month + "/" + mYear + "");
        }
    };
}
