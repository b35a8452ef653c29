/*
 * Reads the attachment list and a start index from the intent, then pages through the images in a
 * full-screen ViewPager. A counter shows which image is on screen. The inner adapter and the
 * counter both read the list's size, so the list must be set before the adapter is attached. The
 * counter is updated from page changes and once directly after the first jump.
 */
package calrivo.hungkimminhcorp.Blog;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Blog.Model.TaskAttachFileModel;
import calrivo.hungkimminhcorp.R;

/**
 * Shows a task's attachment images full screen, one per page, starting at the tapped one.
 * Extras: ARR_ACTTACH_FILE (ArrayList of TaskAttachFileModel), VI_TRI_IMAGE (int index).
 */
public class Show_image_attach_file extends AppCompatActivity {
    /**
     * Extra key for the serialized attachment list.
     */
    public static String ARR_ACTTACH_FILE = "ARR_ACTTACH_FILE";
    /**
     * Extra key for the index of the image to open first; it defaults to 0.
     */
    public static String VI_TRI_IMAGE = "VI_TRI_IMAGE";

    ArrayList<TaskAttachFileModel> arrAttachFile;
    ViewPager viewPager;
    TextView txtPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_activity_show_image_attach_file);
        // Hides the status bar so the image gets the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Unchecked cast from Serializable; the caller must put an ArrayList of
        // TaskAttachFileModel under this key.
        arrAttachFile = (ArrayList<TaskAttachFileModel>) getIntent().getSerializableExtra(ARR_ACTTACH_FILE);
        int position = getIntent().getIntExtra(VI_TRI_IMAGE, 0);
        txtPosition = (TextView) findViewById(R.id.txtPosition);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is set before setCurrentItem so the pager has pages to jump to.
        viewPager = (ViewPager) findViewById(R.id.viewPagerImage);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with swipes.
                showPosition(position);
            }
        });
        // The jump is made without animation on the first layout.
        viewPager.setCurrentItem(position);
        // Moving to the page the pager is already on, such as index 0, fires no onPageSelected, so
        // the counter is set directly here.
        showPosition(position);
    }

    private void showPosition(int position) {
        // Shown 1-based; for example, position 2 of a 5-image list shows "3/5".
        txtPosition.setText((position + 1) + "/" + arrAttachFile.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return arrAttachFile.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // FIT_CENTER shows the whole image, with letterboxing, rather than cropping it as the
            // banners do.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // If the link fails to load, the blog_ic_not_image drawable is shown in its place.
            Glide.with(Show_image_attach_file.this).load(arrAttachFile.get(position).getLink())
                    .error(R.drawable.blog_ic_not_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }
}
