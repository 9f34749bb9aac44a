package com.android.gbyx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.app.Application;

import backend.BackendServer;

import com.android.gbyx.bean.UserDto;
import com.android.gbyx.utils.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.android.gbyx.utils.GenerateTestUserSig;
import com.tencent.imsdk.v2.IMCloud;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mmkv.MMKV;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in backend once per sandbox and points the app's host settings at it. */
public final class TestBackend {
    private static BackendServer server;
    /**
     * The app's timers (RxJava's computation scheduler) run on the test's clock, so that none of
     * them fires into a later test.
     */
    private static io.reactivex.schedulers.TestScheduler ticks = new io.reactivex.schedulers.TestScheduler();
    /** The app's io work (its requests) that has been handed to the io scheduler and not finished. */
    private static final java.util.concurrent.atomic.AtomicInteger ioWork = new java.util.concurrent.atomic.AtomicInteger();
    private static final java.util.concurrent.Executor ioThreads = java.util.concurrent.Executors.newCachedThreadPool(run -> {
        Thread thread = new Thread(run, "app-io");
        thread.setDaemon(true);
        return thread;
    });
    private static final io.reactivex.Scheduler ioScheduler = io.reactivex.schedulers.Schedulers.from(run -> {
        ioWork.incrementAndGet();
        ioThreads.execute(() -> {
            try {
                run.run();
            } finally {
                ioWork.decrementAndGet();
            }
        });
    });

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                BackendServer.NOTICES.add(IMCloud::pushGroupCustomData);
                BackendServer.MESSAGES.add(IMCloud::pushGroupMessage);
                BackendServer.GROUPS.add(IMCloud::createGroup);
                server = BackendServer.start(0, new File("stubs/backend/seed.json"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("gbyx.api.base", server.apiBase());
        System.setProperty("gbyx.pgyer.base", server.pgyerBase());
        return server;
    }

    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();

    /**
     * Runs the services that the app started, as Android would: the first start creates the
     * service, and every start reaches its onStartCommand.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        android.content.Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            try {
                org.robolectric.android.controller.ServiceController<? extends android.app.Service> service = services.get(name);
                if (service == null || service.get().getApplication() != app) {
                    service = org.robolectric.Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create();
                    services.put(name, service);
                }
                service.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The backend with no call failing, and an IM service with no groups: a test's start. */
    public static BackendServer fresh() {
        forgetFileProviderRoots();
        ticks = new io.reactivex.schedulers.TestScheduler();
        io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(scheduler -> ticks);
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> ioScheduler);
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        get().failing.clear();
        server.delayMs = 0;
        try {
            server.reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        IMCloud.reset();
        return server;
    }

    public static int calls(String call) {
        return (int) get().log().stream().filter(("call " + call)::equals).count();
    }

    /** What a pull gesture ends in: the layout's refresh listener is called. */
    public static void pullToRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        try {
            java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** FileProvider keeps its roots in a static cache; each test's app has other folders. */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, while the io threads do their work; the
     * app's clock moves on with the wall clock.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            ticks.advanceTimeBy(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            runStartedServices();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether every request that the app has sent is answered and the answer handled: no io work
     * is left, and the main thread has nothing left to run now. For await, where a test checks
     * what an answer leaves unchanged.
     */
    public static boolean answered() {
        return ioWork.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** The last SMS code that the server's log shows for the phone. */
    public static String smsCode(String phone) {
        List<String> log = get().log();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("SMS code for " + phone + ": ")) {
                return log.get(i).substring(log.get(i).length() - 4);
            }
        }
        fail("no SMS code for " + phone);
        return null;
    }

    /** Logs in on the server as a seeded user, and stores the session as LoginActivity does. */
    public static UserDto loginAs(String phone) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(get().apiBase() + "anon/user/doLogin")
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"loginType\":1,\"userPhone\":\"" + phone + "\",\"password\":\"e10adc3949ba59abbe56e057f20f883e\"}")).build()).execute()) {
            JsonObject data = JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("data");
            UserDto user = new com.google.gson.Gson().fromJson(data, UserDto.class);
            MMKV mmkv = MMKV.mmkvWithID("gbyx");
            mmkv.encode("userDto", GsonUtils.toJsonWtihNullField(user));
            mmkv.encode("gbyx_token", user.getToken());
            return user;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a new user on the server with the password "123456", and answers its phone. */
    public static String newUser(String nickName) {
        String phone = newPhone();
        call("", "anon/smsLog/sendSms", "{\"phone\":\"" + phone + "\"}");
        JsonObject reply = call("", "anon/user/doRegister", "{\"nickName\":\"" + nickName + "\",\"userPhone\":\"" + phone
                + "\",\"password\":\"e10adc3949ba59abbe56e057f20f883e\",\"verificationCode\":\"" + smsCode(phone)
                + "\",\"roleSet\":[\"common_role\"],\"loginType\":\"1\"}");
        if (reply.get("code").getAsInt() != 200) {
            fail(reply.toString());
        }
        return phone;
    }

    /** Signs the app's IM client in as the user, as MainActivity does. */
    public static void imLogin(UserDto user) {
        V2TIMManager.getInstance().login(String.valueOf(user.getId()), GenerateTestUserSig.genTestUserSig(String.valueOf(user.getId())), new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                fail(desc);
            }
        });
        await(() -> String.valueOf(user.getId()).equals(V2TIMManager.getInstance().getLoginUser()));
    }

    /** Calls the backend as the user with the token, and answers the reply's JSON. */
    public static JsonObject call(String token, String path, String json) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(get().apiBase() + path).header("X-Access-Token", token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Grants the app every permission it declares, as at an earlier launch, which also fetched the
     * seeded web bundle.
     */
    public static void grantAll() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MMKV mmkv = MMKV.mmkvWithID("gbyx");
        if (mmkv.decodeString("gbyx_dist_version", "").isEmpty()) {
            mmkv.encode("gbyx_dist_version", get().seed().get("bundle").getAsString());
        }
    }

    private static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.INTERNET", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    private static int phones = 0;

    /** A phone number that no other test has used. */
    public static synchronized String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + phones++) % 100_000_000);
    }
}
