/*
 * Drives MyActivity's sent and liked lists against photos uploaded through HttpUtil. The helpers
 * find the ListView inside a PullToRefreshListView, count its rows without the header and fake
 * pulls with touch events. Each list is checked as it grows page by page, after a failed request,
 * and after a row's option dialog removes a photo. The liked list is then read back from the
 * server through call.
 */
package com.fenvatra.kongming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.fenvatra.kongming.activity.ActivityImageInfo;
import com.fenvatra.kongming.activity.MyActivity;
import com.fenvatra.kongming.bean.CatchLightBean;
import com.fenvatra.kongming.info.SystemUtil;
import com.fenvatra.kongming.net.FormFile;
import com.fenvatra.kongming.net.HttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** My sent photos and my liked photos, two a row, paged by pull-up. */
public class ListsTest extends AppTestBase {

  /** Sends n photos as the current user; returns their ids, oldest first. */
  static List<Integer> sendPhotos(int n) throws Exception {
    // Every upload reuses one 30-pixel photo and only the content text differs, so "photo i" tells
    // the rows apart; ids keep send order, so ids.get(i) is "photo i".
    File file = new File(SendTest.photo("list.png", 30));
    List<Integer> ids = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      Map<String, String> params = new HashMap<>();
      params.put("userid", "" + SystemUtil.userinfo.userid);
      params.put("content", "photo " + i);
      params.put("location", "北京");
      String reply = HttpUtil.post("http://www.sendlight.example:8080/send/sendimage.jsp", params,
          new FormFile("p.png", file, "image", "application/octet-stream"));
      ids.add(CatchLightBean.parse(reply).getImageid());
    }
    return ids;
  }

  static void drag(PullToRefreshListView view, float fromY, float toY) {
    // The down, move and up events share one down time, are 50 ms apart and stay at x 50. A fromY
    // below toY on screen, say 300 to 50, drags upward for a pull-up; the reverse is a pull-down.
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, toY, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
  }

  static ListView list(PullToRefreshListView view) {
    return (ListView) view.getChildAt(0);
  }

  /** Rows shown, without the header row. */
  static int rows(PullToRefreshListView view) {
    // Each row holds two photos, so 13 photos count 7 rows: 6 pairs and one single.
    return list(view).getAdapter().getCount() - 1;
  }

  static void pullUp(PullToRefreshListView view) {
    ListView list = list(view);
    // Selecting the last item and running the main looper scrolls the list to its end, so the drag
    // that follows is taken as a pull from the end.
    list.setSelection(list.getCount() - 1);
    shadowOf(android.os.Looper.getMainLooper()).idle();
    drag(view, 300, 50);
  }

  static View row(PullToRefreshListView view, int row) {
    ListView list = list(view);
    // row + 1 skips the header, and a null convertView makes the adapter build a fresh view from
    // its current data rather than reuse one on screen.
    return list.getAdapter().getView(row + 1, null, list);
  }

  @Test
  public void likedPhotosPageWithoutRepeatsShowDeletedAsGoneAndUnlike() throws Exception {
    signUp("作者");
    int ownerId = SystemUtil.userinfo.userid;
    String ownerSession = SystemUtil.userinfo.sessionid;
    List<Integer> ids = sendPhotos(13);
    signUp("粉丝");
    SystemUtil.UserInfo fan = SystemUtil.userinfo;
    // The fan likes all 13 photos, then the owner deletes photo 11, which stays in the fan's
    // likes.
    for (int id : ids) {
      assertEquals("0:{\"result\":\"ok\"}",
          call((api, e) -> api.like(e, 2.21, fan.userid, fan.sessionid, id)));
    }
    assertEquals("0:{\"result\":\"ok\"}",
        call((api, e) -> api.deleteimage(e, 2.21, ownerId, ownerSession, ids.get(11))));

    MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
    my.findViewById(R.id.my_focus_layout).performClick();
    assertEquals(View.VISIBLE, my.findViewById(R.id.my_focus_line).getVisibility());
    PullToRefreshListView view = my.findViewById(R.id.zan_listview);
    // Newest first and two to a row, the first page of 3 rows holds photos 12 down to 7. Row 0
    // pairs photo 12 on the left with the deleted photo 11 on the right, so the two layout checks
    // differ only by that deletion.
    waitUntil(() -> view.isLaidOut() && rows(view) == 3);
    View first = row(view, 0);
    assertEquals(View.GONE, first.findViewById(R.id.tumi_left_layout).getVisibility());
    assertEquals(View.VISIBLE, first.findViewById(R.id.tumi_right_layout).getVisibility());

    // This pull-up fails with the 502 text. The next one must still load the second page, for 6
    // rows, and the one after adds a last row with photo 0 alone.
    offline(() -> pullUp(view), "网络请求异常,errcode(502)");
    pullUp(view);
    waitUntil(() -> rows(view) == 6);
    pullUp(view);
    waitUntil(() -> rows(view) == 7);
    assertEquals("photo 0", ((TextView) row(view, 6).findViewById(R.id.light_text_left)).getText().toString());
    // The last page turned pull-up off: no more requests.
    pullUp(view);
    waitUntil(() -> true);
    assertEquals(7, rows(view));

    // Confirming the dialog on photo 12 unlikes it, so the list shrinks to 12 photos in 6 rows and
    // photo 11 moves to the head.
    row(view, 0).findViewById(R.id.tumi_left_option_layout).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitUntil(() -> rows(view) == 6);
    assertEquals("photo 11", ((TextView) row(view, 0).findViewById(R.id.light_text_left)).getText().toString());
    String liked = call((api, e) -> api.my(e, 2.21, fan.userid, fan.sessionid, 0, "like"));
    // The trailing comma keeps an id such as 1 from matching inside 12 or 13.
    assertTrue(liked.contains("\"imageid\":" + ids.get(11) + ","));
    assertFalse(liked.contains("\"imageid\":" + ids.get(12) + ","));
  }

  @Test
  public void sentPhotosPageTwoARowAndDeleteRemovesOne() throws Exception {
    signUp("列表");
    List<Integer> ids = sendPhotos(7);
    MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
    PullToRefreshListView view = my.findViewById(R.id.send_listview);
    // With seven photos, the first page is 6 photos in 3 rows, with the newest, photo 6, first.
    waitUntil(() -> rows(view) == 3);
    TextView text = row(view, 0).findViewById(R.id.light_text_left);
    assertEquals("photo 6", text.getText().toString());

    // A failed pull-down ends the pull, so the next pull is taken.
    offline(() -> drag(view, 50, 300), "网络请求异常,errcode(502)");
    // The pull-up after the failed pull-down adds row 4 with photo 0 alone. Its empty right card
    // is INVISIBLE rather than GONE, so it keeps its space.
    pullUp(view);
    waitUntil(() -> rows(view) == 4);
    assertEquals("photo 0", ((TextView) row(view, 3).findViewById(R.id.light_text_left)).getText().toString());
    assertEquals(View.INVISIBLE, row(view, 3).findViewById(R.id.cardview_right).getVisibility());

    row(view, 0).findViewById(R.id.tumi_left_option_layout).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // Confirming deletes photo 6, leaving 6 photos in 3 rows with photo 5 first.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitUntil(() -> rows(view) == 3);
    assertEquals("photo 5", ((TextView) row(view, 0).findViewById(R.id.light_text_left)).getText().toString());

    row(view, 0).findViewById(R.id.cardview_left).performClick();
    assertEquals(ActivityImageInfo.class.getName(),
        shadowOf(my).getNextStartedActivity().getComponent().getClassName());
  }
}
