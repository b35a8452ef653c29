/*
 * onCreate shows the customer passed in the intent, then wires the four action views to one
 * listener that branches on the view id. Each portal action opens LoginAccount with a number in
 * the "isAccount" extra. Sign-out also finishes this screen, so it does not stay on the back stack
 * after the customer leaves.
 */
package calrivo.hungkimminhcorp.User;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import calrivo.hungkimminhcorp.Model.CustomerModel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Widget.CircleTransform;

/**
 * The signed-in portal customer (extra "profileUser", a CustomerModel): avatar and name, with the
 * portal pages to update the profile (LoginAccount isAccount 3), change the password (2) and
 * sign out (1).
 */
public class ProfileUser extends AppCompatActivity {
    /**
     * Read from the "profileUser" extra and used without a null check.
     */
    CustomerModel customerModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_profile_user);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        customerModel = (CustomerModel) getIntent().getSerializableExtra("profileUser");

        ImageView imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        TextView txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        txtCustomerName.setText(customerModel.getCustomerName());
        // An empty or null avatar URL falls back to the built-in user icon; otherwise the image is
        // loaded through Glide with CircleTransform.
        if (!TextUtils.isEmpty(customerModel.getAvatar())) {
            Glide.with(this).load(customerModel.getAvatar()).transform(new CircleTransform(this)).into(imgAvatar);
        } else {
            imgAvatar.setImageResource(R.drawable.ic_user_login);
        }

        findViewById(R.id.imgClose).setOnClickListener(onClickListener);
        findViewById(R.id.txtUpdateInfo).setOnClickListener(onClickListener);
        findViewById(R.id.txtChangePassword).setOnClickListener(onClickListener);
        findViewById(R.id.txtLogout).setOnClickListener(onClickListener);
    }

    /**
     * The field is set when the activity object is constructed, before onCreate runs, so it is
     * non-null when the views get it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imgClose) {
                finish();
            } else if (id == R.id.txtUpdateInfo) {
                openPortal(3);
            } else if (id == R.id.txtChangePassword) {
                openPortal(2);
            } else if (id == R.id.txtLogout) {
                openPortal(1);
                // LoginAccount is started before this screen finishes.
                finish();
            }
        }
    };

    /**
     * The number in "isAccount" chooses which portal page LoginAccount opens.
     */
    private void openPortal(int isAccount) {
        Intent intent = new Intent(ProfileUser.this, LoginAccount.class);
        intent.putExtra("isAccount", isAccount);
        startActivity(intent);
    }
}
