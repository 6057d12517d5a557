/*
 * Runs the photo details, full view, photo rank and user rank screens against photos uploaded with
 * ListsTest.sendPhotos. Where an order depends on likes, the photos are liked through call first,
 * and each check reads the views the screen fills.
 */
package com.fenvatra.kongming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import com.fenvatra.kongming.activity.ActivityImageInfo;
import com.fenvatra.kongming.activity.ImageShowActivity;
import com.fenvatra.kongming.bean.CatchLightBean;
import com.fenvatra.kongming.info.SystemUtil;
import com.fenvatra.kongming.rank.ContentRankActivity;
import com.fenvatra.kongming.rank.UserRankActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Photo details, full view and save, photo rank, user rank. */
public class ScreensTest extends AppTestBase {

  private static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  private static int like(int imageid) throws Exception {
    int userid = SystemUtil.userinfo.userid;
    String session = SystemUtil.userinfo.sessionid;
    // The reply is ignored and the id is returned, so a call can wrap the id it likes, as in
    // like(ids.get(3)).
    call((api, e) -> api.like(e, 2.21, userid, session, imageid));
    return imageid;
  }

  @Test
  public void detailsShowThePhotoLikeItAndOpenTheFullView() throws Exception {
    signUp("详情");
    int id = ListsTest.sendPhotos(1).get(0);
    Intent intent = new Intent().putExtra("imageid", id);
    ActivityImageInfo info = Robolectric.buildActivity(ActivityImageInfo.class, intent).setup().get();
    waitUntil(() -> text(info.getWindow().getDecorView(), R.id.info_message).equals("photo 0"));
    View screen = info.getWindow().getDecorView();
    assertEquals("北京", text(screen, R.id.info_location));
    assertEquals("0", text(screen, R.id.info_like_number));
    // A photo just sent has a little under 48 hours left, so the hour part reads 47.
    assertTrue(text(screen, R.id.info_time).startsWith("47小时"));

    info.findViewById(R.id.like_button).performClick();
    waitUntil(() -> text(screen, R.id.info_like_number).equals("1"));
    assertFalse(info.findViewById(R.id.like_button).isEnabled());

    info.findViewById(R.id.info_imageview).performClick();
    Intent full = shadowOf(info).getNextStartedActivity();
    assertEquals(ImageShowActivity.class.getName(), full.getComponent().getClassName());
    // The full view gets the photo as JSON in the "image" extra, and isLike carries the like just
    // made.
    CatchLightBean bean = CatchLightBean.parse(full.getStringExtra("image"));
    assertEquals(id, bean.getImageid());
    assertTrue(bean.isLike());
  }

  @Test
  public void fullViewLoadsTheOriginalAndSavesIt() throws Exception {
    signUp("保存");
    int id = ListsTest.sendPhotos(1).get(0);
    CatchLightBean bean = new CatchLightBean();
    // Only imageid and original are set, and the test expects that to be enough for the full view
    // to load and save the photo.
    bean.imageid = id;
    bean.original = "http://www.sendlight.example:8080/image_" + id;
    Intent intent = new Intent().putExtra("image", bean.toJson());
    ImageShowActivity show = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
    waitUntil(() -> show.findViewById(R.id.loading_imageview).getVisibility() == View.GONE);
    File saved = new File(Environment.getExternalStorageDirectory(), "tumi/image/" + id + ".png");
    // Deleting first makes the length check prove that this click wrote the file.
    saved.delete();
    show.findViewById(R.id.save_button).performClick();
    waitForToast("图片保存成功");
    assertTrue(saved.length() > 0);

    saved.delete();
    // mkdirs turns the save path itself into a folder, so writing the photo there must fail and
    // give the failure toast.
    new File(saved, "taken").mkdirs();
    show.findViewById(R.id.save_button).performClick();
    waitForToast("图片保存失败");
  }

  @Test
  public void photoRankOrdersByLikesPagesOnAndOpensDetails() throws Exception {
    signUp("排行");
    List<Integer> ids = ListsTest.sendPhotos(11);
    like(ids.get(3));
    ContentRankActivity rank = Robolectric.buildActivity(ContentRankActivity.class).setup().get();
    PullToRefreshListView view = rank.findViewById(R.id.hot_listview);
    // With 11 photos and only photo 3 liked, the first page of 10 is photo 3, then photos 10 down
    // to 4, then 2 and 1, newest first among equal likes. Photo 0 comes with the next page as row
    // 10.
    waitUntil(() -> ListsTest.rows(view) == 10);
    assertEquals("photo 3", text(ListsTest.row(view, 0), R.id.message_text));
    assertEquals("1", text(ListsTest.row(view, 0), R.id.like_text));
    assertEquals("photo 10", text(ListsTest.row(view, 1), R.id.message_text));

    // The failed pull-up here gives errcode 91002, and the retry must still fetch page two.
    offline(() -> ListsTest.pullUp(view), "网络请求异常,errcode(91002)");
    ListsTest.pullUp(view);
    waitUntil(() -> ListsTest.rows(view) == 11);
    assertEquals("photo 0", text(ListsTest.row(view, 10), R.id.message_text));

    // rank_two reloads from the first page, so the list drops back to 10 rows.
    rank.findViewById(R.id.rank_two).performClick();
    waitUntil(() -> ListsTest.rows(view) == 10);

    // Position 0 is the header, so position 1 is the top photo, photo 3, whose id the details
    // intent must carry.
    ListsTest.list(view).performItemClick(null, 1, 0);
    Intent details = shadowOf(rank).getNextStartedActivity();
    assertEquals(ActivityImageInfo.class.getName(), details.getComponent().getClassName());
    assertEquals((int) ids.get(3), details.getIntExtra("imageid", 0));
  }

  @Test
  public void userRankListsUsersByTheLikesTheirPhotosGot() throws Exception {
    signUp("一号");
    int first = ListsTest.sendPhotos(1).get(0);
    signUp("二号");
    int second = ListsTest.sendPhotos(1).get(0);
    like(second);
    signUp("三号");
    // The second user's photo ends with 2 likes, its owner's and the third user's, and the first
    // user's has 1. So the second user heads the list with rank 1.
    like(first);
    like(second);
    UserRankActivity rank = Robolectric.buildActivity(UserRankActivity.class).setup().get();
    PullToRefreshListView view = rank.findViewById(R.id.hot_listview);
    waitUntil(() -> ListsTest.rows(view) == 2);
    assertEquals("二号", text(ListsTest.row(view, 0), R.id.user_text));
    assertEquals("1", text(ListsTest.row(view, 0), R.id.rank_text));
    assertEquals("一号", text(ListsTest.row(view, 1), R.id.user_text));

    offline(() -> ListsTest.drag(view, 50, 300), "网络请求异常,errcode(91002)");
    // A pull-down after a failed one reloads the same two users without adding rows.
    ListsTest.drag(view, 50, 300);
    waitUntil(() -> ListsTest.rows(view) == 2);
  }
}
