/*
 * Opens a full-screen page with a bound toolbar, a visible title text and a toolbar color read
 * from MainActivity. Pressing the toolbar's back icon finishes the activity. The view fields are
 * filled by ButterKnife, so every toolbar and title call must come after the bind step.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;

public class DanhbaActivity extends AppCompatActivity {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.toolbar_title) TextView txtTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_danh_ba);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This must run after setContentView so the ids resolve. It must also run before the
        // toolbar and title calls below, which would otherwise act on null fields.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(getText(R.string.danh_ba));

        // The color comes from the application context, so every screen that reads it gets the
        // same toolbar tint.
        int color = MainActivity.getColorToolbar(getApplicationContext());
        toolbar.setBackgroundColor(color);
    }


}
