/*
 * Screen listing published apps in a grid, loaded from the web service a page at a time. onCreate
 * sets up the toolbar, picks the column count from the stored screen size and sends the first
 * request. requestAppPublish builds the list and the adapter on the first load and rebuilds both
 * on a pull to refresh. requestLoadmore, started by the adapter's load-more callback, appends the
 * next page. Both requests page by LAST_ITEM_ID, which is set to the AppId of the last item
 * received. The search box filters the loaded list through the adapter, so searching and loading
 * more both need a successful first request to have set arrayListAppModel and mAdapter.
 */
package calrivo.hungkimminhcorp.RandomCode;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.Adapter.ItemAppPublishAdapter;
import calrivo.hungkimminhcorp.Adapter.OnLoadMoreListener;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.LibRetrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;
import calrivo.hungkimminhcorp.Utils.Utilities;

public class MoreAppPublishActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    Toolbar toolbar;
    TextView txtTitleTask;
    RecyclerView relaRecyclerView;
    ProgressWheel proWheelRequest;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    SearchView searchView;
    MenuItem menuItemSearch;
    WebServicesRetrofix wsRef;
    ArrayList<AppModel> arrayListAppModel;
    ItemAppPublishAdapter mAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Paging cursor sent with each request. Zero asks for the first page; after a page arrives it
     * holds that page's last AppId.
     */
    public int LAST_ITEM_ID = 0;
    /**
     * SIZE_REQUEST is how many items each request asks for. SIZE is the count a first page must
     * reach before load more is enabled, so a shorter first page is treated as the whole list.
     */
    public final int SIZE_REQUEST = 12;
    public final int SIZE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_layout_more_task_section);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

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
        toolbar.setBackgroundColor(Color.parseColor("#429fd8"));

        TextView txtTitle = (TextView) findViewById(R.id.toolbar_title);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText("Các ứng dụng phát hành");

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swRefLayL) ;
        txtTitleTask = (TextView) findViewById(R.id.txtSectionTitle);
        txtTitleTask.setVisibility(View.GONE);
        relaRecyclerView = (RecyclerView) findViewById(R.id.recyclerContentSection);

        proWheelRequest = (ProgressWheel) findViewById(R.id.progressBarBlog);
        proWheelRequest.setVisibility(View.VISIBLE);
        proWheelRequest.spin();
        // Preferences file opened in mode 0, private to the app; the stored screen size in inches
        // decides the grid width.
        sp = getSharedPreferences("MyFileRef", 0);
        float sizeInch = sp.getFloat(Cache.INCH, 0.0f);

        int columnCount = 3;
        // A missing value reads as 0.0, which keeps 3 columns. For example, 5.5 inches gives 3
        // columns and 6.0 or more gives 4.
        if (sizeInch >= 6.0f) {
            columnCount = 4;
        }

        wsRef = new WebServicesRetrofix(this);

        // When offline at start, no request is sent and the progress wheel keeps spinning until a
        // pull to refresh gets a response or a failure.
        if (Utilities.checkInternetConnection(this)) {
            requestAppPublish(columnCount);
        }

        // On Refresh SwipeRefresh
        swipeRefreshLayout.setColorSchemeResources(R.color.toolBar,R.color.mantis,R.color.deep_orange);
        // A final copy, so the anonymous refresh listener can capture the column count.
        final int finalColumnCount = columnCount;
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes the refresh ask for the first page again. onFailure
                // restores the cursor if the request fails.
                LAST_ITEM_ID = 0;
                requestAppPublish(finalColumnCount);
            }
        });
    }

    private void requestAppPublish(final int columnCount) {

        final Call<ReturnResult> call = wsRef.initializeRes().getAppFeatureList(SIZE_REQUEST, LAST_ITEM_ID);
        call.enqueue(new Callback<ReturnResult>() {
            @Override
            public void onResponse(retrofit.Response<ReturnResult> response, Retrofit retrofit) {
                // A missing body is handled like a network failure, so the wheel stops and the
                // refresh indicator is cleared.
                if (response.body() == null) {
                    onFailure(null);
                    return;
                }
                if (!TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {
                    Type collectionType = new TypeToken<List<AppModel>>() {
                    }.getType();

                    ReturnResult returnResultGetPublicAppList = wsRef.parse(response.body().getGetAppFeatureListResult(), collectionType);

                    if (returnResultGetPublicAppList.getData() != null) {
                        Log.e("request 1", "request 1");
                        // The old list is emptied before being replaced. Because the old adapter
                        // holds this same list, it sees no items until the new adapter is set.
                        if (arrayListAppModel != null && arrayListAppModel.size() > 0) {
                            Log.e("onRefresh", "onRefresh");
                            arrayListAppModel.clear();
                        }
                        arrayListAppModel = (ArrayList<AppModel>) returnResultGetPublicAppList.getData();
                        // An empty page changes nothing, so the list already shown stays in place.
                        if (arrayListAppModel.size() > 0) {
                            call.cancel();
                            swipeRefreshLayout.setRefreshing(false);
                            // The cursor moves to the last AppId of this page: with 12 apps whose
                            // last AppId is 87, the next load asks from 87.
                            LAST_ITEM_ID = arrayListAppModel.get(arrayListAppModel.size() - 1).getAppId();

                            proWheelRequest.stopSpinning();
                            proWheelRequest.setVisibility(View.GONE);


                            // A new layout manager and adapter are built on every successful
                            // response, so a refresh replaces the grid instead of appending to it.
                            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(MoreAppPublishActivity.this, columnCount);
                            relaRecyclerView.setHasFixedSize(true);
                            relaRecyclerView.setNestedScrollingEnabled(false);
                            relaRecyclerView.setLayoutManager(mLayoutManager);

                            // Drops any scroll listener attached to the view before the new
                            // adapter is given it.
                            relaRecyclerView.clearOnScrollListeners();
                            mAdapter = new ItemAppPublishAdapter(arrayListAppModel, MoreAppPublishActivity.this, relaRecyclerView);
                            relaRecyclerView.setAdapter(mAdapter);
                            // Load more is wired up only when the first page is full: 12 items
                            // enable it, 7 do not.
                            if (arrayListAppModel.size() >= SIZE) {
                                mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        requestLoadmore();
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The wait ends; a pull to refresh asks again. The list shown stays, and so the
                // cursor a refresh reset goes back to its last item.
                if (arrayListAppModel != null && arrayListAppModel.size() > 0) {
                    LAST_ITEM_ID = arrayListAppModel.get(arrayListAppModel.size() - 1).getAppId();
                }
                swipeRefreshLayout.setRefreshing(false);
                proWheelRequest.stopSpinning();
                proWheelRequest.setVisibility(View.GONE);
                Toast.makeText(MoreAppPublishActivity.this, R.string.internet_not_connected, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestLoadmore() {
        // Uses the cursor left by the last successful page, so pages follow on from one another.
        final Call<ReturnResult> call = wsRef.initializeRes().getAppFeatureList(SIZE_REQUEST, LAST_ITEM_ID);
        call.enqueue(new Callback<ReturnResult>() {
            @Override
            public void onResponse(retrofit.Response<ReturnResult> response, Retrofit retrofit) {
                Log.e("requestLoadmore", "requestLoadmore");

                Log.e("LAST_PUBLISH_DAY", "2:" + LAST_ITEM_ID);
                if (response.body() == null) {
                    onFailure(null);
                    return;
                }
                if (!TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {
                    Type collectionType = new TypeToken<List<AppModel>>() {
                    }.getType();

                    ReturnResult returnResultGetPublicAppList = wsRef.parse(response.body().getGetAppFeatureListResult(), collectionType);

                    if (returnResultGetPublicAppList.getData() != null) {

                        ArrayList<AppModel> arrayListAppModelMore = (ArrayList<AppModel>) returnResultGetPublicAppList.getData();
                        if (arrayListAppModelMore.size() > 0) {

                            // The first item of every further page is dropped before the rest are
                            // appended, so a page of 12 adds at most 11 items.
                            arrayListAppModelMore.remove(0);  // remove first item

                            // A page that held one item is empty after removal; the cursor is then
                            // left unchanged.
                            if (!arrayListAppModelMore.isEmpty()) {
                                LAST_ITEM_ID = arrayListAppModelMore.get(arrayListAppModelMore.size() - 1).getAppId();
                            }
                            call.cancel();

                            // The items are appended to the same list the adapter holds, which is
                            // why notifyDataSetChanged is enough to show them.
                            for (int i = 0; i < arrayListAppModelMore.size(); i++) {
                                arrayListAppModel.add(arrayListAppModelMore.get(i));
                            }

                            mAdapter.notifyDataSetChanged();
                            // Clears the adapter's loading state so the next scroll to the end can
                            // fire onLoadMore again.
                            mAdapter.setLoaded();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The next scroll to the end asks again, with the same cursor.
                mAdapter.setLoaded();
                // The toast reports a failed load; the items already loaded stay on screen.
                Toast.makeText(MoreAppPublishActivity.this, R.string.internet_not_connected, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menuItemSearch = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(menuItemSearch);
        searchView.setOnQueryTextListener(this);
        // The search view starts collapsed to its icon.
        searchView.setIconified(true);
        // Returning true from both callbacks lets the search item expand and collapse normally.
        MenuItemCompat.setOnActionExpandListener(menuItemSearch, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit action to the SearchView's default handling, because
        // filtering already happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Nothing to filter until the list has been loaded
        if (arrayListAppModel == null || mAdapter == null) {
            return true;
        }

        // The filter returns a new list and leaves arrayListAppModel untouched, so widening the
        // query brings earlier matches back.
        final ArrayList<AppModel> filteredModelList = filter(arrayListAppModel, newText);
        mAdapter.setFilter(filteredModelList);

        return true;
    }

    private ArrayList<AppModel> filter(ArrayList<AppModel> models, String query) {
        // The query and each app name go through the same lowercase and getUnsignedString steps,
        // so both sides are compared in the same form.
        query = Utilities.getUnsignedString(query.toLowerCase());

        final ArrayList<AppModel> filteredModelList = new ArrayList<>();
        for (AppModel model : models) {
            final String text = Utilities.getUnsignedString(model.getAppName().toLowerCase());
            // This is a substring match that keeps the list's original order: the query "map"
            // matches an app named "Maps Pro".
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }



}
