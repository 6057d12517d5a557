/*
 * Exercises DBManager's SQLite photo and like tables and SharedPreferencesHelper's settings, with
 * no server involved. Photos are built by light, whose like count is twice its id, so a stored row
 * can be traced to the insert that made it. Robolectric gives each test a fresh application, so
 * tables and preferences start empty and defaults can be asserted.
 */
package com.fenvatra.kongming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.fenvatra.kongming.bean.CatchLightBean;
import com.fenvatra.kongming.db.DBHelper;
import com.fenvatra.kongming.db.DBManager;
import com.fenvatra.kongming.db.SharedPreferencesHelper;
import com.fenvatra.kongming.info.SystemUtil;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local photo cache and the settings store. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

  private static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  private static CatchLightBean light(int imageid, int userid) {
    CatchLightBean light = new CatchLightBean();
    light.imageid = imageid;
    light.userid = userid;
    light.message = "m" + imageid;
    light.location = "上海";
    // For example, id 4 gives like 8, which shows below which insert of id 4 was kept.
    light.like = imageid * 2;
    light.distance = 1.5;
    return light;
  }

  private static List<Integer> ids(CatchLightBean.CatchLightListBean lights) {
    List<Integer> ids = new ArrayList<>();
    for (CatchLightBean light : lights.lists) {
      ids.add(light.imageid);
    }
    return ids;
  }

  @Test
  public void photoCacheStoresQueriesRangesAndDeletes() {
    DBManager db = new DBManager(app());
    for (int id = 1; id <= 25; id++) {
      // Ids 1 to 25; only id 3 belongs to user 8, and the rest belong to user 7.
      db.addLight(light(id, id == 3 ? 8 : 7));
    }
    CatchLightBean duplicate = light(4, 7);
    duplicate.message = "again";
    // Adding id 4 again does not replace the row: message stays m4 and like stays 8.
    db.addLight(duplicate);
    assertEquals("m4", db.getLight(4).message);
    assertEquals("上海", db.getLight(4).location);
    assertEquals(8, db.getLight(4).like);
    assertNull(db.getLight(99));

    // Twenty rows come back highest id first, so ids 25 down to 6, with max holding the top id.
    CatchLightBean.CatchLightListBean page = db.getLights(2, 7);
    assertEquals(20, page.lists.size());
    assertEquals(25, (int) ids(page).get(0));
    assertEquals(25, page.max);
    assertFalse(ids(page).contains(3));
    // The three-argument form gives ids strictly between 5 and 9, highest first.
    assertEquals(List.of(8, 7, 6), ids(db.getLights(5, 9, 7)));
    // With 30 as the first argument nothing matches, and max stays 0.
    assertEquals(0, db.getLights(30, 7).max);

    CatchLightBean.CatchLightListBean batch = new CatchLightBean.CatchLightListBean();
    batch.lists.add(light(40, 7));
    batch.lists.add(light(5, 7));
    // The batch holds the new id 40 and the existing id 5; afterwards 40 is absent, so this batch
    // adds nothing.
    db.addLights(batch);
    assertNull(db.getLight(40));

    db.deleteImage(25);
    assertNull(db.getLight(25));
    db.close();
  }

  @Test
  public void likesJoinTheirPhotosAndCleanKeepsTheCounter() {
    DBManager db = new DBManager(app());
    db.addLight(light(10, 7));
    db.addLight(light(11, 7));
    // Likes are added for image 11 first, then for image 10.
    db.addImageLike(light(11, 7), 7);
    db.addImageLike(light(10, 7), 7);
    CatchLightBean.CatchLightListBean liked = db.getImageLike(0);
    // The list comes back in image id order, with min and max holding the lowest and highest image
    // ids.
    assertEquals(List.of(10, 11), ids(liked));
    assertEquals(10, liked.min);
    assertEquals(11, liked.max);
    // getImageLike(1) returns only the later like (image 10), and deleteLike(2) removes that same
    // like, so both numbers follow the order in which likes were added.
    assertEquals(List.of(10), ids(db.getImageLike(1)));

    db.deleteLike(2);
    assertEquals(List.of(11), ids(db.getImageLike(0)));
    // clean removes the photos. After re-adding 10 and liking it, getImageLike(2) still returns
    // it, so the like numbering continues past 2 instead of restarting.
    db.clean();
    assertNull(db.getLight(10));
    db.addLight(light(10, 7));
    db.addImageLike(light(10, 7), 7);
    assertEquals(List.of(10), ids(db.getImageLike(2)));
    db.close();

    // A raw read through DBHelper checks the status column of the re-added photo, which reads 1
    // after the like.
    SQLiteDatabase raw = new DBHelper(app()).getReadableDatabase();
    Cursor cursor = raw.rawQuery("select status from t_image where id=10", null);
    assertTrue(cursor.moveToNext());
    assertEquals(1, cursor.getInt(0));
    cursor.close();
    raw.close();
  }

  @Test
  public void settingsRoundTripWithTheirDefaults() {
    Context ctx = app();
    // Both flags default to true until set. setLeading also clears SystemUtil.isleading, and
    // clearAppInfo brings the leading default back.
    assertTrue(SharedPreferencesHelper.getLeading(ctx));
    SharedPreferencesHelper.setLeading(ctx);
    assertFalse(SharedPreferencesHelper.getLeading(ctx));
    assertFalse(SystemUtil.isleading);
    assertTrue(SharedPreferencesHelper.getFirstOpen(ctx));
    SharedPreferencesHelper.setFirstOpen(ctx);
    assertFalse(SharedPreferencesHelper.getFirstOpen(ctx));
    SharedPreferencesHelper.clearAppInfo(ctx);
    assertTrue(SharedPreferencesHelper.getLeading(ctx));

    SystemUtil.userinfo = new SystemUtil.UserInfo();
    // getPhoneInfo loads into SystemUtil.userinfo, giving an empty string for values never stored
    // or since cleared.
    SharedPreferencesHelper.getPhoneInfo(ctx);
    assertEquals("", SystemUtil.userinfo.phoneBand);
    SystemUtil.userinfo.phoneImei = "860000";
    SystemUtil.userinfo.phoneBand = "华为";
    SystemUtil.userinfo.phoneModel = "P9";
    SharedPreferencesHelper.setPhoneInfo(ctx);
    SystemUtil.userinfo = new SystemUtil.UserInfo();
    SharedPreferencesHelper.getPhoneInfo(ctx);
    assertEquals("华为", SystemUtil.userinfo.phoneBand);
    assertEquals("860000", SystemUtil.userinfo.phoneImei);
    SharedPreferencesHelper.clearPhoneInfo(ctx);
    SharedPreferencesHelper.getPhoneInfo(ctx);
    assertEquals("", SystemUtil.userinfo.phoneModel);

    assertEquals(0, SharedPreferencesHelper.getInitUserId(ctx));
    SharedPreferencesHelper.setInitUserId(ctx, 12);
    assertEquals(12, SharedPreferencesHelper.getInitUserId(ctx));
    // No user is stored yet, even though an initial user id is set.
    assertNull(SharedPreferencesHelper.getUserInfo(ctx));
    SystemUtil.userinfo.userid = 12;
    SystemUtil.userinfo.nickname = "用户";
    SystemUtil.userinfo.lat = 116.397128;
    SharedPreferencesHelper.setUserInfo(ctx, SystemUtil.userinfo);
    assertEquals("用户", SharedPreferencesHelper.getUserInfo(ctx).nickname);
    // setUserInfo keeps lat exactly as a double. setLocation writes lat as a float, hence the cast
    // below, and writes the province under the key provinece.
    assertEquals(116.397128, SharedPreferencesHelper.getUserInfo(ctx).lat, 0);
    SystemUtil.userinfo.province = "北京";
    SharedPreferencesHelper.setLocation(ctx);
    assertEquals("北京", ctx.getSharedPreferences("userinfo", 0).getString("provinece", null));
    assertEquals((float) 116.397128, ctx.getSharedPreferences("userinfo", 0).getFloat("lat", 0), 0);
    // logout clears the user and the initial user id; clearUserInfo also resets that id to 0.
    SharedPreferencesHelper.logout(ctx);
    assertNull(SharedPreferencesHelper.getUserInfo(ctx));
    assertEquals(0, SharedPreferencesHelper.getInitUserId(ctx));
    SharedPreferencesHelper.setInitUserId(ctx, 3);
    SharedPreferencesHelper.clearUserInfo(ctx);
    assertEquals(0, SharedPreferencesHelper.getInitUserId(ctx));
  }
}
