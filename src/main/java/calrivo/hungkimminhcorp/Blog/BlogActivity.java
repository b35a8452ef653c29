/*
 * Shows a project's blog as a vertical list of section rows, each a horizontal strip of task
 * cards. onCreate reads the project id, name and toolbar color from the launching intent and
 * starts GetSectionList, but only when a project id is given and the device is online. That task
 * fills arrSection. GetTaskBySectionId then loads the sections one at a time, each instance
 * starting the next, with indexSection as their shared cursor. Each loaded section inflates a row
 * appended to relaConten, and a row with more tasks than SIZE_PAGE_VIEW gets a link that opens
 * More_Task_Section for that section.
 */
package calrivo.hungkimminhcorp.Blog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Blog.BlogAdapter.ItemBLogGridAdapter;
import calrivo.hungkimminhcorp.Blog.Model.ProjectTaskModel;
import calrivo.hungkimminhcorp.Blog.Model.SectionModel;
import calrivo.hungkimminhcorp.Blog.Webservice_Blog.WebServices_Blog;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;

public class BlogActivity extends AppCompatActivity {

    /**
     * Intent extra keys read in onCreate; More_Task_Section reads PROJECT_ID under the same key.
     */
    public static String PROJECT_ID = "PROJECT_ID";
    public static String PROJECT_NAME = "PROJECT_NAME";
    public static String COLOR_TOOLBAR = "COLOR_TOOLBAR";
    /**
     * Cover address More_Task_Section assigns to tasks whose cover URL is empty.
     */
    public static String URL_IMG = "http://images.example/wp-content/themes/vtheme/images/no-image.png";

    /**
     * Kept so onCreate can tell whether a fetch is already running and onDestroy can cancel it.
     */
    private GetSectionList taskGetSectionList;
    private GetTaskBySectionId taskGetTaskBySectionId;

    WebServices_Blog ws;
    Toolbar toolbar;
    ProgressWheel pw;
    LinearLayout relaContenBlog;
    SharedPreferences sp;
    /**
     * Cursor into arrSection shared by every GetTaskBySectionId; it is only incremented, never
     * reset, so the section chain runs once per activity instance.
     */
    int indexSection = 0;
    ArrayList<ProjectTaskModel> arrProjectTaskModel;
    /**
     * Empty until GetSectionList succeeds, then replaced by the fetched list, which the row
     * builder reads at indexSection.
     */
    ArrayList<SectionModel> arrSection = new ArrayList<>();
    /**
     * Asking for one more task than SIZE_PAGE_VIEW shows lets a row detect overflow: with 5 and 4,
     * a fifth returned task makes the more link appear.
     */
    public static int SIZE_PAGE = 5; // So tin bai viet
    public static int SIZE_PAGE_VIEW = 4; // So tin hien thi
    /**
     * Never changed in this class, so every section request asks for the first page.
     */
    public static int PAGE_INDEX = 0;
    String projectId = "";
    String strColorToolBar = "";
    RecyclerView relaRecyclerView;
    private GoogleApiClient client;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_activity_blog);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtTitleToolbar =(TextView) findViewById(R.id.toolbar_title);
        txtTitleToolbar.setVisibility(View.VISIBLE);
        pw = (ProgressWheel) findViewById(R.id.progressBarBlog);
        relaContenBlog = (LinearLayout) findViewById(R.id.relaConten);
        // Preferences file also opened by More_Task_Section; here only the cached screen size
        // under Cache.INCH is read.
        sp = getSharedPreferences("MyFileRef", 0);
        ws = new WebServices_Blog(this);
        // Without a project id nothing is fetched and the toolbar keeps the styling from the
        // layout.
        if (getIntent().getStringExtra(PROJECT_ID) != null) {
            strColorToolBar = getIntent().getStringExtra(COLOR_TOOLBAR);
            if (!TextUtils.isEmpty(strColorToolBar)) {
                // The extra must be a string Color.parseColor accepts, such as #RRGGBB; an empty
                // one falls back to the toolbar color resource.
                toolbar.setBackgroundColor(Color.parseColor(strColorToolBar));
            } else {
                toolbar.setBackgroundResource(R.color.toolBar);
            }
            String projectName = getIntent().getStringExtra(PROJECT_NAME);
            if (!TextUtils.isEmpty(projectName)) {
                txtTitleToolbar.setText(projectName);
            }
            projectId = getIntent().getStringExtra(PROJECT_ID);
            // Offline, no request is made and the content area stays empty with no message.
            if (Utilities.checkInternetConnection(this)) {
                // A new fetch starts only when none exists or the last one finished, so a running
                // fetch is never started twice.
                if (taskGetSectionList == null) {
                    taskGetSectionList = new GetSectionList();
                    taskGetSectionList.execute();
                } else if (taskGetSectionList.getStatus() == AsyncTask.Status.FINISHED) {
                    taskGetSectionList = new GetSectionList();
                    taskGetSectionList.execute();
                }
            }
        }
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the section chain
        // does not start after the activity is destroyed.
        if(taskGetSectionList!=null&&taskGetSectionList.getStatus() == AsyncTask.Status.RUNNING){
            taskGetSectionList.cancel(true);
        }
    }

    /**
     * Fetches the project's sections, then starts the per-section chain at indexSection. The wheel
     * shown here is hidden by the task that loads the last section, or here when there is none.
     */
    public class GetSectionList extends AsyncTask<Void, ReturnResult, ReturnResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pw.setVisibility(View.VISIBLE);
            pw.spin();
        }

        @Override
        protected ReturnResult doInBackground(Void... voids) {
            return ws.getGetSectionList(projectId);
        }

        @Override
        protected void onPostExecute(ReturnResult returnResult) {
            super.onPostExecute(returnResult);
            if (returnResult != null) {
                // On a null result, a nonzero error code or no sections, no section is requested
                // and the wheel stops.
                if (returnResult.getErrorCode() == 0) {
                    arrSection = (ArrayList<SectionModel>) returnResult.getData();
                    if (!arrSection.isEmpty()) {
                        taskGetTaskBySectionId = new GetTaskBySectionId();
                        // Only the first section is requested here; each GetTaskBySectionId starts
                        // the next, so sections load one after another and rows appear in
                        // arrSection order.
                        taskGetTaskBySectionId.execute(arrSection.get(indexSection).getSectionId());
                        return;
                    }
                }
            }
            pw.stopSpinning();
            pw.setVisibility(View.GONE);
        }
    }

    /**
     * Loads tasks for the section id passed to execute and appends that section's row. It then
     * moves indexSection on and either starts the next section or stops the wheel.
     */
    public class GetTaskBySectionId extends AsyncTask<Integer, Void, ReturnResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ReturnResult doInBackground(Integer... para) {
            return ws.getGetTaskBySectionId(projectId, para[0], SIZE_PAGE, PAGE_INDEX);
        }

        @Override
        protected void onPostExecute(ReturnResult returnResult) {
            super.onPostExecute(returnResult);
            if (returnResult != null) {
                if (returnResult.getErrorCode() == 0) {
                    // Shared field overwritten for each section; each row's adapter is built from
                    // the list current at that moment.
                    arrProjectTaskModel = (ArrayList<ProjectTaskModel>) returnResult.getData();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent, so the row root's XML layout params are dropped
                    // and relaContenBlog supplies default ones at addView.
                    View v = inflater.inflate(R.layout.blog_layout_content_section, null);
                    TextView txtSectionTitle = (TextView) v.findViewById(R.id.txtSectionTitle);
                    final TextView txtThem = (TextView) v.findViewById(R.id.txtThem);
                    RecyclerView relaRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerContentSection);
                    txtSectionTitle.setText(arrSection.get(indexSection).getSectionName());
                    // Example: 5 returned tasks exceed 4, so the more link shows and the loop
                    // removes index 4, leaving 4 cards; with 4 or fewer the link is hidden.
                    if (arrProjectTaskModel.size() > BlogActivity.SIZE_PAGE_VIEW) {
                        txtThem.setVisibility(View.VISIBLE);
                        // Section id and name ride on view tags and are read back by the click
                        // handler below.
                        txtThem.setTag(R.id.tag_sectionId, arrSection.get(indexSection).getSectionId());
                        txtThem.setTag(R.id.tag_sectionName, arrSection.get(indexSection).getSectionName());
                        for (int i = BlogActivity.SIZE_PAGE_VIEW; i < arrProjectTaskModel.size(); i++) {
                            arrProjectTaskModel.remove(i);
                        }
                    } else {
                        txtThem.setVisibility(View.GONE);
                    }
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(BlogActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    relaRecyclerView.setHasFixedSize(true);
                    relaRecyclerView.setNestedScrollingEnabled(false);
                    relaRecyclerView.setLayoutManager(mLayoutManager);
                    RecyclerView.Adapter mAdapter = new ItemBLogGridAdapter(arrProjectTaskModel, v.getContext());
                    relaRecyclerView.setAdapter(mAdapter);
                    // A cached screen size under 6, or none at all since the default is 0, selects
                    // the smaller row height.
                    if (sp.getFloat(Cache.INCH, 0) < 6) {
                        relaRecyclerView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.height_recycleview_section);
                    } else {
                        relaRecyclerView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.height_recycleview_section_7inch);
                    }
                    relaContenBlog.addView(v);
                    txtThem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BlogActivity.this, More_Task_Section.class);
                            // Tags become strings here; More_Task_Section parses the id back with
                            // Integer.parseInt.
                            intent.putExtra("sectionId", "" + txtThem.getTag(R.id.tag_sectionId));
                            intent.putExtra("sectionName", "" + txtThem.getTag(R.id.tag_sectionName));
                            intent.putExtra(PROJECT_ID, projectId);
                            v.getContext().startActivity(intent);
                        }
                    });
                }
            }
            // A section whose request fails gets no row, and the chain goes on. Advanced before the
            // next request, which reads arrSection at the new index.
            indexSection++;
            // Once the last index is passed, the wheel started by GetSectionList is stopped here.
            if (indexSection < arrSection.size()) {
                taskGetTaskBySectionId = new GetTaskBySectionId();
                taskGetTaskBySectionId.execute(arrSection.get(indexSection).getSectionId());
            } else {
                pw.stopSpinning();
                pw.setVisibility(View.GONE);
            }
        }
    }
}
