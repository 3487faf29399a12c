/*
 * Drives the app's account screens end to end under Robolectric. Each test types into views,
 * clicks them and lets the looper run, then checks toasts, the user and token cached in UIUtils,
 * and the JSON state of the server that ServerTestCase holds. grantPermissions runs before every
 * test, so each starts with the four permissions granted and external storage mounted. The private
 * steps at the end chain common paths. openProfile logs in and stores the home and profile
 * controllers in the two fields so later assertions can pause and resume them. code reads the SMS
 * code the server recorded for a phone, so a test can type it or a wrong one.
 */
package com.ixravel.parking.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.ixravel.navigate.mylibrary.FigureActivity;
import com.ixravel.navigate.mylibrary.SysApplication;
import com.ixravel.parking.R;
import com.ixravel.parking.ServerTestCase;
import com.ixravel.parking.activity.ChangePhoneActivity;
import com.ixravel.parking.activity.ForgetPassWordActivity;
import com.ixravel.parking.activity.LoginActivity1;
import com.ixravel.parking.activity.MainActivity1;
import com.ixravel.parking.activity.MyWalletActivity;
import com.ixravel.parking.activity.PayPaymentOrderActivity;
import com.ixravel.parking.activity.PersonalInfoEditActivity;
import com.ixravel.parking.activity.RegisterActivity;
import com.ixravel.parking.activity.ResetPasswordActivity;
import com.ixravel.parking.activity.SetPasswordActivity;
import com.ixravel.parking.config.PathConstants;
import com.ixravel.parking.model.PaymentOrder;
import com.ixravel.parking.utils.Md5Util;
import com.ixravel.parking.utils.UIUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The account jobs as a user runs them against the stand-in server: log in, register, the forgotten
 * and the changed login password, the phone, the pay password, the profile with its picture, log out.
 */
public class AccountJobsTest extends ServerTestCase {

    /**
     * Eleven digits and absent from the server's users at the start:
     * screensCheckTheirFieldsBeforeAsking finds exactly one user, and the forgotten-password
     * screen answers that this number is not registered. register and changePhone make it a live
     * account.
     */
    private static final String NEW_PHONE = "13900000001";

    /** The home screen behind the profile (openProfile), to come back to. */
    private ActivityController<MainActivity1> home;
    /** The profile that openProfile opened. */
    private ActivityController<PersonalInfoEditActivity> profileScreen;

    /**
     * Granting location, phone state, storage and camera up front means the screens never stop at
     * a runtime permission prompt before doing their work.
     */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the shared storage, mounted where PathConstants (set by the first test) has it
        ShadowEnvironment.setExternalStorageDirectory(new File(PathConstants.APP_DIR).getParentFile().toPath());
        // Without the mounted state, the storage root set above would still be reported as
        // unavailable to anything that checks it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * A wrong password must leave the user logged out. The right one must cache the user and a
     * token, register the push alias and reopen home with the drawer filled in.
     */
    @Test
    public void logIn_fromAGatedButtonOfHome_thenTheDrawerShowsTheUser() throws Exception {
        MainActivity1 main = launch(MainActivity1.class, null);
        // Home obtains an app token on its own before any login, and the wallet button is only
        // clicked once UIUtils holds a non-empty one.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !UIUtils.getAppToken().isEmpty();
            }
        });
        click(main, R.id.tv_myWallet);
        // The looper runs for 1600 ms so that the gated button has started the login screen before
        // follow reads it.
        runFor(1600);
        LoginActivity1 login = follow(main);
        setText(login, R.id.et_login_phone, PHONE);
        setText(login, R.id.et_login_password, "wrong123");
        click(login, R.id.tv_login_log);
        waitForToast("手机号或密码错误");
        assertFalse(loggedIn());

        setText(login, R.id.et_login_password, PASSWORD);
        click(login, R.id.tv_login_log);
        waitForFinish(login);
        assertTrue(loggedIn());
        assertEquals(PHONE, UIUtils.getUser().getPhone());
        assertFalse(UIUtils.getAppToken().isEmpty());
        // The flag is ORed over every log line under the LoginActivity1 tag, so one matching
        // success message anywhere is enough.
        boolean aliasSet = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LoginActivity1")) {
            aliasSet |= item.msg.equals("Set tag and alias success");
        }
        assertTrue(aliasSet);
        // After a successful login the screen that follows is a new home. Its drawer must show the
        // server's display name and the phone that was typed.
        MainActivity1 again = follow(login);
        assertEquals("演示用户", text(again, R.id.txt_personal_center_username));
        assertEquals(PHONE, text(again, R.id.txt_personal_center_phone));
    }

    /**
     * Every bad input here must be rejected on the device with a toast. The final block proves
     * that none of them reached the server: no SMS code was stored, there is still one user, and
     * the login password is the original MD5.
     */
    @Test
    public void screensCheckTheirFieldsBeforeAsking() throws Exception {
        LoginActivity1 login = launch(LoginActivity1.class, null);
        // Ten digits, one short of a valid phone number, so the phone check fires before the
        // password is looked at.
        setText(login, R.id.et_login_phone, "1380000000");
        setText(login, R.id.et_login_password, PASSWORD);
        click(login, R.id.tv_login_log);
        assertToast(R.string.str_check_phone);
        setText(login, R.id.et_login_phone, PHONE);
        setText(login, R.id.et_login_password, "abc");
        click(login, R.id.tv_login_log);
        assertToast(R.string.str_check_password_log);

        Activity register = launch(RegisterActivity.class, null);
        // Eleven digits, but the leading 2 still fails the phone check before any SMS request.
        setText(register, R.id.et_phone, "23900000001");
        click(register, R.id.tv_send_indentify);
        assertToast(R.string.str_check_phone);
        setText(register, R.id.et_phone, NEW_PHONE);
        setText(register, R.id.et_password_login, "pass1234");
        // A two-digit code fails the verify-code check even though the phone and password are
        // acceptable.
        setText(register, R.id.et_indetifyCode, "12");
        click(register, R.id.tv_submit);
        assertToast(R.string.str_check_verify);

        Activity forget = launch(ForgetPassWordActivity.class, null);
        setText(forget, R.id.et_forget_phone_number, PHONE);
        click(forget, R.id.tv_forget_next);
        assertToast(R.string.str_indentify_nonull);
        // With an empty code the forgotten-password screen must start nothing.
        assertNull(nextStarted(forget));

        // The reset screen is launched directly with the phone and code extras that the
        // forgotten-password screen would pass. Its own field checks are therefore tested without
        // any SMS round trip.
        Activity reset = launch(ResetPasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class)
                .putExtra("phone", PHONE).putExtra("smsCode", "123456"));
        setText(reset, R.id.et_reset_password, "newpass1");
        // Two different passwords must be refused before their format is even considered.
        setText(reset, R.id.et_reset_password_again, "newpass2");
        click(reset, R.id.tv_reset_password_sub);
        assertToast(R.string.str_resetPassword_error_noEqual);
        // Equal but only three characters long, so this time the format check rejects them.
        setText(reset, R.id.et_reset_password, "new");
        setText(reset, R.id.et_reset_password_again, "new");
        click(reset, R.id.tv_reset_password_sub);
        assertToast(R.string.str_check_password_type);

        login();
        Activity set = launch(SetPasswordActivity.class, null);
        // The logged-in demo user already has a pay password, so this screen opens titled for
        // changing it. After withoutPayPassword the same screen reads as setting one instead.
        assertEquals("修改支付密码", text(set, R.id.tv_title));
        click(set, R.id.bt_notarize);
        assertEquals("请您输入验证码", ShadowToast.getTextOfLatestToast());
        setText(set, R.id.et_code, "123456");
        // Five digits in both fields fail the six-digit rule.
        setText(set, R.id.et_pay_password, "12345");
        setText(set, R.id.et_pay_password_too, "12345");
        click(set, R.id.bt_notarize);
        assertEquals("请必须输入6位相同的数字密码", ShadowToast.getTextOfLatestToast());
        setText(set, R.id.et_pay_password, "123456");
        setText(set, R.id.et_pay_password_too, "123457");
        // The expected text matches the previous toast, so the latest toast is cleared first.
        // Otherwise the assertion could pass even if the mismatched pair showed no toast at all.
        ShadowToast.reset();
        click(set, R.id.bt_notarize);
        assertEquals("请必须输入6位相同的数字密码", ShadowToast.getTextOfLatestToast());

        Activity change = launch(ChangePhoneActivity.class, null);
        // Only three digits, so the new-phone code request is rejected locally.
        setText(change, R.id.et_new_Phone, "139");
        click(change, R.id.tv_getCode_new);
        assertToast(R.string.str_check_phone);

        // The looper runs briefly before the server checks, giving any request that slipped
        // through time to land.
        runFor(300);
        synchronized (server) {
            assertTrue(server.state().getJSONObject("smsCodes").isEmpty());
            assertEquals(1, server.state().getJSONArray("users").size());
            assertEquals(Md5Util.md5(PASSWORD), serverUser(PHONE).getString("password"));
        }
    }

    /**
     * An existing phone cannot register. A new one gets a code and a 60-second style countdown. A
     * wrong code creates no user. The right one creates the account with an MD5 password and ends
     * logged in at home.
     */
    @Test
    public void register_withTheSmsCode_thenLoggedInAtHome() throws Exception {
        LoginActivity1 login = launch(LoginActivity1.class, null);
        click(login, R.id.tv_register);
        Activity register = follow(login);
        setText(register, R.id.et_phone, PHONE);
        click(register, R.id.tv_send_indentify);
        waitForToast("该手机号已注册");

        setText(register, R.id.et_phone, NEW_PHONE);
        click(register, R.id.tv_send_indentify);
        waitForToast(UIUtils.getString(R.string.str_send_sms_success));
        // The button text while counting down ends with the resend suffix, whatever number
        // precedes it.
        assertTrue(text(register, R.id.tv_send_indentify).endsWith("秒后重发"));
        // Advancing the main looper 61 seconds lets the countdown run out, after which the button
        // offers to fetch a code again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(UIUtils.getString(R.string.str_gain_verify_again), text(register, R.id.tv_send_indentify));

        setText(register, R.id.et_password_login, "pass1234");
        // wrong() always differs from the real code, so only the server's code check can reject
        // it.
        setText(register, R.id.et_indetifyCode, wrong(code(NEW_PHONE)));
        click(register, R.id.tv_submit);
        waitForToast("验证码错误");
        // A rejected code must not leave a half-made account on the server.
        assertNull(serverUser(NEW_PHONE));

        setText(register, R.id.et_indetifyCode, code(NEW_PHONE));
        click(register, R.id.tv_submit);
        waitForFinish(register);
        assertTrue(loggedIn());
        assertEquals(NEW_PHONE, UIUtils.getUser().getPhone());
        assertEquals(Md5Util.md5("pass1234"), serverUser(NEW_PHONE).getString("password"));
        assertEquals(MainActivity1.class.getName(), nextStarted(register).getComponent().getClassName());
    }

    /**
     * An unregistered phone gets no code. A wrong code gets past the first screen and is only
     * refused when the reset is submitted. After a correct reset, the old password fails and the
     * new one logs in.
     */
    @Test
    public void forgottenPassword_theNewOneLogsIn_theOldOneNoLonger() throws Exception {
        LoginActivity1 login = launch(LoginActivity1.class, null);
        click(login, R.id.tv_forgetPass);
        Activity forget = follow(login);
        setText(forget, R.id.et_forget_phone_number, NEW_PHONE);
        click(forget, R.id.tv_forget_getVerify);
        waitForToast("该手机号未注册");

        setText(forget, R.id.et_forget_phone_number, PHONE);
        click(forget, R.id.tv_forget_getVerify);
        waitForToast(UIUtils.getString(R.string.str_send_sms_success));
        setText(forget, R.id.et_forget_verify, wrong(code(PHONE)));
        // Next accepts any non-empty code and opens the reset screen. The code is checked only
        // when the reset is submitted below.
        click(forget, R.id.tv_forget_next);
        Activity reset = follow(forget);
        setText(reset, R.id.et_reset_password, "newpass1");
        setText(reset, R.id.et_reset_password_again, "newpass1");
        click(reset, R.id.tv_reset_password_sub);
        waitForToast("验证码错误");

        // The forgotten-password screen is still open after the refused reset, so the helper
        // reuses it with the real code. The cast holds because a completed reset leads to the
        // login screen.
        LoginActivity1 again = (LoginActivity1) resetPassword(forget, "newpass1");
        setText(again, R.id.et_login_phone, PHONE);
        setText(again, R.id.et_login_password, PASSWORD);
        click(again, R.id.tv_login_log);
        waitForToast("手机号或密码错误");
        setText(again, R.id.et_login_password, "newpass1");
        click(again, R.id.tv_login_log);
        waitForFinish(again);
        assertTrue(loggedIn());
    }

    /**
     * The profile's change-password row goes through the same forgotten-password path and ends on
     * the login screen with the new MD5 stored.
     */
    @Test
    public void changeLoginPassword_fromTheProfile() throws Exception {
        Activity profile = openProfile();
        click(profile, R.id.rl_persanl_info_changePassword);
        Activity forget = follow(profile);
        setText(forget, R.id.et_forget_phone_number, PHONE);
        click(forget, R.id.tv_forget_getVerify);
        waitForToast(UIUtils.getString(R.string.str_send_sms_success));
        Activity login = resetPassword(forget, "newpass2");
        assertTrue(login instanceof LoginActivity1);
        assertEquals(Md5Util.md5("newpass2"), serverUser(PHONE).getString("password"));
    }

    /**
     * Both the old and the new phone need their own code. With one wrong code, nothing changes in
     * the cache. With both right, the cached user, the server record and the home drawer all carry
     * the new number.
     */
    @Test
    public void changePhone_withBothCodes_theCachedUserAndTheDrawerShowTheNewOne() throws Exception {
        Activity profile = openProfile();
        click(profile, R.id.rl_persanl_info_edit_phone);
        final Activity change = follow(profile);
        assertEquals(PHONE, text(change, R.id.tv_old_Phone));
        click(change, R.id.tv_getCode);
        // Each code button counting down shows its request succeeded, so both codes exist on the
        // server before they are read.
        waitText(change, R.id.tv_getCode, "秒后重发");
        setText(change, R.id.et_new_Phone, NEW_PHONE);
        click(change, R.id.tv_getCode_new);
        waitText(change, R.id.tv_getCode_new, "秒后重发");

        setText(change, R.id.et_checkcode, code(PHONE));
        setText(change, R.id.et_checkcode_new, wrong(code(NEW_PHONE)));
        click(change, R.id.bt_checkphone);
        waitForToast("验证码错误");
        // The cached user keeps the old phone after the rejected attempt.
        assertEquals(PHONE, UIUtils.getUser().getPhone());

        setText(change, R.id.et_checkcode_new, code(NEW_PHONE));
        click(change, R.id.bt_checkphone);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NEW_PHONE.equals(UIUtils.getUser().getPhone());
            }
        });
        // The cached phone changes first. The screen only finishes after a success dialog has been
        // shown for a while.
        assertFalse(change.isFinishing()); // the success shows for a second on the open screen
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitForFinish(change);
        assertEquals(NEW_PHONE, UIUtils.getUser().getPhone());
        // The account now found under the new phone still has id 1, so the existing record was
        // updated rather than replaced.
        assertEquals(1, serverUser(NEW_PHONE).getIntValue("id"));
        // Pausing and resuming the home screen must be enough for the drawer to show the changed
        // phone.
        home.pause().resume();
        assertEquals(NEW_PHONE, text(home.get(), R.id.txt_personal_center_phone));
    }

    /**
     * Starting from a user without a pay password, the wallet offers to set one. A wrong code is
     * refused. The right code stores the MD5 on the server, marks the cached user, and the resumed
     * wallet switches to the change label.
     */
    @Test
    public void setPayPassword_fromTheWallet_thenTheWalletSaysItIsSet() throws Exception {
        // The server record is changed before login() so that the logged-in user arrives with no
        // pay password.
        withoutPayPassword();
        login();
        MainActivity1 main = launch(MainActivity1.class, null);
        click(main, R.id.tv_myWallet);
        // The wallet is built from the intent home started, and its controller is kept so the
        // wallet can be paused and resumed at the end.
        final ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class, nextStarted(main)).setup();
        // The balance text only ends with 100, and waiting for it means the wallet has loaded
        // before its labels are read.
        waitText(wallet.get(), R.id.tv_how_much_money, "100");
        assertEquals("设置支付密码", text(wallet.get(), R.id.tv_set_pay_password));
        click(wallet.get(), R.id.rl_set_pay_password);
        Activity set = follow(wallet.get());
        assertEquals("设置支付密码", text(set, R.id.tv_title));
        // The set screen fills in the logged-in user's phone on its own.
        assertEquals(PHONE, text(set, R.id.et_phone_code));
        click(set, R.id.bt_send_code);
        waitText(set, R.id.bt_send_code, "秒后重发");

        setText(set, R.id.et_code, wrong(code(PHONE)));
        setText(set, R.id.et_pay_password, "654321");
        setText(set, R.id.et_pay_password_too, "654321");
        click(set, R.id.bt_notarize);
        waitForToast("验证码错误");
        setText(set, R.id.et_code, code(PHONE));
        click(set, R.id.bt_notarize);
        waitForFinish(set);
        assertEquals("支付密码更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, UIUtils.getUser().getHasPayPass());
        assertEquals(Md5Util.md5("654321"), serverUser(PHONE).getString("payPwd"));
        wallet.pause().resume();
        waitText(wallet.get(), R.id.tv_set_pay_password, "修改支付密码");
    }

    /**
     * Without a pay password, paying by balance shows a dialog first. Its positive button must
     * open the pay-password screen.
     */
    @Test
    public void payingByBalanceWithoutAPayPassword_offersToSetOne() throws Exception {
        withoutPayPassword();
        login();
        PaymentOrder order = new PaymentOrder();
        order.setOrderNo("T0002");
        order.setParkCode("P002");
        // The order carries only the number, park code and amount that the pay screen needs for
        // this path.
        order.setTotalAmount(new BigDecimal("8"));
        Activity pay = launch(PayPaymentOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayPaymentOrderActivity.class).putExtra("order", order));
        click(pay, R.id.txt_payment_order_pay_now);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(100);
        assertEquals(SetPasswordActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
    }

    /**
     * Name, sex and a new picture are edited and saved. The server must hold the new name, sex 1
     * for the female choice, and a picture URL matching the cached user. The bytes at that URL
     * must equal the cropped file, and a fresh profile screen must show all three again.
     */
    @Test
    public void profile_savedWithANewPicture_andShownAgain() throws Exception {
        final Activity profile = openProfile();
        assertEquals("男", text(profile, R.id.txt_personal_info_edit_sex));
        assertEquals(PHONE, text(profile, R.id.txt_personal_info_edit_phone));
        setText(profile, R.id.edt_personal_info_edit_nickname, "新名字");
        click(profile, R.id.rl_personal_info_edit_sex);
        // The sex sheet is a popup window, so its option is clicked through the popup's content
        // view.
        latestPopup().getContentView().findViewById(R.id.txt_female).performClick();
        assertEquals("女", text(profile, R.id.txt_personal_info_edit_sex));

        // the gallery, then the crop screen: what they hand back is the host's part
        click(profile, R.id.rl_personal_info_edit_headerimg);
        latestPopup().getContentView().findViewById(R.id.txt_photo_select).performClick();
        Intent pick = nextStarted(profile);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        png(picked, Color.RED);
        // The gallery's answer is fed back as a file URI to a red PNG, and the app must then ask
        // to crop exactly that image.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = nextStarted(profile);
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The crop request names its output file. A blue PNG is written there to act as the crop
        // result, which is the file whose bytes must be uploaded.
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        Bitmap square = png(cropped, Color.BLUE);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
        assertNotNull(((ImageView) profile.findViewById(R.id.iv_personal_info_edit_headimg)).getDrawable());

        click(profile, R.id.txt_personal_info_edit_save);
        waitForFinish(profile);
        JSONObject user = serverUser(PHONE);
        assertEquals("新名字", user.getString("userName"));
        assertEquals(1, user.getIntValue("sex"));
        assertEquals(user.getString("headImg"), UIUtils.getUser().getHeadImg());
        // The picture URL is fetched over HTTP so the comparison uses what the server actually
        // stores.
        byte[] uploaded = new OkHttpClient().newCall(new Request.Builder().url(UIUtils.getUser().getHeadImg()).build())
                .execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), uploaded);

        home.pause().resume();
        assertEquals("新名字", text(home.get(), R.id.txt_personal_center_username));
        // The reopened screen loads the picture asynchronously, so the test waits for the image
        // view to get a drawable.
        final Activity again = launch(PersonalInfoEditActivity.class, null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) again.findViewById(R.id.iv_personal_info_edit_headimg)).getDrawable() != null;
            }
        });
        assertEquals("新名字", text(again, R.id.edt_personal_info_edit_nickname));
        assertEquals("女", text(again, R.id.txt_personal_info_edit_sex));
    }

    /**
     * A cancelled camera and a cancelled crop must leave the picture unchanged. Leaving with the
     * back button must still save the edited name.
     */
    @Test
    public void profile_aCancelledCameraOrCrop_keepsNoPicture_andBackSavesTheFields() throws Exception {
        Activity profile = openProfile();
        String headImg = serverUser(PHONE).getString("headImg");
        setText(profile, R.id.edt_personal_info_edit_nickname, "新名字");
        // A cancelled result comes back with no intent at all, which the screen must tolerate.
        shadowOf(profile).receiveResult(pick(profile, R.id.txt_tack_pic), Activity.RESULT_CANCELED, null);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        png(picked, Color.RED);
        shadowOf(profile).receiveResult(pick(profile, R.id.txt_photo_select), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(profile).receiveResult(nextStarted(profile), Activity.RESULT_CANCELED, null); // the crop screen
        click(profile, R.id.img_title_back);
        waitForFinish(profile);
        assertEquals("新名字", serverUser(PHONE).getString("userName"));
        assertEquals(headImg, serverUser(PHONE).getString("headImg"));
    }

    /**
     * The lifecycle calls follow Android's order of events while the picker and crop screens cover
     * the profile. The result arrives after restart and before resume, and the typed nickname must
     * survive both round trips.
     */
    @Test
    public void profile_editsStay_whenThePictureScreensReturn() throws Exception {
        Activity profile = openProfile();
        setText(profile, R.id.edt_personal_info_edit_nickname, "新名字");
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        png(picked, Color.RED);
        Intent gallery = pick(profile, R.id.txt_photo_select);
        profileScreen.pause().stop().restart(); // the gallery covered the profile
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        profileScreen.resume();
        Intent crop = nextStarted(profile);
        profileScreen.pause().stop().restart();
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", png(picked, Color.BLUE)));
        profileScreen.resume();
        // One second of looper time lets any reload started on resume finish before the nickname
        // is checked.
        runFor(1000);
        assertEquals("新名字", text(profile, R.id.edt_personal_info_edit_nickname));
    }

    /**
     * This VM policy makes any intent carrying a file URI kill the app, so both camera paths must
     * hand the photo on as content URIs.
     */
    @Test
    public void takingAPicture_onAndroid7_passesContentUris() throws Exception {
        // what Android 7 and later set for an app that targets them
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        try {
            Activity profile = openProfile();
            // The camera writes to a location the app chose itself, so the result intent is null,
            // as real cameras often return.
            shadowOf(profile).receiveResult(pick(profile, R.id.txt_tack_pic), Activity.RESULT_OK, null);
            assertEquals("content", nextStarted(profile).getData().getScheme()); // the crop screen reads the photo

            FigureActivity figure = launch(FigureActivity.class, null);
            click(figure, R.id.camera_btn);
            shadowOf(figure).receiveResult(nextStarted(figure), Activity.RESULT_OK, null);
            assertEquals("content", nextStarted(figure).getData().getScheme());
        } finally {
            // The VM policy applies to the whole process, so it is put back even when an assertion
            // fails, keeping later tests unaffected.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
    }

    /**
     * Some crop screens return only the output URI and no "data" bitmap. Both the profile and
     * FigureActivity must then read the picture from the output file.
     */
    @Test
    public void aCropAnswerWithoutItsBitmap_stillSavesThePicture() throws Exception {
        Activity profile = openProfile();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        png(picked, Color.RED);
        shadowOf(profile).receiveResult(pick(profile, R.id.txt_photo_select), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = nextStarted(profile);
        // The output file is written before the answer arrives, since the answer carries only its
        // URI.
        png(new File(((Uri) crop.getParcelableExtra("output")).getPath()), Color.BLUE);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", (Uri) crop.getParcelableExtra("output")));
        click(profile, R.id.txt_personal_info_edit_save);
        waitForFinish(profile);
        assertNotNull(serverUser(PHONE).getString("headImg"));

        FigureActivity figure = launch(FigureActivity.class, null);
        click(figure, R.id.gallery_btn);
        shadowOf(figure).receiveResult(nextStarted(figure), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop = nextStarted(figure);
        png(new File(((Uri) crop.getParcelableExtra("output")).getPath()), Color.BLUE);
        shadowOf(figure).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", (Uri) crop.getParcelableExtra("output")));
        waitForFinish(figure);
    }

    /**
     * SysApplication keeps the screens it tracks in its private "activities" list, read here by
     * reflection. A destroyed FigureActivity must be removed from it.
     */
    @Test
    public void aClosedPictureScreenIsLetGo() throws Exception {
        ActivityController<FigureActivity> figure = Robolectric.buildActivity(FigureActivity.class).setup();
        List<?> kept = ReflectionHelpers.getField(SysApplication.getInstance(), "activities");
        assertTrue(kept.contains(figure.get()));
        figure.pause().stop().destroy();
        assertFalse(kept.contains(figure.get()));
    }

    /**
     * Confirming logout clears the cached user and login state and returns to home. After that,
     * the wallet button and the map's footer button both lead to the login screen again.
     */
    @Test
    public void logOut_clearsTheUser_andTheGatedButtonsAskForALoginAgain() throws Exception {
        Activity profile = openProfile();
        click(profile, R.id.txt_personal_info_edit_loginout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(100);
        assertTrue(profile.isFinishing());
        assertFalse(loggedIn());
        assertNull(UIUtils.getUser());

        // Home, started by the logout, fetches a fresh token before its gated buttons are tried.
        MainActivity1 main = follow(profile);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !UIUtils.getAppToken().isEmpty();
            }
        });
        click(main, R.id.tv_myWallet);
        runFor(1600);
        assertEquals(LoginActivity1.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.rl_lookPark);
        Activity map = follow(main);
        click(map, R.id.text_foot);
        assertEquals(LoginActivity1.class.getName(), nextStarted(map).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ steps

    /** Logs in, opens the profile from the home drawer and waits for getUserInfo to fill it. */
    private Activity openProfile() throws Exception {
        // Both controllers are kept in fields so tests can pause and resume home or the profile
        // later. The wait ends once getUserInfo has put the server's display name into the
        // nickname field.
        login();
        home = Robolectric.buildActivity(MainActivity1.class).setup();
        click(home.get(), R.id.rl_personal_center_info);
        profileScreen = Robolectric.buildActivity(PersonalInfoEditActivity.class, nextStarted(home.get())).setup();
        final Activity profile = profileScreen.get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "演示用户".equals(text(profile, R.id.edt_personal_info_edit_nickname));
            }
        });
        return profile;
    }

    /** On the forgotten-password screen with the code sent: the code, the new password twice; the screen opened then. */
    private Activity resetPassword(Activity forget, String password) throws Exception {
        // The forgotten-password screen must already have sent a code for PHONE, otherwise code()
        // fails.
        setText(forget, R.id.et_forget_verify, code(PHONE));
        click(forget, R.id.tv_forget_next);
        Activity reset = follow(forget);
        setText(reset, R.id.et_reset_password, password);
        setText(reset, R.id.et_reset_password_again, password);
        click(reset, R.id.tv_reset_password_sub);
        waitForFinish(reset);
        // The server must hold the MD5 of the new password before the screen that follows is
        // returned.
        assertEquals(Md5Util.md5(password), serverUser(PHONE).getString("password"));
        return follow(reset);
    }

    /**
     * The server record is edited under its lock. Both tests that use this step call it before
     * login(), so the login sees no pay password.
     */
    private void withoutPayPassword() {
        synchronized (server) {
            serverUser(PHONE).put("hasPayPass", 0);
            serverUser(PHONE).put("payPwd", "");
        }
    }

    /** The code the server sent to the phone, as its owner reads it. */
    private String code(String phone) {
        // smsCodes maps each phone to the last code sent to it. A null here means no code was
        // sent, and the assert stops the test right away.
        synchronized (server) {
            String code = server.state().getJSONObject("smsCodes").getString(phone);
            assertNotNull(code);
            return code;
        }
    }

    private static String wrong(String code) {
        // Any code other than 000000 becomes 000000, and 000000 itself becomes 111111. For
        // example, 482913 gives 000000, which is never equal to the real code.
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** The profile's picture sheet: 拍照 or 相册; the screen it opens. */
    private static Intent pick(Activity profile, int choice) {
        // The picture sheet is a popup, so the choice is clicked inside its content view and the
        // intent it then started is returned.
        click(profile, R.id.rl_personal_info_edit_headerimg);
        latestPopup().getContentView().findViewById(choice).performClick();
        return nextStarted(profile);
    }

    private static PopupWindow latestPopup() {
        // Robolectric's shadow application records the most recent popup window shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Bitmap png(File file, int color) throws Exception {
        // The crop output's folder may not exist yet, so it is created before writing.
        file.getParentFile().mkdirs();
        // A 300 by 300 square filled with one colour is written as PNG. The bitmap is also
        // returned so it can go back as a crop's "data" extra.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    private static void assertToast(int id) {
        // Compares against the app's own string resource, so the check does not depend on the
        // toast's wording.
        assertEquals(UIUtils.getString(id), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The check is endsWith, so a countdown such as 59 followed by the resend suffix matches
     * whatever the number is when the wait checks it.
     */
    private static void waitText(final Activity activity, final int id, final String end) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, id).endsWith(end);
            }
        });
    }
}
