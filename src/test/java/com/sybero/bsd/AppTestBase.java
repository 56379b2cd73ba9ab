/*
 * Prepares every Robolectric test so that the app starts as a new process would, against a shared
 * test server that is reset first, and gives tests helpers to launch the app, tap views, follow
 * the activities those taps start and wait for server calls. All waiting goes through pump, which
 * idles the main looper in small steps until a condition holds, because work the app posts there
 * runs only while the looper is idled. The server is static and shared, while state and the
 * per-path counts in seen belong to one test instance. The order is fixed: startServer runs before
 * launch, and stopRequests cancels and drains the request queue before stopping it, so that no
 * reply reaches the next test.
 */
package com.sybero.bsd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sybero.stub.State;
import com.sybero.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stand-in backend (stubs/server), which the tests share on the
 * port that base_url names. Each test gets a fresh server state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Reassigned from StubServer.shared() before every test, so all test classes in the JVM use
     * one server and one port.
     */
    protected static StubServer server;
    /**
     * Taken after the reset, so a test never holds the state object of the test before it; count
     * reads its calls.
     */
    protected State state;

    @Before
    public void startServer() throws Exception {
        server = StubServer.shared();
        // Reset comes before reading state, because the state field is read from the server only
        // after the reset.
        server.reset();
        state = server.state;
        // Must run before any activity starts, since the app's static fields keep their values
        // between tests in one JVM.
        freshProcess();
        // the device's media player: every sound plays for 100 ms
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Each test's app makes its own request queue: the requests still in flight when a test ends must neither
     * reach the server nor deliver their replies in the next test. They are cancelled and waited for.
     */
    @After
    public void stopRequests() throws Exception {
        com.android.volley.RequestQueue queue = queue();
        // A predicate that is always true cancels every request, but a cancelled request leaves
        // the queue's current set only once it finishes, hence the wait below.
        queue.cancelAll(request -> true);
        // Waits up to 10 s of wall time; the result is ignored, so the queue is stopped even if
        // some requests are still listed.
        pump(AppTestBase::requestsAnswered, 10000);
        queue.stop();
    }

    private static com.android.volley.RequestQueue queue() throws ReflectiveOperationException {
        java.lang.reflect.Field f = com.sybero.bsd.io.RequestManager.class.getDeclaredField("mRequestQueue");
        f.setAccessible(true);
        // The field is static, so it is read with a null receiver.
        return (com.android.volley.RequestQueue) f.get(null);
    }

    /** Whether every request the app made has had its answer handled. */
    protected static boolean requestsAnswered() {
        try {
            java.lang.reflect.Field f = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            f.setAccessible(true);
            java.util.Set<?> current = (java.util.Set<?>) f.get(queue());
            // Volley's own threads change this set while holding its lock, so it is read under the
            // same lock.
            synchronized (current) {
                return current.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            // Wrapped as unchecked so that the method can serve as a BooleanSupplier in pump.
            throw new IllegalStateException(e);
        }
    }

    /** The app's static state lives on between tests in one JVM: set it as a new process would have it. */
    private static void freshProcess() throws Exception {
        setStatic(com.sybero.bsd.io.RequestManager.class, "MD5Context", "");
        com.sybero.bsd.io.RequestManager.resetSession();
        com.sybero.bsd.io.DataRequest.sentTimes = 0;
        com.sybero.bsd.app.MainApplication.setLogin(false);
        com.sybero.bsd.app.MainApplication.startCode = "";
        com.sybero.bsd.app.MainApplication.canShow = false;
        com.sybero.bsd.app.MainApplication.isDialogCancel = false;
        com.sybero.bsd.app.MainApplication.fristInWork = true;
        // ButterKnife ignores a click until the one before it was handed back to the looper
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Reads and writes the field even when it is not public; the value must fit the field's type,
     * or Field.set throws.
     */
    protected static void setStatic(Class<?> cls, String field, Object value) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Starts the app from its launcher activity as a user would and returns the main menu it reaches.
     * With a mobile, that account is cached as a past login left it (mobile and password hash), so the
     * splash logs it in by itself; with null nobody is logged in.
     */
    protected com.sybero.bsd.ui.activities.MainMenuActivity launch(String mobile, String password) {
        if (mobile != null) {
            // commit() writes at once, so the splash already finds the account when it reads the
            // cache; the password is stored as its State.md5 hash.
            app().getSharedPreferences("cache", Context.MODE_PRIVATE).edit()
                    .putString("mobile", mobile).putString("password", State.md5(password)).commit();
        }
        com.sybero.bsd.ui.activities.LoadingActivity loading = start(com.sybero.bsd.ui.activities.LoadingActivity.class, new Intent());
        if (mobile != null) {
            // Only a cached account makes the splash call login; this waits for that call and for
            // the app to read its answer.
            awaitCall("login");
        }
        // The splash gets up to 10 s of wall time to start its next activity; peek leaves the
        // intent in place for follow to take.
        if (!pump(() -> shadowOf(loading).peekNextStartedActivity() != null, 10000)) {
            throw new AssertionError("the splash did not lead on");
        }
        com.sybero.bsd.ui.activities.MainMenuActivity menu = follow(loading, com.sybero.bsd.ui.activities.MainMenuActivity.class);
        runStartedServices();
        return menu;
    }

    /** Runs the services the app started, as the system would. */
    @SuppressWarnings("unchecked")
    protected void runStartedServices() {
        Intent i;
        // Each call removes one intent from the list, so the loop ends when no started service is
        // left, including services that a service started in turn.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> cls =
                        (Class<? extends android.app.Service>) Class.forName(i.getComponent().getClassName());
                // The service is created and given one start command (flags 0, startId 1); it is
                // never destroyed.
                Robolectric.buildService(cls, i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the view and starts the activity the tap started. */
    protected <T extends Activity> T tap(Activity on, int viewId, Class<T> next) {
        // performClick calls the listener directly, so a view that covers this one does not stop
        // the tap.
        on.findViewById(viewId).performClick();
        // The wait result is ignored: if nothing starts within 3 s, follow fails instead.
        pump(() -> shadowOf(on).peekNextStartedActivity() != null, 3000);
        return follow(on, next);
    }

    /** Taps a tab of the bottom bar on the screen: the bar starts the next screen from the app's current activity. */
    protected <T extends Activity> T tapBar(Activity on, int tab, Class<T> next) {
        // Read before the click. No pump follows, so the bar must start its activity inside
        // performClick.
        Activity from = com.sybero.bsd.app.MainApplication.currActivity;
        on.findViewById(tab).performClick();
        return follow(from, next);
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (advancing its clock a little each turn) until the condition holds. */
    protected boolean pump(BooleanSupplier until, long timeoutMs) {
        // The timeout is wall time. Each turn moves the looper's clock on by 50 ms but sleeps only
        // 10 ms, so the app's delayed posts fire well before the same real time has passed.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Checked only after an idle, so the looper always gets at least one turn, even when
            // the condition already holds.
            if (until.getAsBoolean()) {
                return true;
            }
            try {
                // The pause lets the network threads and the server make progress between turns.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /**
     * Per path, how many calls this test has already waited for; awaitCall raises it by one each
     * time.
     */
    private final java.util.Map<String, Integer> seen = new java.util.HashMap<>();

    /** Waits until the server has had one more call to path than the test has awaited, and the app has read the answer. */
    protected void awaitCall(String path) {
        int before = seen.getOrDefault(path, 0);
        seen.put(path, before + 1);
        // Example: the first awaitCall("login") needs a count above 0, the second a count above 1.
        // If the app already made two calls, the second wait ends at once.
        if (!pump(() -> count(path) > before, 10000)) {
            throw new AssertionError("the app did not call " + path + "; calls: " + state.calls);
        }
        // The condition never holds, so this always runs the looper for 300 ms, giving the app
        // time to handle the reply.
        pump(() -> false, 300);
    }

    protected int count(String path) {
        // Counting holds the state's monitor, so writers that take the same monitor cannot change
        // calls during the loop.
        synchronized (state) {
            int n = 0;
            for (java.util.Map.Entry<String, java.util.Map<String, String>> c : state.calls) {
                if (c.getKey().equals(path)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** The activity that from started last, started for real (created, resumed, shown). */
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        // This takes the intent off the list, so a second follow on the same activity sees the
        // next one started.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            // Fails when nothing was started or when another activity class was started.
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + next);
        }
        return start(cls, next);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, as a
        // shown screen would be.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        return c.get();
    }

    protected void idle() {
        // Runs the tasks that are due now on the main looper without moving its clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
