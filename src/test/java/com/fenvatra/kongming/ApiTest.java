/*
 * Calls the HTTP client layer directly, with no activities involved. Requests go through the
 * service from HttpManager and through a client that BeanFactory builds over the Api interface
 * with HttpProxy. Both report through an IDataEvent, which call turns into a "code:data" string,
 * with code 0 for success. The tests cover GET, POST and upload requests and what the server
 * received, the failure codes, and FileLoad and HttpUtil downloads into external storage with
 * their callbacks.
 */
package com.fenvatra.kongming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import com.fenvatra.kongming.bean.CatchLightBean;
import com.fenvatra.kongming.bean.LoginBean;
import com.fenvatra.kongming.bean.RegisterBean;
import com.fenvatra.kongming.core.dataevent.IDataEvent;
import com.fenvatra.kongming.core.help.BeanFactory;
import com.fenvatra.kongming.core.http.BitmapLoadEvent;
import com.fenvatra.kongming.core.http.FileLoad;
import com.fenvatra.kongming.core.http.FileLoadEvent;
import com.fenvatra.kongming.core.http.HttpProxy;
import com.fenvatra.kongming.core.http.HttpUtil;
import com.fenvatra.kongming.core.http.anno.Command4Http;
import com.fenvatra.kongming.core.http.anno.HttpMethod;
import com.fenvatra.kongming.core.http.anno.HttpParam;
import com.fenvatra.kongming.core.http.anno.ParamType;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The API client and the file download. */
public class ApiTest extends AppTestBase {

  /** Calls in the forms HttpServer does not use: a {key} URL part and a file upload. */
  public interface Api {
    /**
     * {dir} and {name} are filled from the parameters with those names, so file(e, "docs",
     * "a.txt") asks for /docs/a.txt.
     */
    @Command4Http(url = "http://www.server.example:8080/{dir}/{name}", method = HttpMethod.GET)
    void file(IDataEvent<String> event, @HttpParam("dir") String dir, @HttpParam("name") String name);

    /**
     * userid and content go as fields, while ParamType.FILE makes the client upload the file found
     * at the image path.
     */
    @Command4Http(url = "http://www.sendlight.example:8080/send/sendimage.jsp", method = HttpMethod.POST_FILE)
    void send(IDataEvent<String> event, @HttpParam("userid") int userid,
        @HttpParam("content") String content,
        @HttpParam(value = "image", paramType = ParamType.FILE) String image);
  }

  @Test
  public void getPostAndUploadReachTheServerWithTheirParams() throws Exception {
    // The nickname is encoded by the caller, but the password keeps & and = raw. The login below
    // succeeds with that same raw password, so it must reach the server intact.
    String nickname = URLEncoder.encode("中文 昵称", "UTF-8");
    String registered = call((api, e) -> api.register(e, 2.21, "api@tumi.example", nickname, "p&ss=1",
        1, 0, 0, "unknown", "unknown", "unknown", null, "b", "m"));
    // A success reply reads 0:json, and substring(2) drops that prefix before parsing.
    assertTrue(registered.startsWith("0:"));
    int userid = RegisterBean.parse(registered.substring(2)).userid;

    LoginBean login = LoginBean.parse(call((api, e) -> api.login(e, 2.21, "api@tumi.example", "p&ss=1",
        0, 0, "unknown", "unknown", "unknown", null, "b", "m")).substring(2));
    assertEquals(userid, login.userid);
    assertEquals("中文 昵称", login.nickname);
    // Login reports sex 1, the value given in the registration call.
    assertEquals(1, login.sex);

    String update =
        "{\"userid\":" + userid + ",\"sex\":0,\"nickname\":\"" + URLEncoder.encode("新", "UTF-8") + "\"}";
    assertEquals("0:{\"result\":\"ok\"}", call((api, e) -> api.updatePersonInfo(e, 2.21, update)));

    File photo = new File(SendTest.photo("upload.png", 30));
    Api client = BeanFactory.getInstance4Interface(Api.class, new HttpProxy());
    // The lambda ignores the api argument call passes in and sends through client; call only
    // supplies the event and waits for the reply.
    CatchLightBean sent = CatchLightBean.parse(
        call((api, e) -> client.send(e, userid, "上传", photo.getPath())).substring(2));
    assertEquals("上传", sent.getMessage());
    // The server stores an upload under image_ plus its new id, so the stored bytes must equal the
    // photo's bytes.
    assertArrayEquals(Files.readAllBytes(photo.toPath()),
        Files.readAllBytes(new File(server.getFolder(), "image_" + sent.getImageid()).toPath()));

    // A file placed in the server folder under docs/ comes back as the reply data.
    new File(server.getFolder(), "docs").mkdirs();
    Files.write(new File(server.getFolder(), "docs/a.txt").toPath(), "filled".getBytes());
    assertEquals("0:filled", call((api, e) -> client.file(e, "docs", "a.txt")));
  }

  @Test
  public void failuresGiveCodeOneForABadReplyAndMinusOneForAnUnknownHost() throws Exception {
    Api client = BeanFactory.getInstance4Interface(Api.class, new HttpProxy());
    // A missing file is a bad reply: code 1 and null data.
    assertEquals("1:null", call((api, e) -> client.file(e, "docs", "none.txt")));

    // Without the proxy host, the URL's own host is looked up and not found, giving -1; the next
    // test's setup sets the property again.
    System.clearProperty("http.proxyHost");
    assertEquals("-1:null", call((api, e) -> client.file(e, "docs", "none.txt")));
  }

  @Test
  public void fileLoadDownloadsOnceAndChecksImages() throws Exception {
    // pic.png is a real image and text.png is not; both local copies are deleted so the first
    // loads must download.
    Files.write(new File(server.getFolder(), "pic.png").toPath(),
        Files.readAllBytes(new File(SendTest.photo("pic.png", 30)).toPath()));
    Files.write(new File(server.getFolder(), "text.png").toPath(), "not an image".getBytes());
    String dir = Environment.getExternalStorageDirectory() + "/load/";
    new File(dir, "pic.png").delete();
    new File(dir, "text.png").delete();
    List<String> events = new ArrayList<>();
    // Each event records whether onLoad ran on the test thread, showing the result is posted back
    // to the main looper.
    Thread caller = Thread.currentThread();
    BitmapLoadEvent image = new BitmapLoadEvent(dir, "pic.png") {
      @Override
      public void onLoad(String fullName) {
        events.add((Thread.currentThread() == caller) + " load " + fullName);
      }

      @Override
      public void onFail() {
        events.add("fail");
      }
    };
    FileLoad.getInstance().loadImage(image, "http://www.server.example:8080/pic.png", dir, "pic.png");
    waitUntil(() -> events.size() == 1);
    assertEquals("true load " + dir + "pic.png", events.get(0));

    new File(server.getFolder(), "pic.png").delete();
    // With the server copy gone, this load still reports success at once, before any waiting, so
    // the existing local file is used without downloading.
    FileLoad.getInstance().loadImage(image, "http://www.server.example:8080/pic.png", dir, "pic.png");
    assertEquals(2, events.size());
    assertEquals(events.get(0), events.get(1));

    FileLoad.getInstance().loadImage(new BitmapLoadEvent(dir, "text.png") {
      @Override
      public void onLoad(String fullName) {
        events.add("load");
      }

      @Override
      public void onFail() {
        events.add("text fail");
      }
    }, "http://www.server.example:8080/text.png", dir, "text.png");
    // A file that is not an image fails to decode, so onFail runs, yet the downloaded bytes stay
    // on disk.
    waitUntil(() -> events.size() == 3);
    assertEquals("text fail", events.get(2));
    assertEquals("not an image", new String(Files.readAllBytes(new File(dir, "text.png").toPath())));
    // downFile returns -1 when the server has no such file.
    assertEquals(-1, new HttpUtil().downFile("http://www.server.example:8080/none.png", dir, "none.png"));

    FileLoadEvent relative = new FileLoadEvent("load/", "pic.png") {
      @Override
      public void onFail() {
        events.add("relative fail");
      }

      @Override
      public void onSuccess(String file) {
        events.add("relative ok");
      }
    };
    // Called directly on an event whose directory is the relative load/, the success handler
    // reports onFail, even though pic.png exists in the absolute load directory.
    relative.downloadSucess();
    assertEquals("relative fail", events.get(3));
  }
}
