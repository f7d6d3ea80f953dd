package com.velterix.com.yo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The host's part of a device for the tests and the start: Robolectric stands in for Android. */
final class Host {
    private Host() {
    }

    /** Starts the activity that the manifest's launcher intent names, as a launcher does. */
    static Activity launch() throws ClassNotFoundException {
        // A device fills ApplicationInfo.nativeLibraryDir, which SoLoader reads; Robolectric leaves it null.
        SoLoader.setInTestMode();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().visible().get();
    }

    /** Types the keyword into the box and presses the keyboard's search action. */
    static void submit(EditText box, String keyword) {
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits until the search screen's spinner goes, once its results are listed. */
    static void waitForList(Activity activity) throws InterruptedException {
        idleUntil(() -> activity.findViewById(R.id.rl_progress) != null
                && activity.findViewById(R.id.rl_progress).getVisibility() == View.GONE);
    }

    /** Runs the main looper until done holds, as a device's would while AsyncTasks end. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
