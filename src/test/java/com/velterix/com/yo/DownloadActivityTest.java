/*
 * Robolectric tests of the downloads screen, reached as a user does: launch the app, press the
 * main screen's download button, then build the activity from the intent that press started. Each
 * test prepares the VideoDownloads folder first, then checks the listed names, the empty-state
 * text, the playback intent a tap sends, and the back button.
 */
package com.velterix.com.yo;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    /**
     * The tests assert that mkdirs creates this folder, so each one expects to start without it.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "VideoDownloads");

    /** Opens the downloads list from the main screen's button and waits until it has loaded. */
    private Activity openDownloads() throws Exception {
        Activity main = Host.launch();
        main.findViewById(R.id.btn_download).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        // The screen loads in the background, so the main looper is run until the loading text
        // leaves, letting the results post back before any assert.
        Host.idleUntil(() -> activity.findViewById(R.id.txt_loading).getVisibility() != View.VISIBLE);
        return activity;
    }

    /**
     * Builds row i's view with no recycled view and reads its name text, so rows are checked
     * without laying the list out.
     */
    private static String name(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void listsEveryDownloadByName() throws Exception {
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "first.mp4").createNewFile());
        assertTrue(new File(folder, "second.mp4").createNewFile());
        Activity activity = openDownloads();
        ListView list = activity.findViewById(R.id.lst_video);
        assertEquals(2, list.getAdapter().getCount());
        // Compared as sets, since the order in which the folder lists its files is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("first.mp4", "second.mp4")), new HashSet<>(Arrays.asList(name(list, 0), name(list, 1))));
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_novideo).getVisibility());
    }

    @Test
    public void missingOrEmptyFolderShowsNoVideo() throws Exception {
        // The first call has no folder at all, the second, after mkdirs, an empty one; both must
        // show the no-video text.
        assertEquals(View.VISIBLE, openDownloads().findViewById(R.id.txt_novideo).getVisibility());
        assertTrue(folder.mkdirs());
        assertEquals(View.VISIBLE, openDownloads().findViewById(R.id.txt_novideo).getVisibility());
    }

    @Test
    public void tapPlaysFileThroughFileProvider() throws Exception {
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "clip.mp4").createNewFile());
        Activity activity = openDownloads();
        ListView list = activity.findViewById(R.id.lst_video);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        // The file must go out as a content URI whose path is the folder and file name, not a file
        // URI, and the read grant flag lets the player open it.
        assertEquals("content://com.yo.downloader.downloadvideo.myfileprovider/VideoDownloads/clip.mp4", intent.getData().toString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void backFinishes() throws Exception {
        Activity activity = openDownloads();
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
