/*
 * Tests the image-list screen against rows seeded with table("funimage"). It covers paging by
 * fifteen as the list scrolls, failure when the database client is swapped for one that cannot
 * connect, the second display mode, like and dislike counts with the rate field, and deleting a
 * row along with the HTTP request that follows. Background work waits in `background` until the
 * test runs it, either one task at a time or through runTasks, so each test decides when a load
 * finishes. offline() and the @After method online() share `live`, which lets the real client be
 * swapped out and then put back exactly once.
 */
package net.veltenia.mathone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.common.model.FunnyImageItem;
import app.common.util.AppUtils;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.model.Filters;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ImageListTest extends AppCase {
    /**
     * Holds the client that offline() replaced, or null when no swap is in effect; online()
     * restores only while it is non-null.
     */
    public MongoClient live;

    /** The network is down: the app's queries go to a closed port on this machine and fail. */
    public void offline() {
        // Keeps the client the app was using, so online() can put it back afterwards.
        live = AppUtils.client();
        // serverSelectionTimeoutMS=100 makes each query fail after about 100 ms instead of waiting
        // for the driver's much longer default.
        AppUtils.client = MongoClients.create("mongodb://127.0.0.1:9/?serverSelectionTimeoutMS=100");
    }

    /**
     * Runs after every test, so a test that goes offline and never comes back still hands the real
     * client to the next test.
     */
    @After
    public void online() {
        if (live != null) {
            // The failing client is closed to release its resources before the saved one takes its
            // place; clearing live makes any later call do nothing.
            AppUtils.client.close();
            AppUtils.client = live;
            live = null;
        }
    }

    /**
     * Gathers every text under the latest toast's view through texts, trimmed, so it can be
     * compared with a string resource.
     */
    public String latestToast() {
        return texts(ShadowToast.getLatestToast().getView()).trim();
    }

    /**
     * Seeds 23 rows. Twenty belong to u1 (keys k0 to k19, Views i, Likes 2, DisLikes 1, rate 1),
     * which gives a full first page of 15 and a second page of 5. Three belong to u2 (keys s0 to
     * s2), with Views stored as the string "7"; these appear only in mode 2.
     */
    public void images() {
        for (int i = 0; i < 20; i++) {
            table("funimage").insertOne(new Document("UUID", "u1").append("ImageKey", "k" + i).append("FunnyCollectionTitle", "Ảnh " + i)
                    .append("ServerImage", "").append("Views", i).append("Likes", 2).append("DisLikes", 1).append("rate", 1).append("IsShowImageUrl", "1"));
        }
        for (int i = 0; i < 3; i++) {
            table("funimage").insertOne(new Document("UUID", "u2").append("ImageKey", "s" + i).append("FunnyCollectionTitle", "Khác " + i)
                    .append("Views", "7").append("IsShowImageUrl", "0"));
        }
    }

    @Test
    public void myImagesPageByFifteenAndTheNextPageComesAtTheEnd() {
        signedIn("1");
        images();
        XemListImageActivity list = start(XemListImageActivity.class, "modeViewImage", "1");
        assertEquals(app.getString(R.string.danhsachanhhaicuatoi), text(list, R.id.txttitle));
        assertEquals(15, list.adapter.getItemCount());
        FunnyImageItem first = list.items.get(0);
        assertEquals("Ảnh 0", first.title);
        assertEquals("k0", first.imageKey);
        assertEquals("2", first.likes);
        assertEquals("1", first.dislikes);
        // Lets the RecyclerView lay out, so that child 0 exists before its views are read.
        idle();
        assertEquals("Ảnh 0", ((TextView) list.recyclerView.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("2", ((TextView) list.recyclerView.getChildAt(0).findViewById(R.id.likes)).getText().toString());

        // A 10 px scroll does not reach the end of the list, so no second page is loaded and the
        // count stays at 15.
        list.recyclerView.scrollBy(0, 10);
        runTasks();
        assertEquals(15, list.items.size());
        // Scrolling far past the end loads the next page: 15 + 5 = 20, and the last item is Ảnh
        // 19.
        list.recyclerView.scrollBy(0, 100000);
        runTasks();
        assertEquals(20, list.items.size());
        assertEquals("Ảnh 19", list.items.get(19).title);
    }

    @Test
    public void failedFirstPageShowsTheEmptyListAndSaysSo() {
        signedIn("1");
        images();
        // Going offline before the activity starts makes the first page's query fail.
        offline();
        XemListImageActivity list = start(XemListImageActivity.class, "modeViewImage", "1");
        assertEquals(View.GONE, list.findViewById(R.id.progress_bar_machiselect).getVisibility());
        assertEquals(0, list.recyclerView.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.khongtaiduocanh), latestToast());
    }

    @Test
    public void failedNextPageSaysSoAndTheNextScrollAsksAgain() {
        signedIn("1");
        images();
        XemListImageActivity list = start(XemListImageActivity.class, "modeViewImage", "1");
        // Going offline only after the first page has loaded, so that only the next page fails.
        offline();
        list.recyclerView.scrollBy(0, 100000);
        // Runs just the page-load task that the scroll queued; idle() then lets the main thread
        // handle its failure.
        background.remove(0).run();
        idle();
        assertEquals(15, list.items.size());
        assertEquals(app.getString(R.string.khongtaiduocanh), latestToast());

        // Restores the client within the test, so the @After call later finds live null and does
        // nothing.
        online();
        // Even a small scroll after a failed page asks for that page again, which brings the list
        // to 20 items.
        list.recyclerView.scrollBy(0, -10);
        runTasks();
        assertEquals(20, list.items.size());
    }

    @Test
    public void otherModeListsTheShownImages() {
        signedIn("1");
        images();
        // Mode "2" lists the three u2 rows, not the signed-in user's twenty.
        XemListImageActivity list = start(XemListImageActivity.class, "modeViewImage", "2");
        assertEquals(app.getString(R.string.xemanhhai), text(list, R.id.txttitle));
        assertEquals(3, list.items.size());
        assertEquals("Khác 0", list.items.get(0).title);
        assertEquals("7", list.items.get(0).views);
    }

    @Test
    public void likeAndDislikeChangeTheCountsAndTheRate() {
        signedIn("1");
        images();
        XemListImageActivity list = start(XemListImageActivity.class, "modeViewImage", "1");
        // Item 3 is k3, which starts with Likes 2, DisLikes 1 and rate 1.
        FunnyImageItem item = list.items.get(3);
        // A like takes Likes from 2 to 3 and rate from 1 to 2; the dislike below takes DisLikes
        // from 1 to 2 and rate back to 1.
        list.likeFunnyImage(true, item);
        runTasks();
        assertEquals("3", item.likes);
        Document row = table("funimage").find(Filters.eq("ImageKey", "k3")).first();
        assertEquals(3, (int) row.getInteger("Likes"));
        assertEquals(2, (int) row.getInteger("rate"));

        list.likeFunnyImage(false, item);
        runTasks();
        assertEquals("2", item.dislikes);
        row = table("funimage").find(Filters.eq("ImageKey", "k3")).first();
        assertEquals(2, (int) row.getInteger("DisLikes"));
        assertEquals(1, (int) row.getInteger("rate"));
    }

    @Test
    public void deleteRemovesTheImageRowAndDeletesItsDriveFile() {
        signedIn("1");
        images();
        // Supplies the token, which getGoogleDriveToken then returns, as checked below.
        AppUtils.client().getDatabase("common").getCollection("token")
                .insertOne(new Document("tokenid", "googledrivertoken").append("token", "drive-token"));
        XemListImageActivity list = start(XemListImageActivity.class, "modeViewImage", "1");
        list.deleteFunnyImage(list.items.get(0));
        // Runs the deletion task. Row k0 is removed, 22 of the 23 rows remain, and exactly one new
        // task is queued: the Drive request.
        background.remove(0).run();
        assertEquals(0, table("funimage").countDocuments(Filters.eq("ImageKey", "k0")));
        assertEquals(22, table("funimage").countDocuments());
        assertEquals("the Drive file's deletion is started", 1, background.size());
        assertEquals("drive-token", list.getGoogleDriveToken());
        // The request goes, as every HTTP call here, to a closed port on this machine; the proxy
        // selector that the JDK asks first shows which Drive file it names.
        List<URI> asked = new ArrayList<>();
        // The replacement selector records every URI it is asked about, then delegates to the
        // previous selector so the connection proceeds and fails as usual.
        ProxySelector host = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                asked.add(uri);
                return host.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) { }
        });
        // The try/finally puts the previous selector back even if runTasks throws, so later tests
        // see the default.
        try {
            runTasks();
        } finally {
            ProxySelector.setDefault(host);
        }
        // The Drive files endpoint is asked for with the image's key k0 as the file id.
        assertTrue(asked.toString(), asked.contains(URI.create("https://www.googleapis.com/drive/v3/files/k0")));
    }

    @Test
    public void pagingStopsAtTheFirstEmptyPage() {
        signedIn("1");
        // A single row, with no UUID, that mode 2 lists.
        table("funimage").insertOne(new Document("ImageKey", "s0").append("FunnyCollectionTitle", "Khác 0").append("IsShowImageUrl", "0"));
        // As a device runs the screen: a frame every 50 ms between rounds of background work.
        Intent intent = new Intent(app, XemListImageActivity.class).putExtra("modeViewImage", "2");
        XemListImageActivity list = Robolectric.buildActivity(XemListImageActivity.class, intent).setup().get();
        int late = 0;
        // Thirty rounds of 50 ms each. From round 10 onward, any task still queued at the start of
        // a round is counted, because the first page and the empty page should both have been
        // requested by then.
        for (int round = 0; round < 30; round++) {
            late += round >= 10 ? background.size() : 0;
            // Drains the queue, including any tasks queued by tasks run in this same loop.
            while (!background.isEmpty()) {
                background.remove(0).run();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("pages asked for after the empty one", 0, late);
        assertEquals(1, list.items.size());
        assertEquals("Khác 0", list.items.get(0).title);
    }
}
