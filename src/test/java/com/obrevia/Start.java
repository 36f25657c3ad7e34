/*
 * Runs the app once from outside a test suite. main starts an HTTP backend, publishes its base URL
 * and server-list URL as system properties, and runs start() through JUnitCore, so
 * RobolectricTestRunner hosts the app. start() launches the manifest's launcher, keeps driving the
 * main looper until that screen starts another activity, and then launches that activity. It saves
 * a picture of the window, and the process exit code reports whether the run passed.
 */
package com.obrevia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import provider.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: Robolectric is the host. It starts the backend stand-in on loopback,
 * points the app at it, launches the manifest's launcher activity, runs the main looper until the
 * splash hands over, prints the screen it reached and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) throws Exception {
        // Port 0 lets the operating system choose a free port; the next line reads the port that
        // was actually bound.
        HttpServer backend = Backend.start(0, Backend.USERS, Backend.SERVERS);
        String url = "http://127.0.0.1:" + backend.getAddress().getPort() + "/";
        // Both properties are set before runClasses, so they are already in place when the run
        // begins.
        System.setProperty("ovpn.domain", url);
        System.setProperty("ovpn.server_list", url + "servers/android-json.php");
        Result result = JUnitCore.runClasses(Start.class);
        // runClasses does not print failures itself, so their stack traces are written out here.
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        backend.stop(0);
        // Exits 0 only when the run succeeded, so a caller can read the outcome from the exit
        // code.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(intent);
        // Each pass sleeps 50 ms so work off the main thread can move on, then runs the main
        // looper's pending tasks. The loop stops at the first activity the application starts.
        while ((intent = shadowOf(app).getNextStartedActivity()) == null) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only one hand-over is followed; the activity started by the launcher screen is the one
        // reported and drawn.
        screen = launch(intent);
        System.out.println("Reached " + screen.getClass().getSimpleName());

        View view = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing gives real pixels because the class runs in NATIVE graphics mode. The bitmap
        // takes the decor view's laid-out size.
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name its component explicitly. asSubclass throws ClassCastException if
        // the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed to the controller so the activity can read its extras.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work the activity posted during setup before the caller looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
