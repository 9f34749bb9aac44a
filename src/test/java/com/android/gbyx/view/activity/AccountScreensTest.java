/*
 * Drives the login, SMS-code login, register and forgot-password screens under Robolectric against
 * the backend, by typing into their fields and clicking their buttons. Requests run on io threads
 * and answers arrive on the main looper, so each action is followed by an await on a toast, a
 * started activity or a fragment. Success is checked in the app's storage, in the activity started
 * next and in the screen finishing. The validation test also checks that no request reached the
 * server.
 */
package com.android.gbyx.view.activity;

import static com.android.gbyx.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.gbyx.R;
import com.android.gbyx.TestBackend;
import com.android.gbyx.base.ComponentWebActivity;
import com.android.gbyx.bean.UserDto;
import com.galvera.android.base.utils.JsonUtils;
import com.galvera.client.qdcweb.js.storage.JS;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() {
        TestBackend.fresh();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Form fields live in the pager's fragments, so they are looked up in the fragment's view,
     * which exists once page has returned it.
     */
    private static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    /**
     * Compares only the latest toast, polled every 10 ms, so a toast that a later one replaces
     * before the next poll is missed.
     */
    private static void toast(String expected) {
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * peek leaves the intent in the queue for get to take, so each call consumes one started
     * activity.
     */
    private static Intent nextStarted(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * FragmentStateAdapter tags each fragment "f" plus its item id; this waits until the fragment
     * for index has been added.
     */
    private static Fragment page(LoginActivity login, int index) {
        await(() -> login.getSupportFragmentManager().findFragmentByTag("f" + index) != null);
        return login.getSupportFragmentManager().findFragmentByTag("f" + index);
    }

    /**
     * Returns right after the click; callers wait on a toast for the result.
     */
    private static LoginActivity passwordLogin(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Fragment form = page(login, 0);
        type(form, R.id.et_phone, phone);
        type(form, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static void assertLoggedIn(LoginActivity login, String phone) {
        // Waiting for the success toast first makes sure the login answer has been handled before
        // storage is read.
        toast("登录成功");
        MMKV mmkv = MMKV.mmkvWithID("gbyx");
        UserDto user = JsonUtils.fromJson(mmkv.decodeString("userDto"), UserDto.class);
        assertEquals(phone, user.getUserPhone());
        assertEquals(user.getToken(), mmkv.decodeString("gbyx_token"));
        assertEquals(phone, mmkv.decodeString("phone"));
        // The web layer's storage must also get the device type and the user's data.
        assertEquals("APP", JS.SPHelper.get("deviceType", ""));
        assertTrue(((String) JS.SPHelper.get("userInfo", "")).contains(phone));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInWithPhoneAndPassword() {
        // A seeded user; a password login also stores the password itself.
        LoginActivity login = passwordLogin("13800000003", "123456");
        assertLoggedIn(login, "13800000003");
        assertEquals("123456", MMKV.mmkvWithID("gbyx").decodeString("password"));
    }

    @Test
    public void aRecreatedLoginScreenReadsTheFormItShows() {
        // recreate destroys and rebuilds the activity, so the form on screen is a restored
        // fragment, and the login button must read that one.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().recreate().get();
        Fragment form = page(login, 0);
        type(form, R.id.et_phone, "13800000003");
        type(form, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertLoggedIn(login, "13800000003");
    }

    @Test
    public void logInWithSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The second title switches to the SMS-code form at page 1.
        AppStartTest.titles(login.findViewById(R.id.mi_login)).get(1).performClick();
        Fragment form = page(login, 1);
        type(form, R.id.et_phone, "13800000002");
        TextView send = form.getView().findViewById(R.id.tv_send);
        send.performClick();
        toast("验证码发送成功");
        // Waits for the send button to show its countdown text.
        await(() -> send.getText().toString().startsWith("重新获取("));
        // smsCode takes the last four characters of the newest log line for this phone.
        type(form, R.id.et_code, TestBackend.smsCode("13800000002"));
        login.findViewById(R.id.btn_login).performClick();
        assertLoggedIn(login, "13800000002");
    }

    @Test
    public void registerFromLoginThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Intent intent = nextStarted(login);
        // The login screen opens registration with userType 1.
        assertEquals(1, intent.getIntExtra("userType", 0));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        Spinner roles = register.findViewById(R.id.spinner_type);
        // The role list fills in after the screen starts; index 1 is the counselor role that is
        // checked after login.
        await(() -> roles.getAdapter() != null && roles.getAdapter().getCount() == 2);
        roles.setSelection(1);
        assertEquals("顾问", roles.getSelectedItem());

        // A number no other test has used, so registration does not hit an existing account.
        String phone = TestBackend.newPhone();
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.tv_verification_code).performClick();
        toast("验证码发送成功");
        type(register, R.id.et_username, "新用户");
        type(register, R.id.et_verification_code, TestBackend.smsCode(phone));
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_password_again, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        toast("注册成功");
        assertTrue(register.isFinishing());

        // The new account logs in with its own password, and the stored user keeps the chosen
        // nickname and role.
        LoginActivity again = passwordLogin(phone, "abc123");
        toast("登录成功");
        UserDto user = JsonUtils.fromJson(MMKV.mmkvWithID("gbyx").decodeString("userDto"), UserDto.class);
        assertEquals("新用户", user.getNickName());
        assertTrue(user.getRoleSet().contains("counselor_role"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, nextStarted(login)).setup().get();
        // Registered directly on the server with password 123456, which the reset must replace.
        String phone = TestBackend.newUser("忘记密码的人");
        type(forget, R.id.et_phone, phone);
        forget.findViewById(R.id.tv_code).performClick();
        toast("验证码发送成功");
        type(forget, R.id.et_code, TestBackend.smsCode(phone));
        type(forget, R.id.et_password, "newpass1");
        type(forget, R.id.et_password_again, "newpass1");
        forget.findViewById(R.id.btn_save).performClick();
        toast("密码保存成功");
        assertTrue(forget.isFinishing());

        // The old password must now be refused.
        passwordLogin(phone, "123456");
        toast("登录失败：账号或密码错误");
        assertLoggedIn(passwordLogin(phone, "newpass1"), phone);
    }

    @Test
    public void loginPrivacyLinkOpensTheCommonWebPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_privacy).performClick();
        Intent web = nextStarted(login);
        assertEquals(ComponentWebActivity.class.getName(), web.getComponent().getClassName());
        // The privacy link opens the web screen with the page address as its url extra.
        assertEquals("https://www.mall.example/privacy%20policy.html", web.getStringExtra("url"));
    }

    @Test
    public void loginChecksItsFieldsBeforeSending() {
        // Log size before the local checks; none of these checks may send a request.
        int before = TestBackend.get().log().size();
        // Ten digits, where the seeded numbers have eleven.
        passwordLogin("1380000000", "123456");
        toast("请检查手机号");
        passwordLogin("13800000003", "");
        toast("请输入密码");
        // Five characters, below the six-to-twelve range the toast names; no screen may start.
        LoginActivity shortPassword = passwordLogin("13800000003", "12345");
        toast("密码长度应为6-12位");
        assertNull(shadowOf(shortPassword).peekNextStartedActivity());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppStartTest.titles(login.findViewById(R.id.mi_login)).get(1).performClick();
        Fragment form = page(login, 1);
        type(form, R.id.et_phone, "13800000003");
        // A three-digit code is refused; the codes taken from the log are four digits.
        type(form, R.id.et_code, "123");
        login.findViewById(R.id.btn_login).performClick();
        toast("请检查验证码");
        LoginActivity unchecked = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This click clears the agreement tick, so the login that follows must stop at the
        // agreement toast.
        unchecked.findViewById(R.id.iv_check).performClick();
        type(page(unchecked, 0), R.id.et_phone, "13800000003");
        type(page(unchecked, 0), R.id.et_password, "123456");
        unchecked.findViewById(R.id.btn_login).performClick();
        toast("请先阅读并同意《隐私政策和用户协议》");
        // The server log has not grown, so every check above stayed in the app.
        assertEquals(before, TestBackend.get().log().size());

        // The code form of the earlier activity, now with an unused number and a code the server
        // rejects.
        type(form, R.id.et_phone, TestBackend.newPhone());
        type(form, R.id.et_code, "0000");
        login.findViewById(R.id.btn_login).performClick();
        toast("登录失败：验证码错误");
    }
}
