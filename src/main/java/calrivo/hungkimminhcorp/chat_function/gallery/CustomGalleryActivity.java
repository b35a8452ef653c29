/*
 * Keeps every listed image in the images list, which the media query, the grid adapter and both
 * click handlers all share. Each CustomGallery's isSeleted flag is the only selection state, and
 * the grid redraws from it after every change. onCreate must create the adapter before loadImages
 * runs, because loading ends by notifying that adapter. The list is filled once per activity
 * instance and is not reloaded while the screen stays open.
 */
package calrivo.hungkimminhcorp.chat_function.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.R;

/**
 * Multi-image picker answering "luminous.ACTION_MULTIPLE_PICK": shows the images of the device's
 * media store, newest first; a tap picks or unpicks one; OK returns the picked file paths as the
 * String[] extra "all_path" with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class CustomGalleryActivity extends Activity {
    private final ArrayList<CustomGallery> images = new ArrayList<>();
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set; calling this after
        // setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_gallery);

        GridView grid = (GridView) findViewById(R.id.gridGallery);
        // The empty view shows while the adapter has no items, for example when the query returned
        // nothing or no listed file exists.
        grid.setEmptyView(findViewById(R.id.txtGalleryEmpty));
        adapter = new GalleryAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap flips the flag: the first tap picks the item and a second tap unpicks
                // it. notifyDataSetChanged then redraws the tick overlays.
                CustomGallery item = images.get(position);
                item.isSeleted = !item.isSeleted;
                adapter.notifyDataSetChanged();
            }
        });

        Button ok = (Button) findViewById(R.id.btnGalleryOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paths are gathered in list order, which is newest first. With nothing picked,
                // the extra is an empty array and the result is still RESULT_OK.
                ArrayList<String> paths = new ArrayList<>();
                for (CustomGallery item : images) {
                    if (item.isSeleted) paths.add(item.sdcardPath);
                }
                Intent data = new Intent().putExtra("all_path", paths.toArray(new String[paths.size()]));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        loadImages();
    }

    private void loadImages() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // Sorting by _ID descending puts the most recently added rows first; only DATA and _ID are
        // fetched.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media._ID + " DESC");
        // A null cursor leaves the list empty, and the grid shows its empty view.
        if (c == null) return;
        while (c.moveToNext()) {
            String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
            // Rows with a null path or a file that no longer exists are skipped, so both the grid
            // and the result hold only existing files.
            if (path != null && new File(path).exists()) {
                CustomGallery item = new CustomGallery();
                item.sdcardPath = path;
                images.add(item);
            }
        }
        c.close();
        adapter.notifyDataSetChanged();
    }

    private class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public CustomGallery getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, which holds because items are never reordered or
            // removed after loading.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled view is reused as it is; the image and the tick are set again below on
            // every bind, so nothing stale from an earlier item shows.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.chat_gallery_item, parent, false);
            }
            CustomGallery item = images.get(position);
            // Glide decodes each image at 200x200 centre-cropped to keep grid memory small, and
            // shows the placeholder while loading.
            Glide.with(CustomGalleryActivity.this).load(new File(item.sdcardPath)).override(200, 200).centerCrop()
                    .placeholder(R.drawable.no_media_small).into((ImageView) view.findViewById(R.id.imgQueue));
            view.findViewById(R.id.imgQueueMultiSelected).setVisibility(item.isSeleted ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
