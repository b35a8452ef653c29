/*
 * Shows every task of one section in a two-column staggered grid and pages in more as the user
 * scrolls to the end. onCreate reads the section id, name and project id from the intent and, when
 * online, starts GetTaskBySectionId for page PAGE_INDEX. Each loaded page is appended to
 * arrProjectTaskModelMore. getWidthHeight then measures its covers one by one and stores each
 * cover's height-to-width ratio on its task. Only after the last task is measured is the grid
 * built for the first page or refreshed for later ones, and loadMore and PAGE_INDEX are set to
 * decide whether the scroll listener may request another page.
 */
package calrivo.hungkimminhcorp.Blog;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Blog.BlogAdapter.ItemMoreBlogGridAdapter;
import calrivo.hungkimminhcorp.Blog.Model.ProjectTaskModel;
import calrivo.hungkimminhcorp.Blog.Webservice_Blog.WebServices_Blog;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;

public class More_Task_Section extends AppCompatActivity {
    WebServices_Blog ws;
    SharedPreferences sp;
    RecyclerView relaRecyclerView;
    Toolbar toolbar;
    /**
     * pw spins for the first page and pwMore for later ones; onPreExecute shows one and hides the
     * other.
     */
    ProgressWheel pw, pwMore;
    ArrayList<ProjectTaskModel> arrProjectTaskModelMore;
    private GetTaskBySectionId taskGetTaskBySectionId;
    /**
     * Tasks per page; the full-page test compares the list size with SIZE_PAGE times the number of
     * pages loaded.
     */
    int SIZE_PAGE = 8;
    /**
     * Zero-based page to request; raised only after a full page has been measured.
     */
    int PAGE_INDEX = 0;
    /**
     * Created when page 0 finishes measuring; the scroll listener reads it.
     */
    StaggeredGridLayoutManager mLayoutManager;
    int totalItemCount = 0;
    /**
     * Gate for the scroll listener; it is cleared before each paged request, so one scroll to the
     * end sends at most one request while a fetch is pending.
     */
    boolean loadMore = false;
    String sectionId = "";
    String projectId = "";
    /**
     * Index of the task being measured. It is never reset, so a new page's measurement starts at
     * the previous page's last task, for example index 7 after a first page of 8.
     */
    int measureIndex = 0;
    /**
     * Built once for page 0; later pages call notifyDataSetChanged on it.
     */
    ItemMoreBlogGridAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_layout_more_task_section);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ws = new WebServices_Blog(this);
        sp = getSharedPreferences("MyFileRef", 0);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Toolbar color comes from MainActivity, not from the launching intent.
        int color = MainActivity.getColorToolbar(getApplicationContext());
        toolbar.setBackgroundColor(color);

        TextView txtTitle = (TextView) findViewById(R.id.toolbar_title);
        txtTitle.setVisibility(View.VISIBLE);
        TextView txtSectionTitle = (TextView) findViewById(R.id.txtSectionTitle);
        txtSectionTitle.setVisibility(View.GONE);
        relaRecyclerView = (RecyclerView) findViewById(R.id.recyclerContentSection);
        pw = (ProgressWheel) findViewById(R.id.progressBarBlog);
        pwMore = (ProgressWheel) findViewById(R.id.progressBarBlogMore);
        arrProjectTaskModelMore = new ArrayList<>();
        // The id arrives as a string and is parsed with Integer.parseInt before every request, so
        // it must hold a decimal integer.
        sectionId = getIntent().getStringExtra("sectionId");
        String sectionName = getIntent().getStringExtra("sectionName");
        txtTitle.setText(sectionName);
        projectId = getIntent().getStringExtra(BlogActivity.PROJECT_ID);
        // Offline, no page is requested and the grid stays empty with no message.
        if (Utilities.checkInternetConnection(this)) {
            if (taskGetTaskBySectionId == null) {
                taskGetTaskBySectionId = new GetTaskBySectionId();
                taskGetTaskBySectionId.execute(Integer.parseInt(sectionId));
            } else if (taskGetTaskBySectionId.getStatus() == AsyncTask.Status.FINISHED) {
                taskGetTaskBySectionId = new GetTaskBySectionId();
                taskGetTaskBySectionId.execute(Integer.parseInt(sectionId));
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a running page fetch means its onPostExecute is not called, so no measuring
        // starts after destroy.
        if (taskGetTaskBySectionId != null && taskGetTaskBySectionId.getStatus() == AsyncTask.Status.RUNNING) {
            taskGetTaskBySectionId.cancel(true);
        }
    }

    /**
     * Fetches page PAGE_INDEX of the section. A non-empty result is appended and measuring starts;
     * a failure shows a toast.
     */
    public class GetTaskBySectionId extends AsyncTask<Integer, Void, ReturnResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Page 0 shows the main wheel; any later page shows pwMore instead.
            if (PAGE_INDEX > 0) {
                pwMore.setVisibility(View.VISIBLE);
                pwMore.spin();
                pw.setVisibility(View.GONE);
            } else {
                pw.setVisibility(View.VISIBLE);
                pw.spin();
                pwMore.setVisibility(View.GONE);
            }

        }

        @Override
        protected ReturnResult doInBackground(Integer... para) {
            Log.e("page index", "" + PAGE_INDEX);
            return ws.getGetTaskBySectionId(projectId, para[0], SIZE_PAGE, PAGE_INDEX);
        }

        @Override
        protected void onPostExecute(ReturnResult returnResult) {
            super.onPostExecute(returnResult);
            if (returnResult != null) {
                if (returnResult.getErrorCode() == 0) {
                    ArrayList<ProjectTaskModel> arrProjectTaskMoreRequest = (ArrayList<ProjectTaskModel>) returnResult.getData();
                    Log.e("arr request", "" + arrProjectTaskMoreRequest.size());
                    if (arrProjectTaskMoreRequest.size() > 0) {
                        for (int i = 0; i < arrProjectTaskMoreRequest.size(); i++) {
                            // Empty cover URLs get BlogActivity.URL_IMG, so every task has an
                            // address for Glide to load and measure.
                            if (TextUtils.isEmpty(arrProjectTaskMoreRequest.get(i).getCoverUrl())) {
                                arrProjectTaskMoreRequest.get(i).setCoverUrl(BlogActivity.URL_IMG);
                            } else {
                                arrProjectTaskMoreRequest.get(i).setCoverUrl(arrProjectTaskMoreRequest.get(i).getCoverUrl());
                            }
                            // Appended, so tasks from earlier pages keep their positions in the
                            // grid.
                            arrProjectTaskModelMore.add(arrProjectTaskMoreRequest.get(i));
                        }
                        // Measurement starts at measureIndex. The grid is shown or refreshed only after
                        // the last task is measured.
                        getWidthHeight();
                        relaRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                int visibleItemCount = mLayoutManager.getChildCount();
                                int pastVisibleItems = 0;
                                totalItemCount = mLayoutManager.getItemCount();
                                int[] lastVisibleItems = null;
                                // Passing null lets the manager allocate the array, one entry per
                                // span; only the first span's last visible position is used.
                                lastVisibleItems = mLayoutManager.findLastVisibleItemPositions(lastVisibleItems);
                                if (lastVisibleItems != null && lastVisibleItems.length > 0) {
                                    pastVisibleItems = lastVisibleItems[0];
                                }
                                if (loadMore) {
                                    // Example: with 16 items, 6 attached children and the first
                                    // span's last visible position at 10, 6 + 10 reaches 16 and
                                    // the next page is requested.
                                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                        Log.e("visibleItemCount", "" + visibleItemCount);
                                        Log.e("pastVisibleItems", "" + pastVisibleItems);
                                        Log.e("totalItemCount", "" + totalItemCount);
                                        // It becomes true again only after a full page is measured
                                        // or a fetch fails.
                                        loadMore = false;
                                        if (Utilities.checkInternetConnection(More_Task_Section.this)) {
                                            if (taskGetTaskBySectionId == null) {
                                                taskGetTaskBySectionId = new GetTaskBySectionId();
                                                taskGetTaskBySectionId.execute(Integer.parseInt(sectionId));
                                            } else if (taskGetTaskBySectionId.getStatus() == AsyncTask.Status.FINISHED) {
                                                taskGetTaskBySectionId = new GetTaskBySectionId();
                                                taskGetTaskBySectionId.execute(Integer.parseInt(sectionId));
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        // Skips the wheel handling below; the wheels are hidden when the last
                        // cover has been measured.
                        return;
                    }
                } else {
                    // Server-side failure: the result's own message is shown.
                    Toast.makeText(More_Task_Section.this, returnResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // No result at all is reported with a fixed string resource.
                Toast.makeText(More_Task_Section.this, R.string.khong_the_lien_lac_voi_may_chu, Toast.LENGTH_SHORT).show();
            }
            // An empty or failed page stops the wheels. After a failure, the next scroll to the end
            // asks for the same page again.
            pw.setVisibility(View.GONE);
            pwMore.setVisibility(View.GONE);
            // Example: an empty page leaves loadMore false, so scrolling asks for nothing more.
            loadMore = returnResult == null || returnResult.getErrorCode() != 0;
        }
    }

    /**
     * Loads covers one at a time and records each height-to-width ratio. It recurses through
     * measureIndex, so tasks are measured in list order. The target size comes from cached image
     * dimensions, with half the cached height.
     */
    private void getWidthHeight() {
        Glide.with(this)
                .load(arrProjectTaskModelMore.get(measureIndex).getCoverUrl())
                .asBitmap()
                .error(R.drawable.ic_image_error)
                .into(new SimpleTarget<Bitmap>(sp.getInt(Cache.WIDTH_HINH, 0),
                        sp.getInt(Cache.HEIGHT_HINH, 0) / 2) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // A cover that fails to load is measured as the error image, so the chain
                        // goes on.
                        onResourceReady(((BitmapDrawable) errorDrawable).getBitmap(), null);
                    }

                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The ratio is computed on a background thread, and only onPostExecute on
                        // the main thread advances measureIndex, so one cover is handled at a
                        // time.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                double imageWidth = bitmap.getWidth();
                                double imageHeight = bitmap.getHeight();
                                // Example: a bitmap 400 wide and 300 high gives a ratio of 0.75,
                                // stored on the task at measureIndex.
                                double ratio = imageHeight / imageWidth;
                                arrProjectTaskModelMore.get(measureIndex).setRatio(ratio);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                // Only the last task in the list ends the chain; any other index
                                // moves on to the next cover.
                                if (measureIndex == (arrProjectTaskModelMore.size() - 1)) {
                                    pw.setVisibility(View.GONE);
                                    pwMore.setVisibility(View.GONE);
                                    // Page 0 builds the two-column grid and adapter; later pages
                                    // only refresh the existing adapter.
                                    if (PAGE_INDEX > 0) {
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                                        relaRecyclerView.setHasFixedSize(true);
                                        relaRecyclerView.setLayoutManager(mLayoutManager);
                                        mAdapter = new ItemMoreBlogGridAdapter(arrProjectTaskModelMore, More_Task_Section.this);
                                        relaRecyclerView.setAdapter(mAdapter);
                                    }
                                    // A full last page means more items may follow
                                    if (arrProjectTaskModelMore.size() == SIZE_PAGE * (PAGE_INDEX + 1)) {
                                        PAGE_INDEX++;
                                        loadMore = true;
                                    } else {
                                        loadMore = false;
                                    }
                                } else {
                                    measureIndex++;
                                    getWidthHeight();
                                }
                            }
                        }.execute();
                    }
                });
    }
}
