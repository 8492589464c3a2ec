/*
 * Runs the app under Robolectric the way a device launch would, and prints each screen's view tree
 * instead of asserting anything. It first points the app at the stub servers, grants every
 * permission the manifest requests, and builds either the launch intent or a named activity, with
 * typed extras read from system properties. It then steps the main looper through simulated time,
 * following the activities the top one starts. At the end it prints the top activity and any
 * dialog still showing.
 */
package com.renmevex.caishen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric as Android would and prints what it shows; not a test, asserts nothing.
 * mvn -q test -Dtest=Launcher [-Dactivity=.maitreya.MainActivity] [-Dextras=ID=3,image=1] [-Dseconds=4]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Sends Log output, the app's own included, to standard output so it interleaves with the
        // printed trees.
        ShadowLog.stream = System.out;
        // This must run before any activity is built, because it sets the API URL properties and
        // starts both local stub servers.
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest asks for none, and the grant is skipped
        // then.
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        // Every media source is reported as 1000 ms long with no preparation delay, so media
        // players the app creates can load any source without per-source setup.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        String name = System.getProperty("activity", "");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A name starting with a dot is taken relative to the package, so ".maitreya.MainActivity"
        // becomes the package name followed by ".maitreya.MainActivity". Any other name is used as
        // a full class name.
        if (!name.isEmpty()) {
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        }
        // Extras arrive as comma-separated key=value pairs. Splitting at the first '=' only lets a
        // value contain more '=' signs. A pair without '=' is skipped, including the single empty
        // string of an unset property. For "ID=3,image=1", both extras become ints.
        for (String pair : System.getProperty("extras", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            // A digit string with an optional minus becomes an int. A value outside the int range
            // makes parseInt throw NumberFormatException, which ends the run.
            if (kv[1].matches("-?\\d+")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else if (kv[1].equals("true") || kv[1].equals("false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        Activity top = launch(intent);
        // There are ten 100 ms looper steps per second, so the default 4 gives 40 steps and 4 s of
        // simulated main-thread time. The 20 ms real sleep per step (0.8 s in all) lets background
        // threads, such as network calls to the stubs, make progress.
        long steps = Long.getLong("seconds", 4) * 10;
        for (int i = 0; i < steps; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // After each launch the loop reads from the new top activity. So of the intents one
            // activity starts, only the first is followed, and a chain of starts is walked within
            // a single step.
            for (Intent next = shadowOf(top).getNextStartedActivity(); next != null;
                    next = shadowOf(top).getNextStartedActivity()) {
                top = launch(next);
            }
        }
        // steps / 10 turns the step count back into whole seconds.
        System.out.println("== on top after " + steps / 10 + " s: " + top.getClass().getName());
        print(top.getWindow().getDecorView(), "  ");
        // Only the most recently created dialog is checked, and it is printed only while it is
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    /**
     * The intent needs an explicit component, and asSubclass throws ClassCastException when the
     * class is not an Activity. setup() drives the activity through create, start and resume until
     * it is visible, and then its tree is printed.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("== started " + cls.getName());
        print(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    /**
     * Prints one line per visible view, indented two more spaces per level, for example TextView
     * #title "Hi". A view that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // An id with no resource entry, such as a generated one, makes the lookup throw, so the
        // number itself is printed instead.
        if (view.getId() > 0) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
