/*
 * Checks MainActivity's startup work against the test backend. The version check shows a dialog,
 * downloads the APK and starts its install. The web bundle is fetched, unpacked under the files
 * directory and loaded by the web tabs. The last bundle path is stored in MMKV store "gbyx" under
 * "gbyx_dist_version". Tests preset or read that value to tell whether a download ran.
 */
package com.android.gbyx.view.activity;

import static com.android.gbyx.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;

import androidx.viewpager2.widget.ViewPager2;

import com.android.gbyx.R;
import com.android.gbyx.TestBackend;
import com.android.gbyx.base.CompWebFragment;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndBundleTest {
    /**
     * Kept so tests can change the seeded data before launching.
     */
    private backend.BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.fresh();
    }

    /**
     * Uses the platform fragment manager, since the dialog is an android.app.DialogFragment.
     */
    private static DialogFragment versionDialog(MainActivity main) {
        return (DialogFragment) main.getFragmentManager().findFragmentByTag("NewVersionDialog");
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> versionDialog(main) != null && versionDialog(main).getView() != null);
        // Removes any file left from an earlier run, so the content check below reads only this
        // download.
        File apk = new File(Environment.getExternalStorageDirectory(), "1.0.1.apk");
        apk.delete();
        versionDialog(main).getView().findViewById(R.id.tv_down).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/1.0.1.apk"));
        // The saved file must hold exactly the body the backend served.
        assertEquals("apk 1.0.1", new String(readAll(apk)));
    }

    @Test
    public void theSameVersionShowsNoDialog() {
        // Seeds the same build version as the app, so the check finds nothing newer.
        server.seed().addProperty("buildVersion", "1.0.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(TestBackend::answered);
        // The log proves the check was made even though no dialog appears.
        assertTrue(TestBackend.get().log().stream().anyMatch(l -> l.contains("app/check")));
        assertNull(versionDialog(main));
    }

    /**
     * Requests storage permission and grants three permissions in the shadow application. It then
     * answers the request with three zeros (PERMISSION_GRANTED) and answers the activity the app
     * then starts, with request code 1122, with RESULT_OK.
     */
    private static MainActivity grantStorage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.requestPermissionSTORAGE();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0, 0});
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult overlay = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1122, overlay.requestCode);
        shadowOf(main).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        return main;
    }

    @Test
    public void theBundleIsDownloadedUnzippedAndLoadedInTheWebTabs() {
        MainActivity main = grantStorage();
        File index = new File(main.getFilesDir(), "dist/index.html");
        await(() -> index.exists() && ((ViewPager2) main.findViewById(R.id.vp_main)).getAdapter().getItemCount() == 5);
        // The bundle path recorded after unpacking is the one just downloaded.
        assertEquals("h5/dist-1.zip", MMKV.mmkvWithID("gbyx").decodeString("gbyx_dist_version"));
        ViewPager2 pager = main.findViewById(R.id.vp_main);
        // Expected hash route per tab index; tabs 0 and 3 are not checked here and hold null.
        String[] routes = {null, "#/preferred", "#/weike", null, "#/mine"};
        for (int tab : new int[]{1, 2, 4}) {
            pager.setCurrentItem(tab, false);
            // ViewPager2 tags each page fragment "f" plus its position, so tab 2's fragment is
            // found as "f2".
            await(() -> main.getSupportFragmentManager().findFragmentByTag("f" + tab) != null
                    && ((CompWebFragment) main.getSupportFragmentManager().findFragmentByTag("f" + tab)).getQDCWeb() != null);
            CompWebFragment web = (CompWebFragment) main.getSupportFragmentManager().findFragmentByTag("f" + tab);
            assertEquals("file:///" + main.getFilesDir().getAbsolutePath() + "/dist/index.html" + routes[tab],
                    shadowOf(web.getQDCWeb().getWebView()).getLastLoadedUrl());
        }
    }

    @Test
    public void aLaunchWithStorageGrantedFetchesANewBundleOnce() {
        // An older stored bundle path makes the launch download and record the new one.
        MMKV.mmkvWithID("gbyx").encode("gbyx_dist_version", "h5/dist-0.zip");
        TestBackend.grantAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> "h5/dist-1.zip".equals(MMKV.mmkvWithID("gbyx").decodeString("gbyx_dist_version")) && TestBackend.answered());
        assertEquals(5, ((ViewPager2) main.findViewById(R.id.vp_main)).getAdapter().getItemCount());
    }

    @Test
    public void theSameBundleIsNotDownloadedAgain() {
        // The stored path already equals the backend's bundle, and the download count is taken
        // before the launch.
        MMKV.mmkvWithID("gbyx").encode("gbyx_dist_version", "h5/dist-1.zip");
        long downloads = TestBackend.get().log().stream().filter(l -> l.contains("downloadFile")).count();
        MainActivity main = grantStorage();
        await(() -> ((ViewPager2) main.findViewById(R.id.vp_main)).getAdapter().getItemCount() > 1);
        // No further downloadFile request appears in the log.
        assertEquals(downloads, TestBackend.get().log().stream().filter(l -> l.contains("downloadFile")).count());
        assertNotNull(main.getSupportFragmentManager());
    }

    /**
     * Rethrows IOException unchecked so the test method needs no throws clause.
     */
    private static byte[] readAll(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
