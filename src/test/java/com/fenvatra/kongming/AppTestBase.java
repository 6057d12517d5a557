/*
 * Gives every test a fresh BackendServer in a temp folder. It sets the JVM proxy properties so the
 * fixed hosts in the app's URLs reach that server's local port. The helpers let tests drive the
 * app: type and signUp fill screens, and call runs one API request. waitUntil and waitForToast
 * pump the main looper until background replies have arrived. offline and the failure tests clear
 * the proxy host for a while, and the next setup sets it again.
 */
package com.fenvatra.kongming;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import backend.BackendServer;
import com.fenvatra.kongming.activity.RegisterActivity;
import com.fenvatra.kongming.api.HttpManager;
import com.fenvatra.kongming.api.HttpServer;
import com.fenvatra.kongming.core.dataevent.IDataEvent;
import com.fenvatra.kongming.info.SystemUtil;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts a fresh stand-in backend for each test and points the app's URLs at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  /**
   * Static so the static helpers and subclasses reach it; replaced in every setup.
   */
  protected static BackendServer server;
  private static int emails = 0;

  @Before
  public void startServer() throws Exception {
    // Port 0 lets the server pick a free port, read back through getPort.
    server = new BackendServer(0, Files.createTempDirectory("backend").toFile());
    server.start();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** Runs the main looper until the condition holds (background work posts to it). */
  protected static void waitUntil(BooleanSupplier condition) {
    // Gives a 15 s limit. The looper is idled before each check so callbacks posted by background
    // threads have run, with a 10 ms sleep between rounds.
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      assertTrue("timed out", System.currentTimeMillis() < end);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  protected static void waitForToast(String text) {
    // Compares only the latest toast, so callers reset ShadowToast before acting, as submit and
    // offline do.
    waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
  }

  /** Runs a request while the server's host can't be resolved, waits for its toast, reconnects. */
  protected static void offline(Runnable request, String toast) {
    ShadowToast.reset();
    // Without the proxy host the app's own host name is resolved and fails, so the request takes
    // its no-network path and toasts.
    System.clearProperty("http.proxyHost");
    request.run();
    waitForToast(toast);
    System.setProperty("http.proxyHost", "127.0.0.1");
  }

  /** Runs one API call and waits for its reply, given as "code:data". */
  protected static String call(ApiCall call) throws Exception {
    // A one-element array is used because the lambda cannot assign a local; null data prints as
    // null, as in 1:null.
    String[] reply = new String[1];
    call.run(HttpManager.getKongmingService(), (what, data) -> reply[0] = what + ":" + data);
    waitUntil(() -> reply[0] != null);
    return reply[0];
  }

  interface ApiCall {
    void run(HttpServer api, IDataEvent<String> event) throws Exception;
  }

  protected static String newEmail() {
    // The counter and nanoTime keep every address distinct.
    return "user" + (++emails) + "_" + System.nanoTime() + "@tumi.example";
  }

  /**
   * Throws ClassCastException if the view with this id is not an EditText.
   */
  protected static void type(android.app.Activity activity, int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  /** Registers a new user through RegisterActivity; it becomes SystemUtil.userinfo. */
  protected static String signUp(String nickname) {
    String email = newEmail();
    RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    type(activity, R.id.username, email);
    type(activity, R.id.nickname, nickname);
    // Fixed password secret1, which later tests use to log in again.
    type(activity, R.id.password, "secret1");
    type(activity, R.id.password_2, "secret1");
    activity.findViewById(R.id.register_button).performClick();
    waitUntil(activity::isFinishing);
    assertTrue(SystemUtil.userinfo.userid > 0);
    return email;
  }
}
