/*
 * End-to-end Robolectric tests of the search screen: each starts the local VideoSite, which the
 * JVM reaches as its HTTP proxy, launches the app, submits a keyword on the main screen and waits
 * for the spinner to go. They then check the parsed rows, repeated searches, the video screen a
 * tap opens, the back button, and pages lacking parts or no answer at all. stopSite runs after
 * every test, so each test must assign site.
 */
package com.velterix.com.yo;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sun.net.httpserver.HttpServer;
import com.velterix.stubs.VideoSite;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    private VideoSite site;
    private MainActivity activity;

    @After
    public void stopSite() {
        site.stop();
    }

    /** Submits the keyword on the main screen as a user does and waits for the search screen's list. */
    private ListView searchFromMainScreen(String keyword, String[]... catalogue) throws Exception {
        // A catalogue passed here replaces the default one; with none, VideoSite.start uses its
        // own CATALOGUE.
        site = VideoSite.start(catalogue);
        activity = (MainActivity) Host.launch();
        Host.submit(activity.findViewById(R.id.edt_search), keyword);
        Host.waitForList(activity);
        return activity.findViewById(R.id.lst_dailymotion_video);
    }

    /**
     * Returns the title, length, time and views texts plus the image controller's string, in which
     * the tests look for the thumbnail address.
     */
    private static String[] row(ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        return new String[] {text(row, R.id.title), text(row, R.id.length), text(row, R.id.time), text(row, R.id.view),
                String.valueOf(((SimpleDraweeView) row.findViewById(R.id.image)).getController())};
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchFromMainScreenListsMatches() throws Exception {
        // In the default catalogue three titles contain java, case ignored: the two Java titles
        // and Kotlin for Java developers, which is row 2.
        ListView list = searchFromMainScreen("java");
        assertEquals(3, list.getAdapter().getCount());
        String[] first = row(list, 0);
        assertArrayEquals(new String[] {"Java in ten minutes", "10:05", "2 years ago", "15,204 views"}, Arrays.copyOf(first, 4));
        assertTrue(first[4], first[4].contains("uri=http://www.dailymotion.com/thumb/x7jv101.png,"));
        assertEquals("Kotlin for Java developers", row(list, 2)[0]);

        // Rebuilt, as on a rotation, the search screen searches the same keyword again.
        activity.recreate();
        // The search page is request 0, since thumbnails are asked for only after it; a
        // lastIndexOf above zero means the same path was fetched again after recreate.
        Host.idleUntil(() -> site.requests.lastIndexOf("/vn/relevance/search/java/1") > 0);
    }

    @Test
    public void newSearchReplacesRowsAndEmptyKeywordDoesNothing() throws Exception {
        ListView list = searchFromMainScreen("java");
        EditText edt_keyword = activity.findViewById(R.id.edt_keyword);
        // A search submitted while another still runs: only its own rows stay.
        Host.submit(edt_keyword, "java");
        Host.submit(edt_keyword, "pancakes");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_progress).getVisibility());
        Host.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Pancakes without eggs", row(list, 0)[0]);
        assertEquals("Quick pancakes for two", row(list, 1)[0]);

        // The request count before an empty submit; an unchanged count shows no fetch started, and
        // the spinner staying gone shows nothing is awaited.
        int requests = site.requests.size();
        Host.submit(edt_keyword, "");
        assertEquals(View.GONE, activity.findViewById(R.id.rl_progress).getVisibility());
        assertEquals(requests, site.requests.size());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void tapOnRowShowsVideoScreen() throws Exception {
        ListView list = searchFromMainScreen("java");
        // Row 1 is Learn Java streams, id x7jv102; its video screen must load the relative /video/
        // link resolved against the site's host.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Host.idleUntil(() -> activity.findViewById(R.id.web_video) != null);
        assertEquals("Learn Java streams", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        WebView web_video = activity.findViewById(R.id.web_video);
        assertEquals("http://www.dailymotion.com/video/x7jv102", shadowOf(web_video).getLastLoadedUrl());
        // Two back stack entries: the search screen and the video screen, each added over the main
        // screen by MainActivity.showFragment.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backReturnsToMainScreen() throws Exception {
        searchFromMainScreen("java");
        activity.findViewById(R.id.btn_back).performClick();
        // The fragment pop runs on the looper, so the wait lasts until the list leaves the view
        // hierarchy.
        Host.idleUntil(() -> activity.findViewById(R.id.lst_dailymotion_video) == null);
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(activity.findViewById(R.id.edt_search).isShown());
    }

    // The parser's branches: an item lacking a part is still listed; an unreachable site or a page
    // without the result block, such as an error page, leaves an empty list.
    @Test
    public void itemWithoutPreviewOrMediaBlockIsListedWithThoseFieldsBlank() throws Exception {
        // x1 has no length, so its page lacks the preview block, and x2 has no date, so it lacks
        // the media block; the expected rows show title and length come from the preview part,
        // date and views from the media part.
        ListView list = searchFromMainScreen("clip",
                new String[] {"x1", "No preview clip", null, "1 day ago", "5 views"},
                new String[] {"x2", "No media clip", "01:00", null, null});
        assertEquals(2, list.getAdapter().getCount());
        String[] first = row(list, 0);
        assertArrayEquals(new String[] {"", "", "1 day ago", "5 views"}, Arrays.copyOf(first, 4));
        assertFalse(first[4], first[4].contains("uri="));
        assertArrayEquals(new String[] {"No media clip", "01:00", "", ""}, Arrays.copyOf(row(list, 1), 4));
    }

    @Test
    public void unreachableSiteHidesSpinnerAndLeavesListEmpty() throws Exception {
        // Starting then stopping the site leaves the proxy settings pointing at a closed port, so
        // the search cannot connect.
        site = VideoSite.start();
        site.stop();
        activity = (MainActivity) Host.launch();
        Host.submit(activity.findViewById(R.id.edt_search), "java");
        Host.waitForList(activity);
        assertEquals(0, ((ListView) activity.findViewById(R.id.lst_dailymotion_video)).getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.edt_keyword).isShown());

        // A second server on a fresh port answers every request with 200 and no body, giving a
        // page without the result block.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> { exchange.sendResponseHeaders(200, -1); exchange.close(); });
        page.start();
        // Only the port changes; proxyHost is still the address VideoSite set.
        System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
        Host.submit(activity.findViewById(R.id.edt_keyword), "java");
        Host.waitForList(activity);
        page.stop(0);
        assertEquals(0, ((ListView) activity.findViewById(R.id.lst_dailymotion_video)).getAdapter().getCount());
    }
}
