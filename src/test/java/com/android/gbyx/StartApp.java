/*
 * Resolves the package's MAIN/LAUNCHER activity through the package manager, builds it with
 * Robolectric and lets it run. Afterwards it walks the window's view tree to print it and draws
 * the decor view into a bitmap saved as PNG. TestBackend.get starts the backend and sets the host
 * properties before the activity is built, so the app's first requests go there.
 */
package com.android.gbyx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Start the app": starts the stand-in backend and points the app at it, then starts the
 * MAIN/LAUNCHER activity of the manifest under Robolectric, prints what its screen shows and writes target/screenshots/launch.png.
 * Not part of `mvn test`; run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in backend: " + TestBackend.get().apiBase());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        // No activity matches when the manifest declares no launcher, and the test then ends
        // without failing.
        if (info == null) {
            System.out.println("The launcher activity is not in the build yet.");
            return;
        }
        String name = info.activityInfo.name;
        System.out.println("Launcher activity: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // Makes the launch intent explicit, naming the resolved class.
        launch.setClassName(context, name);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs for app.seconds, default 1. Each 10 ms step moves the main looper's clock, runs the
        // services the app started, then sleeps so the io threads progress. One second is 100
        // steps.
        for (long ms = 0; ms < Long.getLong("app.seconds", 1) * 1000; ms += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            TestBackend.runStartedServices();
            Thread.sleep(10);
        }

        View decor = activity.getWindow().getDecorView();
        dump(decor, "");
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/launch.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // Hidden and gone views are left out, together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException generatedId) {
                id = "";
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
