/*
 * Checks utility classes and beans on their own under Robolectric: date and number formatting,
 * file and bitmap helpers, image save and load, the progress drawing and JSON parsing. Each
 * assertion pins one behaviour with a small input whose result can be worked out by hand, such as
 * a rectangle's size or a halved width.
 */
package com.fenvatra.kongming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;
import android.view.animation.Animation;
import com.fenvatra.kongming.anim.Anim;
import com.fenvatra.kongming.bean.BaseBean;
import com.fenvatra.kongming.bean.CatchLightBean;
import com.fenvatra.kongming.bean.CommentV221Bean;
import com.fenvatra.kongming.bean.OpenAppBean;
import com.fenvatra.kongming.core.help.DateHelper;
import com.fenvatra.kongming.core.help.FileUtil;
import com.fenvatra.kongming.core.help.SingletonManger;
import com.fenvatra.kongming.image.ImageSaveAndLoad;
import com.fenvatra.kongming.image.ImageUtil;
import com.fenvatra.kongming.image.ProgressSurfaceView;
import com.fenvatra.kongming.util.FormatUtil;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

/** The helpers and the beans. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

  @Test
  public void datesFormatAsTheirCommentsSay() {
    // An eight-digit date gets six zeros for the time. getLtEditDateStr turns it into dotted form
    // and gives an empty string for non-digits or null.
    assertEquals("20240305000000", DateHelper.getDateStr("20240305"));
    assertEquals("2024.03.05", DateHelper.getLtEditDateStr("20240305"));
    assertEquals("", DateHelper.getLtEditDateStr("2024x"));
    assertEquals("", DateHelper.getLtEditDateStr((String) null));
    // The numeric form takes a zero-based month, as Calendar does: 0 gives 01 and 11 gives 12.
    assertEquals("20240105000000", DateHelper.getLtEditDateStr(2024, 0, 5));
    assertEquals("20241231000000", DateHelper.getLtEditDateStr(2024, 11, 31));
    // The current time as yyyyMMddHHmmss, 14 characters.
    assertEquals(14, DateHelper.getCurDateInLtEditFormate().length());

    DateHelper helper = new DateHelper();
    // At exact midnight the clock part is dropped, otherwise hours and minutes are added; an
    // unparsable string gives an empty result.
    assertEquals("2024-03-05", helper.getCmtStrTime("20240305000000"));
    assertEquals("2024-03-05 09:07", helper.getCmtStrTime("20240305090700"));
    assertEquals("", helper.getCmtStrTime("bad"));
    // Within one day both times are shown; across days only the dates.
    assertEquals("2024-03-05 09:00 -- 2024-03-05 18:30",
        helper.getStrTime("20240305090000", "20240305183000").toString());
    assertEquals("2024-03-05 -- 2024-03-07",
        helper.getStrTime("20240305090000", "20240307183000").toString());
    // With both dates in the current year and false, the year is left out; taking the year from
    // Calendar keeps this true whenever the test runs.
    int year = Calendar.getInstance().get(Calendar.YEAR);
    assertEquals("03-05 -- 03-07", helper.getStrTimeWithFullYear(year + "0305000000", year + "0307000000", false).toString());
    // The deprecated Date constructor counts years from 1900 and months from 0; both values fall
    // on the same day, at 1:00 and 23:00.
    assertTrue(helper.isEqDay(new java.util.Date(124, 2, 5, 1, 0), new java.util.Date(124, 2, 5, 23, 0)));
  }

  @Test
  public void formatsAndFilesDoWhatTheirCommentsSay() throws Exception {
    // Commas go every three digits from the right; three digits or fewer stay as they are.
    assertEquals("1,234,567", FormatUtil.addComma("1234567"));
    assertEquals("123", FormatUtil.addComma("123"));
    assertEquals("12,345", FormatUtil.addComma("12345"));

    // Keeps the part after the last slash and turns ? into _; null gives an empty string.
    assertEquals("b.jpg_x=1", FileUtil.getFileName("a/b.jpg?x=1"));
    assertEquals("plain", FileUtil.getFileName("plain"));
    assertEquals("", FileUtil.getFileName(null));
    // IMG_, an eight-digit date, an underscore, a six-digit time, then .jpg.
    assertTrue(FileUtil.getPhotoFileName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
    File dir = Files.createTempDirectory("files").toFile();
    // The sub directory does not exist yet, so inputToFile creates it before writing the stream.
    File written = new FileUtil().inputToFile(dir + "/sub", "f.txt", new ByteArrayInputStream("abc".getBytes()));
    assertEquals("abc", new String(Files.readAllBytes(written.toPath())));
    assertTrue(FileUtil.isFileExist(written.getPath()));
    assertTrue(FileUtil.delFile(written.getPath()));
    // Deleting again returns false because the file is already gone.
    assertFalse(FileUtil.delFile(written.getPath()));

    Bitmap source = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    source.eraseColor(Color.RED);
    // Rect(2, 2, 6, 5) is 6 − 2 = 4 wide and 5 − 2 = 3 high, and the copy keeps the source colour.
    Bitmap cut = FileUtil.cutBitmap(source, new Rect(2, 2, 6, 5), Bitmap.Config.ARGB_8888);
    assertEquals(4, cut.getWidth());
    assertEquals(3, cut.getHeight());
    assertEquals(Color.RED, cut.getPixel(0, 0));

    assertSame(SingletonManger.getInstance(StringBuilder.class), SingletonManger.getInstance(StringBuilder.class));
    // Integer has no no-argument constructor, so no instance is made and null comes back instead
    // of an exception.
    assertNull(SingletonManger.getInstance(Integer.class));

    // shine repeats forever and reverses each cycle; zoomBig uses its argument as the duration in
    // milliseconds.
    Animation shine = Anim.shine(300);
    assertEquals(Animation.INFINITE, shine.getRepeatCount());
    assertEquals(Animation.REVERSE, shine.getRepeatMode());
    assertEquals(500, Anim.zoomBig(500).getDuration());
  }

  @Test
  public void imagesSaveLoadAndSize() {
    Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    // The file is saved under /tumi/image/. readBitmap2 and readBitmap4 decode at half and quarter
    // width (40 to 20 and to 10), and readBitmap decodes at full size.
    String path = ImageSaveAndLoad.saveBitmap(bitmap, "helper.png");
    assertTrue(path.endsWith("/tumi/image/helper.png"));
    assertEquals(20, ImageSaveAndLoad.readBitmap2(path).getWidth());
    assertEquals(10, ImageSaveAndLoad.readBitmap4(path).getWidth());
    assertEquals(40, ImageSaveAndLoad.readBitmap(path).getWidth());
    // A missing file reads as null and has size -1; a blank name saves nothing and returns null.
    assertNull(ImageSaveAndLoad.readBitmap2(path + ".none"));
    assertEquals(-1, ImageSaveAndLoad.fileSize(path + ".none"));
    assertNull(ImageSaveAndLoad.saveBitmap(bitmap, " "));
    // Raw bytes are written as given, so three bytes give size 3.
    assertEquals(3, ImageSaveAndLoad.fileSize(ImageSaveAndLoad.saveBitmap(new byte[] {1, 2, 3}, "raw")));

    String url = "http://www.sendlight.example:8080/image_9";
    // A file saved by URL is read back and deleted through that same URL.
    ImageSaveAndLoad.saveImageFile(new BitmapDrawable(bitmap), url);
    assertEquals(40, ImageSaveAndLoad.readImageFromFileBitmap(url).getWidth());
    assertNotNull(ImageSaveAndLoad.readImageFromFileDrawable(url));
    ImageSaveAndLoad.deleteImage(url);
    assertNull(ImageSaveAndLoad.readImageFromFileBitmap(url));
    assertNotNull(ImageSaveAndLoad.readBitmap(ImageSaveAndLoad.saveImageFile(bitmap, "jpg", "h.jpg")));
    assertNotNull(ImageSaveAndLoad.readBitmap(ImageSaveAndLoad.saveImageFile(bitmap, "h2.png")));

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    assertTrue(ImageUtil.getScreenWidth(activity) > 0);
    // Robolectric's default screen is portrait, so its height exceeds its width.
    assertTrue(ImageUtil.getScreenHeight(activity) > ImageUtil.getScreenWidth(activity));
  }

  @Test
  public void progressFrameShrinksAndFadesThePhoto() {
    Bitmap surface = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    photo.eraseColor(Color.RED);
    Bitmap background = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    background.eraseColor(Color.BLACK);
    SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
      @Override
      public Canvas lockCanvas() {
        return new Canvas(surface);
      }
    };
    // At step 0 the red photo is drawn centred on the 200×200 surface. x=61 is still inside it,
    // while column 58 and row 58 show the black background around it.
    new ProgressSurfaceView(holder, 0, 0, 200, 200, photo, background, 100, 100, 10, 10, 0).draw(0);
    assertEquals(Color.RED, surface.getPixel(100, 100));
    assertEquals(Color.RED, surface.getPixel(61, 100));
    assertEquals(Color.BLACK, surface.getPixel(58, 100));
    assertEquals(Color.BLACK, surface.getPixel(100, 58));

    surface.eraseColor(Color.TRANSPARENT);
    // With the frame moved to (10, 20)–(210, 220), pixel (5, 5) lies outside the frame yet is
    // black, so the background fills the whole canvas.
    new ProgressSurfaceView(holder, 10, 20, 210, 220, photo, background, 100, 100, 10, 10, 0).draw(0);
    assertEquals(Color.BLACK, surface.getPixel(5, 5));
    assertEquals(Color.RED, surface.getPixel(100, 100));
  }

  @Test
  public void beansParseAndWriteJson() {
    // isOk holds only for the lowercase result ok. A missing result reads as empty, and an empty
    // list has min -1.
    CatchLightBean bean = CatchLightBean.parse("{\"result\":\"ok\",\"imageid\":5,\"message\":\"好\",\"isHave\":false}");
    assertTrue(bean.isOk());
    assertEquals(5, bean.getImageid());
    assertFalse(bean.isHave);
    assertEquals(5, CatchLightBean.parse(bean.toJson()).getImageid());
    assertEquals(-1, CatchLightBean.CatchLightListBean.parse("{\"lists\":[]}").min);
    assertFalse(BaseBean.parse("{\"result\":\"OK\"}").isOk());
    assertEquals("", BaseBean.parse("{}").getResult());
    assertEquals("n", CommentV221Bean.parse("{\"nickname\":\"n\"}").getNickname());
    assertEquals(3, OpenAppBean.parse("{\"lights\":3}").getLights());
    // Beans compare by imageid, so 5 against 2 gives a positive result.
    assertTrue(bean.compareTo(CatchLightBean.parse("{\"imageid\":2}")) > 0);
  }
}
