/*
 * Runs MainPresenter.getUserInfo through a real MainModel against the backend that
 * TestBackend.fresh resets. An anonymous view records which user-info callback fired, and the test
 * expects the error callback with the backend's refusal text.
 */
package com.android.gbyx.presenter;

import static com.android.gbyx.TestBackend.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.gbyx.TestBackend;
import com.android.gbyx.bean.BasePGYERResultDto;
import com.android.gbyx.bean.UserDto;
import com.android.gbyx.contract.MainContract;
import com.android.gbyx.model.MainModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A call that needs a login, made without a token, through the presenter and model to the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountPresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String result;

    @Before
    public void setUp() {
        // Clears failing calls and delays, and resets the server's data, before each test.
        TestBackend.fresh();
    }

    /**
     * Clears result and starts the call. It then drives the looper and io threads through await
     * until a callback sets result; await fails after 10 seconds.
     */
    private String run(Runnable call) {
        result = null;
        call.run();
        await(() -> result != null);
        return result;
    }

    @Test
    public void callWithoutTokenIsRefused() {
        MainPresenter presenter = new MainPresenter(new MainModel(context));
        presenter.attachView(new MainContract.View() {
            public void showProgress(String message) {
            }

            public void hideProgress() {
            }

            public void showError(String message) {
            }

            // Only the two user-info callbacks write result; the others are ignored.
            public void getUserInfoSuccess(UserDto u) {
                result = "user " + u.getId();
            }

            public void getUserInfoError(String error) {
                result = "getUserInfoError " + error;
            }

            public void getVersionSuccess(BasePGYERResultDto.PGYERResultDto r) {
            }

            public void getVersionError(String error) {
            }

            public void checkNewDistSuccess(String version) {
            }

            public void checkNewDistError(String error) {
            }
        });
        // The error callback gets the server's message, which asks the user to log in again.
        assertEquals("getUserInfoError 登录已失效，请重新登录", run(presenter::getUserInfo));
    }
}
