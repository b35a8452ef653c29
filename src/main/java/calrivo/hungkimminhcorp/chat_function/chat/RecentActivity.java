/*
 * Screen that shows the recent chat rooms. It sets a full-screen window and uses the bound toolbar
 * as the action bar, with a back icon that finishes the activity. It also shows a title view with
 * a fixed string and colors the toolbar with the app-wide toolbar color.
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

public class RecentActivity extends AppCompatActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView txtTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_recent_chat_room);
        // Passing FLAG_FULLSCREEN as both value and mask sets only that flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Binding must follow setContentView, because the views are looked up in the content just
        // set.
        ButterKnife.bind(this);
        setSupportActionBar(this.toolbar);
        // The navigation icon and its click listener are set after setSupportActionBar, on the
        // same toolbar instance.
        this.toolbar.setNavigationIcon(R.drawable.ic_back_white);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentActivity.this.finish();
            }
        });
        this.txtTitle.setVisibility(View.VISIBLE);
        this.txtTitle.setText(getText(R.string.recent_chat_room));
        // Uses the same color source as the other chat screens, read from the application context.
        this.toolbar.setBackgroundColor(MainActivity.getColorToolbar(getApplicationContext()));
    }
}
