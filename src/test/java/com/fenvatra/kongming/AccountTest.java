/*
 * Drives the account screens through Robolectric against the backend that AppTestBase starts
 * before each test. Each test builds an activity, fills its fields through submit, then checks one
 * of two things. For local checks it reads the toast shown at once. For server replies it uses
 * waitUntil to run the main looper until the activity finishes, then checks SystemUtil.userinfo
 * and SharedPreferencesHelper. Tests that need an existing account call signUp, which leaves a
 * logged-in user whose password is secret1.
 */
package com.fenvatra.kongming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import com.fenvatra.kongming.activity.ChangepasswordActivity;
import com.fenvatra.kongming.activity.FeedbackActivity;
import com.fenvatra.kongming.activity.LoginActivity;
import com.fenvatra.kongming.activity.PersonInfoEditActivty;
import com.fenvatra.kongming.activity.RegisterActivity;
import com.fenvatra.kongming.db.SharedPreferencesHelper;
import com.fenvatra.kongming.info.SystemUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, change password, feedback, edit profile. */
public class AccountTest extends AppTestBase {

  private static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  /** Fills the fields in order and clicks; returns the toast it shows at once. */
  private static String submit(Activity activity, int button, int[] fields, String... values) {
    // Reset first so the returned text can only come from this click; a click that just starts a
    // request shows nothing yet, and then the result is null.
    ShadowToast.reset();
    // Values pair with fields by index, so values needs at least as many entries as fields.
    for (int i = 0; i < fields.length; i++) {
      type(activity, fields[i], values[i]);
    }
    activity.findViewById(button).performClick();
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void registerChecksFieldsSavesUserAndRefusesTakenEmail() {
    RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    int[] f = {R.id.username, R.id.nickname, R.id.password, R.id.password_2};
    int b = R.id.register_button;
    // Each case starts from a valid set and spoils one field, so every check is reached on its
    // own. A whitespace-only email gets a different toast than an empty one. The five-character
    // 12345 is refused as too short while the seven-character secret1 later passes.
    assertEquals("请输入注册邮箱", submit(activity, b, f, "", "n", "p", "p"));
    assertEquals("请输入昵称", submit(activity, b, f, "a@b.cn", "", "p", "p"));
    assertEquals("请输入注册密码", submit(activity, b, f, "a@b.cn", "n", "", "p"));
    assertEquals("请确认注册密码", submit(activity, b, f, "a@b.cn", "n", "p", ""));
    assertEquals("请不要输入非法字符", submit(activity, b, f, "  ", "n", "p", "p"));
    assertEquals("两次输入的密码不同", submit(activity, b, f, "a@b.cn", "n", "p", "q"));
    assertEquals("请输入正确格式邮箱", submit(activity, b, f, "ab.cn", "n", "p", "p"));
    assertEquals("密码过短", submit(activity, b, f, "a@b.cn", "n", "12345", "12345"));

    // A fresh address the server has not seen; success shows no immediate toast, so the test polls
    // until the activity finishes.
    String email = newEmail();
    submit(activity, b, f, email, "小红", "secret1", "secret1");
    waitUntil(activity::isFinishing);
    assertTrue(SystemUtil.userinfo.userid > 0);
    assertEquals("小红", SystemUtil.userinfo.nickname);
    // Registration also writes the user to SharedPreferences, not only to SystemUtil.userinfo.
    assertEquals(SystemUtil.userinfo.userid, SharedPreferencesHelper.getUserInfo(app()).userid);

    // The same email on a new screen is refused by the server; that toast arrives asynchronously
    // and the screen stays open.
    RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    submit(again, b, f, email, "小红", "secret1", "secret1");
    waitForToast("账号已经被注册");
    assertFalse(again.isFinishing());
  }

  @Test
  public void loginChecksFieldsLogsInAndRefusesWrongPassword() {
    String email = signUp("登录者");
    int userid = SystemUtil.userinfo.userid;
    // Clearing both the stored user and the in-memory one means the later assertions can only pass
    // if login itself restored them.
    SharedPreferencesHelper.logout(app());
    SystemUtil.userinfo = new SystemUtil.UserInfo();

    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    int[] f = {R.id.username, R.id.password};
    int b = R.id.login_button;
    assertEquals("请输入邮箱", submit(activity, b, f, "", "p"));
    assertEquals("请输入密码", submit(activity, b, f, "a@b.cn", ""));
    // A password of spaces alone is rejected locally with the illegal-character toast, before any
    // request.
    assertEquals("请不要输入非法字符", submit(activity, b, f, "a@b.cn", "   "));
    assertEquals("请输入正确格式邮箱", submit(activity, b, f, "ab.cn", "p"));

    submit(activity, b, f, email, "wrong1");
    waitForToast("账号或者密码错误");
    assertFalse(activity.isFinishing());

    // Spaces around the email are accepted, so the login path trims it; success hands type=ok back
    // to the caller in the result intent.
    submit(activity, b, f, " " + email + " ", "secret1");
    waitUntil(activity::isFinishing);
    assertEquals(userid, SystemUtil.userinfo.userid);
    assertEquals("登录者", SystemUtil.userinfo.nickname);
    assertEquals(userid, SharedPreferencesHelper.getUserInfo(app()).userid);
    assertEquals("ok", shadowOf(activity).getResultIntent().getStringExtra("type"));

    LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
    // The forget button starts RegisterActivity; shadowOf records the intent instead of launching
    // it.
    other.findViewById(R.id.forget_button).performClick();
    assertEquals(RegisterActivity.class.getName(),
        shadowOf(other).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void changePasswordChecksFieldsAndServerChangesIt() {
    String email = signUp("改密码");
    ChangepasswordActivity activity =
        Robolectric.buildActivity(ChangepasswordActivity.class).setup().get();
    int[] f = {R.id.oldpassword, R.id.password, R.id.password_2};
    int b = R.id.change_button;
    assertEquals("请输入旧密码", submit(activity, b, f, "", "n", "n"));
    assertEquals("请输入新密码", submit(activity, b, f, "o", "", "n"));
    assertEquals("请确认新密码", submit(activity, b, f, "o", "n", ""));
    assertEquals("两次输入的密码不同", submit(activity, b, f, "o", "n", "m"));

    // The server checks the old password: a wrong one toasts and keeps the screen open, the right
    // one finishes it and stores the new password locally.
    submit(activity, b, f, "wrong1", "newpass", "newpass");
    waitForToast("旧密码错误");
    submit(activity, b, f, "secret1", "newpass", "newpass");
    waitUntil(activity::isFinishing);
    assertEquals("newpass", SharedPreferencesHelper.getUserInfo(app()).password);

    // Logging in with the new password shows the change reached the server.
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    submit(login, R.id.login_button, new int[] {R.id.username, R.id.password}, email, "newpass");
    waitUntil(login::isFinishing);
  }

  @Test
  public void feedbackRefusesEmptyTextAndReachesServer() {
    signUp("反馈者");
    FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    int[] f = {R.id.feedback_edittext};
    assertEquals("请填上反馈的内容!", submit(activity, R.id.save_button, f, ""));
    // The ampersand and percent sign check that the text survives request encoding unchanged on
    // the server.
    submit(activity, R.id.save_button, f, "照片加载太慢 & 100%");
    waitForToast("反馈成功");
    assertTrue(activity.isFinishing());
    assertTrue(server.getFeedbacks().contains("照片加载太慢 & 100%"));
  }

  @Test
  public void profileSavesNicknameAndSexOnServerAndLocally() {
    String email = signUp("旧昵称");
    PersonInfoEditActivty activity =
        Robolectric.buildActivity(PersonInfoEditActivty.class).setup().get();
    // A nickname of spaces alone counts as empty.
    assertEquals("昵称不能为空", submit(activity, R.id.save_button, new int[] {R.id.nickname_edit}, "  "));
    // Choosing the woman option gives sex 1, checked below both locally and after a fresh login.
    activity.findViewById(R.id.sex_woman).performClick();
    // The space and plus sign check encoding; a plus decoded as a space would break the equality
    // below.
    submit(activity, R.id.save_button, new int[] {R.id.nickname_edit}, "新昵称 A+B");
    waitUntil(activity::isFinishing);
    assertEquals("新昵称 A+B", SharedPreferencesHelper.getUserInfo(app()).nickname);
    assertEquals(1, SystemUtil.userinfo.sex);

    // A fresh login reloads the user from the server, so the profile must have been saved there
    // and not only locally.
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    submit(login, R.id.login_button, new int[] {R.id.username, R.id.password}, email, "secret1");
    waitUntil(login::isFinishing);
    assertEquals("新昵称 A+B", SystemUtil.userinfo.nickname);
    assertEquals(1, SystemUtil.userinfo.sex);
  }
}
