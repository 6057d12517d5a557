/*
 * Tests SendActivity end to end. Gallery answers MediaStore queries with paths the test sets,
 * photo writes PNGs of known size into DCIM, and pick drives the photo wall from the choose button
 * and hands its result back. The tests then check the text length rule and the upload through
 * SendAnimActivity, with what it stores locally and on the server. They also cover the size rules
 * for gallery and camera photos and the share button's checks.
 */
package com.fenvatra.kongming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import com.fenvatra.kongming.activity.PhotoWallActivity;
import com.fenvatra.kongming.activity.SendActivity;
import com.fenvatra.kongming.activity.SendAnimActivity;
import com.fenvatra.kongming.bean.CatchLightBean;
import com.fenvatra.kongming.db.DBManager;
import com.fenvatra.kongming.info.SystemUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Send a photo from the gallery, its size rules, and the WeChat share. */
public class SendTest extends AppTestBase {

  /** The device's gallery: MediaStore answers with the files in PHOTOS. */
  public static class Gallery extends ContentProvider {
    /**
     * It is static so a test can set it before the provider is queried; pick replaces it on every
     * call.
     */
    static String[] photos = new String[0];

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
      // Every query, whatever its uri, selection or order, gets one row per path with the path as
      // the row's only value, so it fits a projection of one column.
      MatrixCursor cursor = new MatrixCursor(projection);
      for (String photo : photos) {
        cursor.addRow(new Object[] {photo});
      }
      return cursor;
    }

    @Override
    public String getType(Uri uri) {
      // Only query answers anything; the other calls return null or 0 and store nothing.
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] a) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String s, String[] a) {
      return 0;
    }
  }

  /** A PNG of random pixels: side 20 is a few KB, 100 about 40 KB, 400 over 300 KB. */
  static String photo(String name, int side) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
    // Seeding with side gives the same pixels for the same size on every run. Random opaque
    // colours leave PNG little to compress, so the file grows with side squared: 400 by 400 is
    // 160,000 pixels.
    Random random = new Random(side);
    for (int x = 0; x < side; x++) {
      for (int y = 0; y < side; y++) {
        bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
      }
    }
    File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file.getPath();
  }

  /** Picks the gallery's first photo on the photo wall and hands the result to SendActivity. */
  private static void pick(SendActivity send, String path) {
    // With one photo in the gallery the grid has two items: position 0 opens the camera, as the
    // size test shows, and position 1 is the photo.
    Gallery.photos = new String[] {path};
    send.findViewById(R.id.choose_button).performClick();
    Intent wallIntent = shadowOf(send).getNextStartedActivity();
    PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class, wallIntent).setup().get();
    GridView grid = wall.findViewById(R.id.photo_wall);
    assertEquals(2, grid.getAdapter().getCount());
    grid.performItemClick(null, 1, 0);
    // The wait lets the selection show photo_button before it is clicked.
    waitUntil(() -> wall.findViewById(R.id.photo_button).getVisibility() == View.VISIBLE);
    wall.findViewById(R.id.photo_button).performClick();
    assertTrue(wall.isFinishing());
    // The wall's own start intent is passed as the request, so SendActivity receives the result of
    // the request it made.
    shadowOf(send).receiveResult(wallIntent, Activity.RESULT_OK, shadowOf(wall).getResultIntent());
  }

  private static SendActivity sendScreen() {
    // "media" is the MediaStore authority, so the app's MediaStore queries reach Gallery.
    Robolectric.setupContentProvider(Gallery.class, "media");
    return Robolectric.buildActivity(SendActivity.class).setup().get();
  }

  @Test
  public void photoFromGalleryIsUploadedStoredAndSaved() throws Exception {
    signUp("发送者");
    SendActivity send = sendScreen();
    String path = photo("medium.png", 100);
    pick(send, path);
    // A 100-pixel photo is neither too small nor over 300 KB, so it is sent as picked and both
    // paths are the same.
    assertEquals(path, SystemUtil.ImageGlobal.PhotoPath);
    assertEquals(path, SystemUtil.ImageGlobal.SendPath);

    ShadowToast.reset();
    type(send, R.id.send_edittext, "今天");
    send.findViewById(R.id.send_button).performClick();
    // Two characters are too short. The longer text, with its ampersand and spaces, must then
    // reach the database unchanged.
    assertEquals("心情有些单薄，多写点吧。", ShadowToast.getTextOfLatestToast());
    type(send, R.id.send_edittext, "今天天气很好 & 开心");
    send.findViewById(R.id.send_button).performClick();
    Intent animIntent = shadowOf(send).getNextStartedActivity();
    SendAnimActivity anim = Robolectric.buildActivity(SendAnimActivity.class, animIntent).setup().get();
    waitUntil(anim::isFinishing);
    assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    // The animation's result is handed back by hand, and SendActivity then shows its own success
    // toast.
    shadowOf(send).receiveResult(animIntent, Activity.RESULT_OK, shadowOf(anim).getResultIntent());
    assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());
    long animationEnd = System.currentTimeMillis() + 5500;
    waitUntil(() -> System.currentTimeMillis() > animationEnd);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    DBManager db = new DBManager(send);
    // The newest local entry must be the photo just sent, and its bytes on the server must equal
    // the picked file, since no compression ran.
    CatchLightBean saved = db.getLights(0, SystemUtil.userinfo.userid).lists.get(0);
    db.close();
    assertEquals("今天天气很好 & 开心", saved.getMessage());
    assertArrayEquals(Files.readAllBytes(new File(path).toPath()),
        Files.readAllBytes(new File(server.getFolder(), "image_" + saved.getImageid()).toPath()));

    // An upload that fails ends the send once the animation is over.
    offline(() -> {
      // A fresh SendAnimActivity on the same intent runs the upload again.
      SendAnimActivity failed = Robolectric.buildActivity(SendAnimActivity.class, animIntent).setup().get();
      waitUntil(failed::isFinishing);
    }, "发送失败");
  }

  @Test
  public void sizeRulesRejectSmallPhotosAndCompressBigOnes() throws Exception {
    signUp("尺寸");
    SendActivity send = sendScreen();
    ShadowToast.reset();
    pick(send, photo("small.png", 20));
    assertEquals("图片质量太低,请选择高质量的图片发送.", ShadowToast.getTextOfLatestToast());
    // choose_button stays visible, so another photo can be picked.
    assertEquals(View.VISIBLE, send.findViewById(R.id.choose_button).getVisibility());

    String big = photo("big.png", 400);
    assertTrue(new File(big).length() > 300 * 1024);
    pick(send, big);
    // Over 300 KB, the photo is replaced by a compressed copy of at most 300 KB, so SendPath moves
    // off the picked file.
    assertNotEquals(big, SystemUtil.ImageGlobal.SendPath);
    long sent = new File(SystemUtil.ImageGlobal.SendPath).length();
    assertTrue(sent > 0 && sent <= 300 * 1024);

    // A camera shot under 32 KB is refused too.
    send.findViewById(R.id.choose_button).performClick();
    Intent wallIntent = shadowOf(send).getNextStartedActivity();
    PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class, wallIntent).setup().get();
    ((GridView) wall.findViewById(R.id.photo_wall)).performItemClick(null, 0, 0);
    Intent camera = shadowOf(wall).getNextStartedActivity();
    assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    // An 8 by 8 bitmap in the "data" extra plays the camera's returned picture, far under the
    // limit.
    Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    shadowOf(wall).receiveResult(camera, Activity.RESULT_OK, shot);
    // Resetting toasts right before the result makes the next check see only what this result
    // caused.
    ShadowToast.reset();
    shadowOf(send).receiveResult(wallIntent, Activity.RESULT_OK, shadowOf(wall).getResultIntent());
    assertEquals("图片质量太低,请选择高质量的图片发送.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void shareToMomentsGoesThroughWeChat() throws Exception {
    SendActivity send = sendScreen();
    pick(send, photo("share.png", 100));
    ShadowToast.reset();
    type(send, R.id.send_edittext, "短短的");
    send.findViewById(R.id.share_button).performClick();
    assertEquals("心情有些单薄，多写点吧。", ShadowToast.getTextOfLatestToast());
    type(send, R.id.send_edittext, "分享给朋友圈的一段心情");
    send.findViewById(R.id.share_button).performClick();
    // The share needs its target app, which is not installed under Robolectric, so the toast shows
    // and no activity starts.
    assertEquals("微信还未安装", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(send).getNextStartedActivity());
  }
}
