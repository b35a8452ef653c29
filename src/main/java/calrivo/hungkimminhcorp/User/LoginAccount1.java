/*
 * Shows a sign-in form whose password field, edMatKhau, starts masked and switches between masked
 * and visible when the user taps the icon at its right edge. The touch listener changes the input
 * type and the transformation together and records the state in isEyes. The text watcher and the
 * touch listener both set the right-hand icon from isEyes, so the icon matches the state after
 * each edit or toggle. imgClose finishes the activity.
 */
package calrivo.hungkimminhcorp.User;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import calrivo.hungkimminhcorp.R;

public class LoginAccount1 extends AppCompatActivity {
    ImageView imgClose;
    LinearLayout lineQuenMatKhau;
    EditText edMatKhau;
    Drawable iconShowPassword, iconHidePassword;
    /**
     * True while the password is visible. It selects the hide icon when true and the show icon
     * otherwise.
     */
    boolean isEyes = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_account);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();


    }

    private void init() {
        imgClose = (ImageView) findViewById(R.id.imgClose);
        lineQuenMatKhau = (LinearLayout) findViewById(R.id.lineQuenMatKhau);
        edMatKhau = (EditText) findViewById(R.id.edMatKhau);

        imgClose.setOnClickListener(onClickListener);
        // Starts masked, and the toggle below compares against this exact combination.
        edMatKhau.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edMatKhau.setTransformationMethod(PasswordTransformationMethod.getInstance());
        iconShowPassword = getResources().getDrawable(R.drawable.ic_remove_red_eye_grey_400_24dp);
        iconHidePassword  = getResources().getDrawable(R.drawable.ic_visibility_off_grey_400_24dp);
        edMatKhau.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of the compound drawables is the right-hand one. It is null when no
                    // icon is set, and taps are then ignored.
                    Drawable d = edMatKhau.getCompoundDrawables()[2];
                    // A tap counts as hitting the icon when its x lies within the icon's width
                    // from the view's right edge.
                    if ( d!= null && event.getRawX() >= (edMatKhau.getRight() - d.getBounds().width())) {
                        // Switching to the email-address variation with
                        // HideReturnsTransformationMethod shows plain text. Any other input type
                        // matches neither branch, and only the cursor and the icon are updated.
                        if(edMatKhau.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                            //show password

                            edMatKhau.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            edMatKhau.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            isEyes = true;
                        }
                        else if(edMatKhau.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
                            //hide password

                            edMatKhau.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            edMatKhau.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            isEyes = false;
                        }
                        // Changing the input type can move the cursor, so it is put back at the
                        // end of the text.
                        edMatKhau.setSelection(edMatKhau.getText().length());
                        // Example: while the text is masked and isEyes is false, a tap makes the
                        // text visible, sets isEyes to true and swaps in iconHidePassword.
                        if (isEyes) {
                            edMatKhau.setCompoundDrawablesWithIntrinsicBounds( null, null, iconHidePassword, null);
                        } else {
                            edMatKhau.setCompoundDrawablesWithIntrinsicBounds( null, null, iconShowPassword, null);
                        }

                    }
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });

        // Resets the right-hand icon from isEyes on every edit, so the icon appears once the user
        // types.
        edMatKhau.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (isEyes) {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds( null, null, iconHidePassword, null);
                } else {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds( null, null, iconShowPassword, null);
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isEyes) {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds( null, null, iconHidePassword, null);
                } else {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds( null, null, iconShowPassword, null);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (isEyes) {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds( null, null, iconHidePassword, null);
                } else {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds( null, null, iconShowPassword, null);
                }
            }
        });

    }

    /**
     * Field initializers run before onCreate, so this listener already exists when init attaches
     * it. Only imgClose is handled.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.imgClose:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
