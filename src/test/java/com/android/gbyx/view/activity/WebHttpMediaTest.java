/*
 * Robolectric tests drive the web page's native bridge from the page side and check what comes
 * back. Each test opens a ComponentWebActivity on the local dist page against a fresh test
 * backend. It then makes bridge calls through WebPage, either waiting for the callback answer or
 * polling the last evaluated script. The calls cover HTTP requests, uploads, downloads,
 * cancellation, the socket, image picking, photo taking, preview, file opening, offline and
 * permission-refusal paths. Where the bridge starts another activity, the test finds the started
 * intent and feeds a result back through the Robolectric shadow.
 */
package com.android.gbyx.view.activity;

import static com.android.gbyx.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewpager2.widget.ViewPager2;

import com.android.gbyx.R;
import com.android.gbyx.TestBackend;
import com.android.gbyx.base.CompWebFragment;
import com.android.gbyx.base.ComponentWebActivity;
import com.galvera.mobile.base.widget.camera.TakePhotoActivity;
import com.galvera.mobile.base.widget.qdc_image_scan.MMPreviewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WebHttpMediaTest {
    private backend.BackendServer server;
    private ComponentWebActivity page;
    private WebPage web;

    @Before
    public void setUp() {
        // Order matters: the backend is reset before permissions and login are set up, so the
        // activity built below starts with a granted, logged-in session.
        server = TestBackend.fresh();
        TestBackend.grantAll();
        TestBackend.loginAs("13800000003");
        page = Robolectric.buildActivity(ComponentWebActivity.class,
                new Intent().putExtra("url", "file:///" + RuntimeEnvironment.getApplication().getFilesDir() + "/dist/index.html#/mine")).setup().get();
        web = WebPage.of(page);
    }

    /**
     * The data argument is pasted into the payload unquoted, so it must already be JSON text such
     * as "{}". The answer is the callback's "data" value, not the raw script.
     */
    private String request(String method, String path, String data, boolean encryption) {
        String a = web.answer("http.request", "{\"url\":\"" + server.apiBase() + path + "\",\"method\":\"" + method + "\",\"data\":" + data
                + ",\"encryption\":" + encryption + "}");
        return a;
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private String files() {
        // For example, a base ending "/platform/h5/" becomes the same host ending "/files/".
        return server.apiBase().replace("/platform/h5/", "/files/");
    }

    /**
     * Only the most recently evaluated script is checked. A fragment that appeared in an earlier
     * evaluation and was then overwritten is missed, so each wait must follow the call that
     * produces it.
     */
    private void awaitJs(String part) {
        await(() -> {
            String js = shadowOf(page.getQDCWeb().getWebView()).getLastEvaluatedJavascript();
            return js != null && js.contains(part);
        });
    }

    @Test
    public void requestsCarryTheSessionAndAnswerThePage() {
        // The same endpoint answers with the logged-in user's profile, which shows that the
        // session set in setUp travels with page requests.
        assertEquals("观众小李", json(request("POST", "user/getCurrent", "{}", false)).getAsJsonObject("data").get("nickName").getAsString());
        assertEquals("h5/dist-1.zip", json(request("GET", "anon/file/getMobileFileBag", "{}", false)).getAsJsonObject("data").get("configName").getAsString());
        // An unknown path still gives a JSON body, so the page sees the backend's code and message
        // rather than a transport error.
        JsonObject error = json(request("POST", "anon/nothing", "{}", false));
        assertEquals("404", error.get("code").getAsString());
        assertEquals("接口不存在：anon/nothing", error.get("msg").getAsString());
    }

    @Test
    public void encryptedRequestsTravelAsMobileParams() {
        JsonObject roles = json(request("POST", "anon/role/getRegisterRole", "{\"userType\":2}", true));
        assertEquals("expert_role", roles.getAsJsonArray("data").get(0).getAsJsonObject().get("roleCode").getAsString());
        // With encryption on, a GET still reaches the filter: userType 1 yields two roles where
        // userType 2 yields the expert role.
        JsonObject viaGet = json(request("GET", "anon/role/getRegisterRole", "{\"userType\":1}", true));
        assertEquals(2, viaGet.getAsJsonArray("data").size());
        // Null-valued keys around userType leave the filter result unchanged, so nulls in the data
        // are tolerated.
        JsonObject withANull = json(request("GET", "anon/role/getRegisterRole", "{\"a\":null,\"b\":null,\"userType\":2,\"z\":null}", false));
        assertEquals("expert_role", withANull.getAsJsonArray("data").get(0).getAsJsonObject().get("roleCode").getAsString());
    }

    @Test
    public void filesAreUploadedDownloadedAndRequestsCancelled() throws Exception {
        File picked = new File(page.getCacheDir(), "课堂笔记-阿杰.txt");
        Files.write(picked.toPath(), "月度报告".getBytes("UTF-8"));
        // The first pick returns RESULT_OK with the file's URI, and the page's script must then
        // name the file. The second pick is cancelled with no data, and the page must get an empty
        // list "[]".
        web.call("http.uploadFile", "{}");
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        awaitJs(picked.getName());
        web.call("http.uploadFile", "{}");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        awaitJs("[]");

        // The upload reads the file by absolute path. The returned URL ends with "-" plus the
        // original name, so the stored name keeps it after a prefix.
        JsonObject uploaded = json(request("POST", "anon/file/uploadOssFile", "{\"file\":\"" + picked.getAbsolutePath() + "\"}", false));
        String url = uploaded.getAsJsonObject("data").get("url").getAsString();
        assertTrue(url.endsWith("-课堂笔记-阿杰.txt"));
        // Downloading that URL must give status 200 and a temp file whose UTF-8 content matches
        // what was written before the upload.
        JsonObject downloaded = json(web.answer("http.downloadFile", "{\"url\":\"" + url + "\"}"));
        assertEquals(200, downloaded.get("statusCode").getAsInt());
        assertEquals("月度报告", new String(Files.readAllBytes(new File(downloaded.get("tempFilePath").getAsString()).toPath()), "UTF-8"));

        // The backend delay keeps the request in flight. The wait on OkGo's dispatcher ensures the
        // cancel arrives while the call is running, and the cancelled call then reports the
        // network error text to the page.
        server.delayMs = 2000;
        String slow = server.apiBase() + "anon/file/getMobileFileBag";
        web.call("http.request", "{\"url\":\"" + slow + "\",\"method\":\"GET\",\"data\":{}}");
        await(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0);
        web.call("http.cacelRequest", "{\"urls\":[\"" + slow + "\"]}");
        awaitJs("网络异常,请稍后重试~");
    }

    @Test
    public void theSocketSendsAndReceives() {
        // Each socket call answers code "0" at once, while open, echo and close arrive later as
        // scripts, so each step waits for its script before the next call.
        assertTrue(web.answer("http.connectSocket", "{\"url\":\"" + server.socket.url() + "\"}").contains("\"code\":\"0\""));
        awaitJs("onSocketOpen");
        assertTrue(web.answer("http.sendSocketMessage", "\"你好\"").contains("\"code\":\"0\""));
        awaitJs("echo: 你好");
        assertTrue(web.answer("http.closeSocket", "{}").contains("\"code\":\"0\""));
        awaitJs("onSocketClose");
    }

    @Test
    public void imagesArePickedAndPhotosTaken() throws Exception {
        // The image is written to the public pictures directory so the picker has something to
        // list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File image = new File(pictures, "site.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        web.call("media.chooseImage", "{\"count\":1,\"mediaType\":\"image\"}");
        await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        MatisseActivity matisse = Robolectric.buildActivity(MatisseActivity.class, picker.intent).setup().get();
        // The picker's views are reached by position: content root, then its ScrollView, then the
        // inner LinearLayout. Child 1 is a CheckBox that is ticked and child 0 is clicked, after
        // which the picker holds a result that is relayed to the page.
        LinearLayout list = (LinearLayout) ((ScrollView) ((android.view.ViewGroup) matisse.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ((CheckBox) list.getChildAt(1)).setChecked(true);
        list.getChildAt(0).performClick();
        shadowOf(page).receiveResult(picker.intent, shadowOf(matisse).getResultCode(), shadowOf(matisse).getResultIntent());
        awaitJs(image.getName());

        web.call("media.takePhoto", "{\"mediaType\":\"image\",\"quality\":\"high\"}");
        await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult take = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(TakePhotoActivity.class.getName(), take.intent.getComponent().getClassName());
        // Building the camera activity makes it start its own capture intent whose EXTRA_OUTPUT
        // names the target file. The test writes a 200 KiB (204800-byte) zero-filled file at that
        // name under the external cache's "camera" folder before returning RESULT_OK.
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class, take.intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        File shot = new File(new File(camera.getExternalCacheDir(), "camera"), output.getLastPathSegment());
        Files.write(shot.toPath(), new byte[200 * 1024]);
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(shot.getAbsolutePath(), shadowOf(camera).getResultIntent().getStringExtra("path"));
        shadowOf(page).receiveResult(take.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        awaitJs("tempImagePath");
        String js = shadowOf(page.getQDCWeb().getWebView()).getLastEvaluatedJavascript();
        // The 18-character offset skips the key and the quoting that follows it in the script. The
        // path runs through ".jpg", and escaped "\/" slashes are turned back into "/".
        String compressed = js.substring(js.indexOf("tempImagePath") + 18, js.indexOf(".jpg") + 4).replace("\\/", "/");
        assertTrue(compressed, compressed.contains("/media/"));
        // The delivered file sits under a "media" path and must be smaller than the 204800-byte
        // shot, which shows that compression ran.
        assertTrue(new File(compressed).length() < shot.length());

        // With empty options the bridge still sends mediaType and quality extras. These two values
        // are the defaults it uses.
        web.call("media.takePhoto", "{}");
        await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent plain = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(259, plain.getIntExtra("mediaType", 0));
        assertEquals(1600 * 1000, plain.getIntExtra("quality", 0));
        // The JS objects are removed before a take-photo result is handed straight to
        // onActivityResult. Nothing is asserted afterwards, so the test only requires that this
        // delivery does not throw.
        page.getQDCWeb().getJsBridge2().removeAllJsObject();
        page.onActivityResult(com.android.gbyx.base.jsapi.MediaJsApi.REQUEST_CODE_TAKE_PHOTO, Activity.RESULT_OK,
                new Intent().putExtra("path", shot.getAbsolutePath()).putExtra("take_photo", false));
    }

    @Test
    public void mediaIsPreviewedAndFilesOpened() {
        // playMedia answers code "0" and starts the preview activity, which must then build from
        // that intent.
        assertTrue(web.answer("media.playMedia", "{\"url\":\"http://127.0.0.1/v.mp4\"}").contains("\"code\":\"0\""));
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(MMPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Robolectric.buildActivity(MMPreviewActivity.class, preview).setup();

        web.call("media.openFile", "{\"filePath\":\"/sdcard/报告.pdf\"}");
        // Opening a local path ends in a toast naming that path, and the test waits for it.
        await(() -> ShadowToast.showedToast("文件已下载到：/sdcard/报告.pdf"));

        // The scan is tested from MainActivity's tab 1 rather than a standalone page. ViewPager2's
        // fragment adapter tags page fragments "f" plus their id, so the wait covers both the
        // fragment and its web view existing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager2) main.findViewById(R.id.vp_main)).setCurrentItem(1, false);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("f1") != null
                && ((CompWebFragment) main.getSupportFragmentManager().findFragmentByTag("f1")).getQDCWeb() != null);
        WebPage tab = WebPage.of((CompWebFragment) main.getSupportFragmentManager().findFragmentByTag("f1"));
        assertTrue(tab.answer("media.scanImages", "{\"images\":[{\"imgUrl\":\"http://127.0.0.1/1.png\",\"type\":\"image\"},"
                + "{\"imgUrl\":\"http://127.0.0.1/2.mp4\",\"type\":\"video\"}],\"currentIndex\":1}").contains("\"code\":\"0\""));
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent scan = shadowOf(main).getNextStartedActivity();
        // currentIndex 1 from the page arrives as the preview's EXTRA_INDEX.
        assertEquals(1, scan.getIntExtra(MMPreviewActivity.EXTRA_INDEX, 0));
    }

    @Test
    public void requestsAndUploadsFailPlainly() throws Exception {
        // A path that does not exist fails with code "-1" instead of throwing.
        JsonObject missing = json(request("POST", "anon/file/uploadOssFile", "{\"file\":\"/no/such/file.txt\"}", false));
        assertEquals("-1", missing.get("code").getAsString());
        File own = new File(page.getFilesDir(), "own.txt");
        Files.write(own.toPath(), new byte[]{1});
        // A file inside the app's own files directory is refused with the message checked below.
        JsonObject refused = json(request("POST", "anon/file/uploadOssFile", "{\"file\":\"" + own.getAbsolutePath() + "\"}", false));
        assertEquals("文件不可上传", refused.get("msg").getAsString());
        // Form-encoded POST with a bare string as data is answered with code "-1".
        assertEquals("-1", json(web.answer("http.request", "{\"url\":\"" + server.apiBase() + "user/getCurrent\",\"method\":\"POST\",\"data\":\"a\","
                + "\"header\":{\"content-type\":\"application/x-www-form-urlencoded\"}}")).get("code").getAsString());

        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network makes the request fail with the check-network message. The
        // finally block puts the saved network back even when the assertion fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            assertEquals("请检查网络连接~", json(request("GET", "anon/file/getMobileFileBag", "{}", false)).get("msg").getAsString());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void aRefusedPermissionPicksNothing() {
        // CAMERA is denied, so choosing an image must first request permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.CAMERA");
        web.call("media.chooseImage", "{\"count\":1,\"mediaType\":\"image\"}");
        await(() -> shadowOf(page).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        // The result grants every permission except the second (0 is granted, -1 is denied). One
        // refusal is enough for both the toast and the page's script to report it.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1, 0, 0});
        await(() -> ShadowToast.showedToast("请先同意权限~"));
        awaitJs("请先同意权限~");
        // The only started activity is the permission request itself. Nothing follows it, so no
        // picker was opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        assertEquals(null, shadowOf(page).peekNextStartedActivityForResult());
    }
}
