/*
 * Checks that KongmingApplication.onCreate reloads the user stored by SharedPreferencesHelper into
 * the static SystemUtil.userinfo. It then clicks each child of the main screen's button row in
 * turn and builds the activity that click starts, using that activity's own intent.
 */
package com.fenvatra.kongming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import com.fenvatra.kongming.activity.KongmingApplication;
import com.fenvatra.kongming.activity.MainActivity;
import com.fenvatra.kongming.db.SharedPreferencesHelper;
import com.fenvatra.kongming.info.SystemUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app starts, restores the saved user, and the launcher opens every screen. */
public class LauncherTest extends AppTestBase {

  @Test
  public void startRestoresUserAndLauncherOpensEveryScreen() throws Exception {
    SystemUtil.UserInfo saved = new SystemUtil.UserInfo();
    saved.userid = 42;
    saved.nickname = "小明";
    SharedPreferencesHelper.setUserInfo(RuntimeEnvironment.getApplication(), saved);
    // Clearing userinfo first means the asserts below can pass only if onCreate reads the user
    // back from preferences.
    SystemUtil.userinfo = null;
    ((KongmingApplication) RuntimeEnvironment.getApplication()).onCreate();
    assertEquals(42, SystemUtil.userinfo.userid);
    assertEquals("小明", SystemUtil.userinfo.nickname);

    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The row is found as main_login's parent, so all nine children are clicked, not only ids the
    // test names.
    ViewGroup buttons = (ViewGroup) main.findViewById(R.id.main_login).getParent();
    assertEquals(9, buttons.getChildCount());
    for (int i = 0; i < buttons.getChildCount(); i++) {
      buttons.getChildAt(i).performClick();
      // getNextStartedActivity takes the intent off the queue, so each check sees only what this
      // click started.
      Intent started = shadowOf(main).getNextStartedActivity();
      assertNotNull(started);
      Class<? extends Activity> screen =
          Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
      Activity opened = Robolectric.buildActivity(screen, started).setup().get();
      waitUntil(() -> true);
      assertNotNull(opened.getWindow().getDecorView());
    }
  }
}
