/*
 * Starts the app as its launcher icon would and reports what the first screen does. Unlike
 * AppTestBase, it starts no mock server and sets no isAgreed preference. NATIVE graphics mode lets
 * the view tree really draw into the bitmap.
 */
package com.melroto.buydeemmarketandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app as a tap on its icon would: the App from the manifest, then the activity that
 * the manifest names for MAIN/LAUNCHER. Prints what the home screen loads and the dialog it
 * shows, and writes the screen to target/start-screen.png. Run by name:
 * mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent names the activity the manifest marks MAIN/LAUNCHER.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so the screen is laid out and has a size before
        // it is drawn.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("App: " + app.getClass().getName() + ", launcher: " + home.getClass().getName());
        WebView webView = home.findViewById(R.id.webView);
        System.out.println("Home screen loads: " + shadowOf(webView).getLastLoadedUrl());
        // Expects the home screen to show a dialog on start; with none, getLatestDialog gives null
        // and the test fails here.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        System.out.println("Dialog shown:" + texts(dialog));

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out window, so the picture shows the full screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target directory must exist, or the
        // stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start-screen.png");
    }

    /**
     * Collects the text of every TextView under the view, depth first in child order, each on its
     * own line indented by two spaces. Views that are neither text nor groups add nothing. For
     * example, a dialog with a title and two buttons yields three lines in layout order.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "\n  " + ((TextView) view).getText();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
