/*
 * Covers three parts of the app that run beside its screens. ShowNormalFileActivity downloads a
 * chat file from a URL into a local path, MyPushMessageReceiver handles bind, unbind and clicks,
 * and KongmingApplication.onCreate copies a location into SystemUtil.userinfo. Each check reads
 * what the code left behind: files, shared preferences, started intents or userinfo fields.
 */
package com.fenvatra.kongming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.ProgressBar;
import com.easemob.chat.FileMessageBody;
import com.fenvatra.kongming.activity.ActivityImageInfo;
import com.fenvatra.kongming.activity.KongmingApplication;
import com.fenvatra.kongming.chat.activity.ShowNormalFileActivity;
import com.fenvatra.kongming.info.SystemUtil;
import com.fenvatra.kongming.push.MyPushMessageReceiver;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The chat file download, push, and location. */
public class ServicesTest extends AppTestBase {

  private static ShowNormalFileActivity download(String remote, File local) {
    // The intent holds a FileMessageBody with the remote URL and the local path, and the helper
    // returns once the activity has finished.
    Intent intent = new Intent().putExtra("msgbody",
        new FileMessageBody("http://www.server.example:8080/" + remote, local.getPath(), "s3cret"));
    ShowNormalFileActivity activity =
        Robolectric.buildActivity(ShowNormalFileActivity.class, intent).setup().get();
    waitUntil(activity::isFinishing);
    return activity;
  }

  @Test
  public void chatFileDownloadsWithProgressOpensItAndFailureDeletesIt() throws Exception {
    // The text is 7 characters of 3 UTF-8 bytes each, so 500 copies make a 10,500-byte download.
    byte[] content = "聊天文件的内容".repeat(500).getBytes(StandardCharsets.UTF_8);
    File remote = new File(server.getFolder(), "chat/notes.txt");
    remote.getParentFile().mkdirs();
    Files.write(remote.toPath(), content);
    File local = new File(Environment.getExternalStorageDirectory(), "chat/notes.txt");

    ShowNormalFileActivity activity = download("chat/notes.txt", local);
    assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
    assertEquals(new String(content, StandardCharsets.UTF_8),
        new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals(local.getPath(), opened.getData().getPath());

    File partial = new File(Environment.getExternalStorageDirectory(), "chat/missing.txt");
    // This writes into the chat folder the first download made, so it must run after it. The three
    // bytes play a partial file that the failed download must remove.
    Files.write(partial.toPath(), new byte[] {1, 2, 3});
    ShowNormalFileActivity failed = download("chat/missing.txt", partial);
    assertFalse(partial.exists());
    assertNull(shadowOf(failed).getNextStartedActivity());
  }

  @Test
  public void pushBindStoresIdsUnbindClearsFlagAndClickOpensPhoto() {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences push = app.getSharedPreferences("push", Context.MODE_PRIVATE);
    MyPushMessageReceiver receiver = new MyPushMessageReceiver();

    // A non-zero code still stores the ids but leaves bind false; only code 0 sets it.
    receiver.onBind(app, 1, "appid1", "user1", "channel1", "request1");
    assertEquals("user1", push.getString("userId", null));
    assertFalse(push.getBoolean("bind", false));
    receiver.onBind(app, 0, "appid2", "user2", "channel2", "request2");
    assertEquals("channel2", push.getString("channelId", null));
    assertTrue(push.getBoolean("bind", false));
    // Unbind clears bind only on code 0, and a failed unbind leaves it set.
    receiver.onUnbind(app, 1, "request3");
    assertTrue(push.getBoolean("bind", false));
    receiver.onUnbind(app, 0, "request3");
    assertFalse(push.getBoolean("bind", false));
    assertNull(shadowOf(app).getNextStartedActivity());

    // A type 0 message starts nothing, while type 1 opens the details for the id it carries.
    receiver.onNotificationClicked(app, "title", "description", "{\"type\":0}");
    assertNull(shadowOf(app).getNextStartedActivity());
    receiver.onNotificationClicked(app, "title", "description", "{\"type\":1,\"id\":57}");
    Intent details = shadowOf(app).getNextStartedActivity();
    assertEquals(ActivityImageInfo.class.getName(), details.getComponent().getClassName());
    assertEquals(57, details.getIntExtra("imageid", 0));
    // The start comes from the application context, which Android allows only with
    // FLAG_ACTIVITY_NEW_TASK.
    assertTrue((details.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
  }

  @Test
  public void locationFixLandsInUserinfoAndAZeroFixIsIgnored() {
    KongmingApplication app = (KongmingApplication) RuntimeEnvironment.getApplication();
    LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    // A new Location has latitude, longitude and time all 0, and the app leaves userinfo.lat at 0
    // for it.
    Location zero = new Location(LocationManager.GPS_PROVIDER);
    shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, zero);
    app.onCreate();
    assertEquals(0, SystemUtil.userinfo.lat, 0);

    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(39.9);
    fix.setLongitude(116.4);
    // The fix carries the current time. onCreate runs again to read it, and the coordinates land
    // in userinfo.
    fix.setTime(System.currentTimeMillis());
    shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    app.onCreate();
    assertEquals(39.9, SystemUtil.userinfo.lat, 1e-9);
    assertEquals(116.4, SystemUtil.userinfo.lon, 1e-9);
  }
}
