/*
 * Shows a vertically scrolling list of image entries read page by page from the funimage MongoDB
 * collection. In mode "1" it lists entries whose UUID matches the current user, and otherwise
 * entries whose IsShowImageUrl is "0". onCreate reads the mode, sets the title and calls
 * initRecyclerView, which resets the paging state, starts InitialLoadTask for the first page and
 * installs a scroll listener that calls loadMore near the bottom. Each task runs loadImages on a
 * worker thread and advances the shared offset by the rows received. Then, on the UI thread, it
 * turns the documents into items through parseImageItem and appends them to the shared items list.
 * The loading flag links the scroll listener to LoadMoreTask so no second page is asked for while
 * one is pending, and a null entry in items marks that pending page.
 */
package net.veltenia.mathone;


import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.adapter.FunnyImageAdapter;
import app.common.model.FunnyImageItem;
import app.common.util.AppUtils;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Projections;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.bson.conversions.Bson;

public class XemListImageActivity extends MainActivity {

    public ProgressBar progressBar;
    public FunnyImageAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * True while a LoadMoreTask page is pending, and left true once an empty page ends the data;
     * the scroll listener asks for no page while it is set.
     */
    public boolean loading;
    public int visibleThreshold = 1;
    public int firstVisibleItem, lastVisibleItem;
    public List<FunnyImageItem> items = new ArrayList<>();
    /**
     * Count of documents fetched so far, used as the skip of the next query; both tasks add to it
     * on their worker thread, so after two pages of 15 the third query skips 30.
     */
    public int offset = 0;
    public int pageSize = 15;
    public String appVersion;
    /**
     * Chooses the query filter in loadImages: "1" filters on the user id, and any other value,
     * null included, filters on IsShowImageUrl. onCreate overwrites this default with the intent
     * extra.
     */
    public String mode = "1";


    /**
     * Loads the first page and installs the adapter; it is started only from initRecyclerView.
     */
    public class InitialLoadTask extends AsyncTask<String, Void, Object> {
        public List<Document> loadedImages;

        public InitialLoadTask(Context context, String category) { }

        @Override
        public void onPreExecute() {
            // The progress bar is shown on the UI thread before the query starts and is hidden
            // only after the adapter is set in the runnable below.
            progressBar = (ProgressBar) findViewById(R.id.progress_bar_machiselect);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Object doInBackground(String... params) {
            try {
                // Runs off the UI thread. If loadImages returns null, the size call throws, offset
                // keeps its value and the runnable below sees the null.
                loadedImages = loadImages(offset, pageSize);
                offset += loadedImages.size();
            } catch (Exception ex) { }

            try {
                // Views, items and the adapter are touched only inside this runnable on the UI
                // thread; doInBackground returns right after posting it, without waiting for it to
                // run.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // A failed query gives null: the list is shown empty and the player
                            // is told.
                            if (loadedImages == null) {
                                loadedImages = new ArrayList<>();
                                new c.e.a.a_2(XemListImageActivity.this, getResources().getString(R.string.khongtaiduocanh), 3000, "CUSTOM", 1,
                                        R.drawable.info532white, "#FE2EF7").a();
                            }
                            // initialize item list
                            for (Document record : loadedImages) {
                                items.add(parseImageItem(record));
                            }
                            adapter = new FunnyImageAdapter(items);
                            recyclerView.setAdapter(adapter);
                            // Must follow the adapter assignment, since it writes listener fields
                            // on that adapter.
                            setItemListeners();
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception ex) {
                        }
                    }
                });
            } catch (Exception e) { }
            return null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * Resets every paging field so each call starts again from offset 0 with an empty list, then
     * binds the view, starts the first page and installs the paging scroll listener.
     */
    public void initRecyclerView() {
        try {
            recyclerView = null;
            adapter = null;
            layoutManager = null;
            items = new ArrayList<>();
            loading = false;
            visibleThreshold = 1;
            firstVisibleItem = 0;
            lastVisibleItem = 0;
            offset = 0;
            pageSize = 15;

            recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // set layout manager.
            layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            new InitialLoadTask(this, mode).execute();

            // implement scroll listener
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        // Worked case: after a first page of 15 rows itemCount is 15; once row
                        // index 14 is visible, 15 <= 14 + 1 holds and the next page is requested.
                        int itemCount = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // Paging fires when the item count is at most the last visible index plus
                        // visibleThreshold, that is when the last row comes into view.
                        if (!loading && (itemCount <= lastVisibleItem + visibleThreshold)) {
                            loadMore();
                            // Set after loadMore so scroll events arriving before the page lands
                            // start no second request. LoadMoreTask clears it on the UI thread
                            // once a page brings rows or fails.
                            loading = true;
                        }
                    } catch (Exception e) { }
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Appends one further page below the existing rows; it is started only by loadMore, which has
     * already added the null placeholder.
     */
    public class LoadMoreTask extends AsyncTask<String, Void, Object> {

        public List<Document> loadedImages;

        public LoadMoreTask(Context context, String category) {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(String... params) {
            try {
                // Same query and offset update as the initial load, starting where the previous
                // page stopped, e.g. skip 15, take 15 for the second page.
                loadedImages = loadImages(offset, pageSize);
                offset += loadedImages.size();
            } catch (Exception ex) { }

            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // drop the loading placeholder row
                            items.remove(items.size() - 1);
                            // A failed query gives null: nothing is added and the player is told.
                            boolean failed = loadedImages == null;
                            if (failed) {
                                loadedImages = new ArrayList<>();
                                new c.e.a.a_2(XemListImageActivity.this, getResources().getString(R.string.khongtaiduocanh), 3000, "CUSTOM", 1,
                                        R.drawable.info532white, "#FE2EF7").a();
                            }
                            for (Document record : loadedImages) {
                                items.add(parseImageItem(record));
                            }
                            // One full refresh covers both the removed placeholder and the
                            // appended rows.
                            adapter.notifyDataSetChanged();
                            // An empty page marks the end of the data: loading stays set, so no
                            // further page is asked for. After a failure it is cleared, so the
                            // next scroll asks for the page again.
                            loading = !failed && loadedImages.isEmpty();
                        } catch (Exception ex) {
                        }
                    }
                });
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * Called only from the scroll listener. The placeholder is added and announced before the task
     * starts, so LoadMoreTask can take the last element to be the placeholder when its page
     * arrives.
     */
    public final void loadMore() {
        try {
            items.add(null); // placeholder row shown while the next page loads
            adapter.notifyItemInserted(items.size() - 1);
            new LoadMoreTask(this, mode).execute();
        } catch (Exception ex) { }
    }

    /**
     * Attaches click and long-click handlers to the current adapter; it is called after each new
     * adapter is built.
     */
    public void setItemListeners() {
        try {
            adapter.onItemClickListener = new FunnyImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(FunnyImageItem item) { }
            };

            adapter.onItemLongClickListener = new FunnyImageAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(FunnyImageItem item) { }
            };
        } catch (Exception e) {
            String s = e.getMessage();
        }
    }

    /**
     * Fetches up to take documents after skipping skip, with no sort, so pages follow the order
     * the server returns. It returns null when any step throws, which both tasks treat as a failed
     * load, while an empty list means no more documents.
     */
    public List<Document> loadImages(int skip, int take) {
        List<Document> results = null;

        try {
            MongoCollection<Document> table = AppUtils.appDatabase()
                    .getCollection("funimage");

            Bson predicate;
            // Same mode test as onCreate, so the title and the filter match.
            if ("1".equals(mode)) {
                String currentUserId = userUuid;
                predicate = Filters.eq("UUID", currentUserId);
            } else {
                predicate = Filters.eq("IsShowImageUrl", "0");
            }

            FindIterable<Document> query = table.find(predicate);

            query.skip(skip);
            query.limit(take);
            // Only the fields that parseImageItem puts on the item are projected.
            Bson projection = Projections.include("FunnyCollectionTitle", "ImageKey", "ServerImage", "Views", "Likes", "DisLikes");
            query.projection(projection);
            // into fills the given list from the cursor and returns it, so results is non-null
            // whenever the query succeeds.
            results = query.into(new ArrayList<Document>());

        } catch (Exception ex) {
            String s = ex.getMessage();
        }
        return results;
    }

    /**
     * Builds an item from one document. Every value is read before any is assigned, so if a read
     * throws, the item comes back with none of its fields set here. Only the title, image key,
     * server image and the three counts reach the item, and the counts are stored as decimal
     * strings, e.g. 42 views becomes "42".
     */
    public FunnyImageItem parseImageItem(Document document) {
        FunnyImageItem item = new FunnyImageItem();

        try {
            String FunnyCollectionId = AppUtils.readString(document, "FunnyCollectionId");
            String FunnyCollectionTitle = AppUtils.readString(document, "FunnyCollectionTitle");
            String ImageKey = AppUtils.readString(document, "ImageKey");
            String InsertDate = AppUtils.readString(document, "InsertDate");
            String InsertFunnyCollectionDate = AppUtils.readString(document, "InsertDate");
            String IsShowImageUrl = AppUtils.readString(document, "IsShowImageUrl");
            String ServerImage = AppUtils.readString(document, "ServerImage");
            String UpdateDate = AppUtils.readString(document, "UpdateDate");
            String FunnyCollectionDate = AppUtils.readString(document, "InsertFunnyCollectionDate");
            String UUID = AppUtils.readString(document, "UUID");
            int views = AppUtils.readInt(document, "Views");
            int Likes = AppUtils.readInt(document, "Likes");
            int DisLikes = AppUtils.readInt(document, "DisLikes");

            item.title = FunnyCollectionTitle;
            item.imageKey = ImageKey;
            item.serverImage = ServerImage;
            item.views = String.valueOf(views);
            item.likes = String.valueOf(Likes);
            item.dislikes = String.valueOf(DisLikes);

        } catch (Exception e) {
            String s = e.getMessage();
        }

        return item;
    }

    public void back(View v) {
        finish();
    }
    public void History(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xem_list_image);

        // get xu when init activity
        TextView txtXu = (TextView) findViewById(R.id.txtXu);
        ProgressBar progress_getCoin = (ProgressBar) findViewById(R.id.progress_getcoin);
        loadUserWithProgress(txtXu, progress_getCoin);

        // Take intent data
        Intent intent = getIntent();
        // An absent extra gives null, which fails the "1" test here and in loadImages, so the
        // screen shows the IsShowImageUrl list.
        mode = intent.getStringExtra("modeViewImage");
        TextView displayTitle = (TextView) findViewById(R.id.txttitle);
        if( "1".equals(mode)) {
            displayTitle.setText(getResources().getString(R.string.danhsachanhhaicuatoi));
        } else {
            displayTitle.setText(getResources().getString(R.string.xemanhhai));
        }

        // Called last, once mode is set, because the first query reads mode.
        initRecyclerView();
    }


    /**
     * Refreshes the coin display and repeats the update check on every resume, including the first
     * one right after onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // get xu when init activity
            TextView txtXu = (TextView) findViewById(R.id.txtXu);
            ProgressBar progress_getCoin = (ProgressBar) findViewById(R.id.progress_getcoin);
            loadUserWithProgress(txtXu, progress_getCoin);

            // check update
            String googlePlayVersion = getStringPref(getResources().getString(R.string.AppUserData), getResources().getString(R.string.AndroidVersionNameOnGooglePlay), "0");
            appVersion = getStringPref(getResources().getString(R.string.AppUserData), getResources().getString(R.string.versionOnApp), "0");
            String IsUpdate = getStringPref(getResources().getString(R.string.AppUserData), getResources().getString(R.string.IsUpdate), "0");

            // Versions are compared number by number. A non-numeric setting throws, and the catch
            // also skips the adapter refresh below.
            if (AppUtils.isNewerVersion(googlePlayVersion, appVersion) && IsUpdate.equals("1")) {
                createUpdateDialog().show();
                finish();
            }
            // On the first resume the first page may not have arrived yet, so adapter can still be
            // null and the catch absorbs that case.
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            String s = ex.getMessage();
        }
    }
}
