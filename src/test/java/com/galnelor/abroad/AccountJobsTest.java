/*
 * Drives the app's account screens under Robolectric and checks what each step leaves on the
 * backend and in UserConfig. The steps covered are registering, profile setup, avatar upload,
 * sign-in, password reset by e-mail and by SMS, password change, phone and e-mail binding, silent
 * login and logout. Small helpers type text, click, and wait for either a started screen or a
 * toast, so each test reads as a user's steps. Most tests begin with register(), which leaves one
 * account on the backend and its uid in UserConfig. The tests then check the backend's account(),
 * received and outbox.
 */
package com.galnelor.abroad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galnelor.abroad.activity.BindingEmailActivity;
import com.galnelor.abroad.activity.FindPasswordTwoLineActivity;
import com.galnelor.abroad.activity.Forgetpassword_activity;
import com.galnelor.abroad.activity.GenderSelectActivity;
import com.galnelor.abroad.activity.LoadingActivity;
import com.galnelor.abroad.activity.Login_activity;
import com.galnelor.abroad.activity.PhoneLineFindPasswordActivity;
import com.galnelor.abroad.activity.Register_activity;
import com.galnelor.abroad.activity.ResetPassword_Activity;
import com.galnelor.abroad.biz.dwonloadBiz.DownloadService;
import com.galnelor.abroad.common.BitmapManager;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.view.TosGallery;
import com.galnelor.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import cn.smssdk.SMSSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, from the app's screens to the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends TestApp {
    /**
     * One account for most tests. The e-mail is also the key that backend.account() looks the
     * account up by, until a phone is bound.
     */
    private static final String EMAIL = "ann@example.com", PASSWORD = "secret1", PHONE = "13800138000";

    /**
     * Runs before each test. backend() and the backend field come from the base class, and every
     * test reads the server through that field.
     */
    @Before
    public void setUp() throws Exception {
        backend();
    }

    /**
     * Screens are compared by class name, because the started intents are checked before any
     * activity is built from them.
     */
    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Sets the text directly, with no key events; the screens read it when a button is clicked.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks, then waits for the next screen the app starts (returned) or for a toast (null). */
    private static Intent click(Activity screen, int id) throws Exception {
        // Clearing the last toast first means an old toast from an earlier step cannot end the
        // wait below.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        // Uses a one-element array because a lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept here rather
        // than polled a second time.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null || toast() != null);
        // Null means a toast ended the wait rather than a new screen.
        return next[0];
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Changes one field, clicks, requires that no screen opened, and returns the toast. The other
     * fields keep what earlier calls typed, so a test can vary one input at a time.
     */
    private String toastAfter(Activity screen, int field, String value, int button) throws Exception {
        type(screen, field, value);
        assertNull(click(screen, button));
        return toast();
    }

    private String text(int id) {
        return app.getString(id);
    }

    /**
     * Opens a fresh register screen each call and types the password into R.id.nickName. On
     * success it returns the next screen's intent; after an error toast it returns null.
     */
    private Intent register(String email, String password) throws Exception {
        Activity register = open(Register_activity.class);
        type(register, R.id.register_name, email);
        type(register, R.id.nickName, password);
        return click(register, R.id.to_register);
    }

    /** Registers, picks female and returns the profile screen that opens. */
    private Activity profileScreen() throws Exception {
        // register() returns null when it ends on a toast, so this line needs a successful
        // registration.
        Activity gender = open(register(EMAIL, PASSWORD));
        gender.findViewById(R.id.btnFrogFemale).performClick();
        // Choosing female starts the profile screen at once, so no wait is needed here.
        return open(shadowOf(gender).getNextStartedActivity());
    }

    private void saveProfile(Activity setup) throws Exception {
        type(setup, R.id.nickname, "Ann");
        // Saving the profile is expected to lead to sign-in; profileSetupIsSaved checks what
        // reached the backend.
        assertEquals(Login_activity.class.getName(), name(click(setup, R.id.initial_steup_ok)));
    }

    /** Picks and crops a red photo on the profile screen; returns the screen once the backend kept it. */
    private Activity uploadAvatar() throws Exception {
        Activity setup = profileScreen();
        setup.findViewById(R.id.initial_setup_head).performClick();
        // The head click shows a dialog, and its album choice starts the picker checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.head_photoalum).performClick();
        Intent pick = shadowOf(setup).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the picker with a content URI. The screen then starts a crop step, which is
        // answered next with a 150 by 150 red bitmap in the data extra.
        shadowOf(setup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(setup).receiveResult(shadowOf(setup).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The upload ends after the clicks return, so both sides are polled: the backend's profile
        // gains an icon and the app saves the photo URL.
        waitFor(() -> ann().profile.has("icon") && UserConfig.getInstance(app).getPhotoURL() != null);
        return setup;
    }

    private Intent login(String user, String password) throws Exception {
        Activity login = open(Login_activity.class);
        type(login, R.id.edit_login_email, user);
        type(login, R.id.edit_login_password, password);
        return click(login, R.id.login_login);
    }

    /** Opens the bind screen by its intent (Type 1 e-mail, else phone), binds text; returns its result. */
    private Intent bind(int type, String text) throws Exception {
        // The content extra no_binding is what the screen hands back when the user leaves with the
        // back button, as changeAndBindRejectWrongInput checks.
        Activity screen = open(new Intent(app, BindingEmailActivity.class).putExtra("Type", type).putExtra("content", text(R.string.no_binding)));
        // Type 1 types into the e-mail field, and any other type into the phone field. The result
        // stays null when the bind only shows an error toast.
        toastAfter(screen, type == 1 ? R.id.binding_email_edittext : R.id.binding_phone_edittext, text, R.id.binding_button);
        return shadowOf(screen).getResultIntent();
    }

    private Activity main() throws Exception {
        return open(MainActivity.class);
    }

    private BackendServer.Account ann() {
        return backend.account(EMAIL);
    }

    /** The splash takes the backend's addresses from /ip.json, and its ad image is downloaded. */
    @Test
    public void splashFetchesAddressListAndAd() throws Exception {
        // A placeholder address; the wait below ends only once the splash has replaced it with the
        // list from /ip.json.
        Constants.COMMON_URL = "http://127.0.0.1:1/none";
        File ad = new File(System.getProperty("backend.ad", "ad.jpg"));
        // Five bytes beginning with the JPEG start marker, written where the backend.ad property
        // points (or ad.jpg), so the downloaded size can be checked exactly.
        Files.write(ad.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        try {
            open(LoadingActivity.class);
            waitFor(() -> Constants.COMMON_URL.equals(backend.base() + "api"));
            assertEquals(backend.base() + "photo/", Constants.PHONTO_URL);
            assertEquals(backend.base() + "api", UserConfig.getInstance(app).getCommonUrl());
            // The splash only requests the download; Robolectric records started services without
            // running them, so the service is started by hand below.
            Intent download = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), name(download));
            Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
            File saved = new File(Environment.getExternalStorageDirectory(), "Zeroner/ads.jpg");
            // A five-byte file means the whole ad arrived.
            waitFor(() -> saved.length() == 5);
        } finally {
            // Deleted even when the test fails.
            ad.delete();
        }
    }

    /** Logging in with the registered e-mail opens the main screen and fetches the profile. */
    @Test
    public void loginOpensMainAndFetchesProfile() throws Exception {
        register(EMAIL, PASSWORD);
        // Zeroed so the assertion below shows that login, not register, set the uid.
        UserConfig.getInstance(app).setNewUID(0);
        assertEquals(MainActivity.class.getName(), name(login(EMAIL, PASSWORD)));
        assertEquals(ann().uid, UserConfig.getInstance(app).getNewUID());
        // The profile request follows the main screen's start, so it is waited for rather than
        // checked at once.
        waitFor(() -> backend.received.contains("getProfile"));
    }

    /** Registering an e-mail creates the account and opens the gender choice. */
    @Test
    public void registerCreatesAccount() throws Exception {
        assertEquals(GenderSelectActivity.class.getName(), name(register(EMAIL, PASSWORD)));
        assertEquals(PASSWORD, ann().password);
        assertEquals(ann().uid, UserConfig.getInstance(app).getNewUID());
    }

    /** Gender, nickname, height (dialog), weight, birthday and work type (dialog) after registering. */
    @Test
    public void profileSetupIsSaved() throws Exception {
        Activity setup = profileScreen();
        setup.findViewById(R.id.settings_height).performClick();
        // Confirms the height dialog without changes, so its default of 170 reaches the saved
        // profile.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        setup.findViewById(R.id.settings_work).performClick();
        // This click overload takes the dialog's view and a button label, and presses the dialog's
        // OK.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(R.string.ok));
        assertEquals(1, UserConfig.getInstance(app).getWorkType());
        saveProfile(setup);
        // Compared as exact JSON, so field order, the decimal forms and the default birthday
        // 1990-01-01 all matter.
        assertEquals("{\"nickname\":\"Ann\",\"height\":\"170.0\",\"weight\":\"60.0\",\"birthday\":\"1990-01-01\",\"gender\":\"female\"}",
                ann().profile.toString());
    }

    /** The height and weight pickers hold one wheel with each value once; in feet the height starts at 5.60Ft (170 cm). */
    @Test
    public void profilePickersListEachValueOnce() throws Exception {
        Activity setup = profileScreen();
        // English units are set after the screen opens; the dialogs built below must still read
        // the setting.
        UserConfig.getInstance(app).setEnglishUnit(true);
        setup.findViewById(R.id.settings_height).performClick();
        ViewGroup height = ShadowDialog.getLatestDialog().findViewById(R.id.anything_pecker);
        TosGallery feet = height.findViewById(R.id.picker_one);
        // One child per picker means a single wheel. The exact counts, 92 heights and 406 weights,
        // fail if any value is listed twice.
        assertEquals(1, height.getChildCount());
        assertEquals(92, feet.getAdapter().getCount());
        assertEquals(53, feet.getSelectedItemPosition());
        setup.findViewById(R.id.settings_weight).performClick();
        ViewGroup weight = ShadowDialog.getLatestDialog().findViewById(R.id.anything_pecker);
        assertEquals(1, weight.getChildCount());
        assertEquals(406, ((TosGallery) weight.findViewById(R.id.picker_two)).getAdapter().getCount());
    }

    /** A photo picked and cropped on the profile screen is uploaded and served back. */
    @Test
    public void avatarIsUploaded() throws Exception {
        uploadAvatar();
        String url = UserConfig.getInstance(app).getPhotoURL();
        // The saved URL is PHONTO_URL followed by the icon name that the backend stored.
        assertEquals(Constants.PHONTO_URL + ann().profile.get("icon").getAsString(), url);
        Bitmap served = BitmapManager.getImage(url);
        assertEquals(150, served.getWidth());
        // The image served back keeps its 150-pixel width, and its centre pixel is checked against
        // colour tolerances rather than an exact value.
        assertTrue(Color.red(served.getPixel(75, 75)) > 240 && Color.blue(served.getPixel(75, 75)) < 16);
    }

    /** From sign-in, the e-mail reset asks the backend to mail a reset and returns to sign-in. */
    @Test
    public void passwordResetByEmail() throws Exception {
        register(EMAIL, PASSWORD);
        Activity login = open(Login_activity.class);
        // Each click returns the started intent, and open() builds the next screen from it.
        Activity twoLines = open(click(login, R.id.login_to_forgetpassword));
        assertEquals(FindPasswordTwoLineActivity.class, twoLines.getClass());
        Activity forget = open(click(twoLines, R.id.email_find));
        assertEquals(Forgetpassword_activity.class, forget.getClass());
        type(forget, R.id.user_name, EMAIL);
        assertEquals(Login_activity.class.getName(), name(click(forget, R.id.send_password)));
        // The outbox holds exactly one address, the one a reset mail went to.
        assertEquals(Collections.singletonList(EMAIL), backend.outbox);
    }

    /** A bound phone gets an SMS code; once it is checked, the new password is set for that number, not for one typed afterwards. */
    @Test
    public void passwordResetBySms() throws Exception {
        // A second account, bound to another number, lets the test catch a reset that follows the
        // number typed later.
        register("bob@example.com", "bobpass");
        bind(2, "13900139000");
        register(EMAIL, PASSWORD);
        bind(2, PHONE);
        Activity reset = open(PhoneLineFindPasswordActivity.class);
        type(reset, R.id.register_name_phone, PHONE);
        reset.findViewById(R.id.phone_nianzheng_password).performClick();
        // SMSSDK.getLastCode() gives the code that the request step sent, so it can be typed back.
        type(reset, R.id.phone_code_et_text, SMSSDK.getLastCode());
        reset.findViewById(R.id.phone_code_commit).performClick();
        // Runs the posted messages so the new-password form can appear.
        ShadowLooper.idleMainLooper();
        assertTrue(reset.findViewById(R.id.newpassword_commit).isShown());
        // Changing the number after the code check must not move the reset to that number; both
        // accounts' passwords are checked below.
        type(reset, R.id.register_name_phone, "13900139000");
        assertEquals(text(R.string.success), toastAfter(reset, R.id.new_password, "newpass2", R.id.newpassword_commit));
        assertEquals("bobpass", backend.account("13900139000").password);
        assertEquals("newpass2", backend.account(PHONE).password);
        // Signing in with the new password proves the backend accepts it, not only stores it.
        assertEquals(MainActivity.class.getName(), name(login(PHONE, "newpass2")));
    }

    /** The change-password screen sets the new password on the backend and keeps it. */
    @Test
    public void passwordChange() throws Exception {
        // Registers and completes the profile before the password is changed.
        saveProfile(profileScreen());
        Activity change = open(ResetPassword_Activity.class);
        type(change, R.id.old_pass, PASSWORD);
        type(change, R.id.new_password, "secret2");
        assertEquals(text(R.string.reset_loading_success), toastAfter(change, R.id.new_password_again, "secret2", R.id.to_resetpassword));
        // Success closes the screen as well as showing the toast.
        assertTrue(change.isFinishing());
        assertEquals("secret2", ann().password);
        assertEquals("secret2", UserConfig.getInstance(app).getPassword());
    }

    /** Binding a phone and an e-mail to the account. */
    @Test
    public void bindPhoneAndEmail() throws Exception {
        register(EMAIL, PASSWORD);
        Intent result = bind(2, PHONE);
        assertEquals(text(R.string.binding_success), toast());
        // The bind screen returns the bound number in bindingcontent for the screen that opened
        // it.
        assertEquals(PHONE, result.getStringExtra("bindingcontent"));
        assertEquals(PHONE, ann().phone);
        assertEquals(PHONE, UserConfig.getInstance(app).getPhone());
        bind(1, "ann@example.org");
        // After the phone bind, the backend looks the account up by phone number.
        assertEquals("ann@example.org", backend.account(PHONE).email);
        assertEquals("ann@example.org", UserConfig.getInstance(app).getEmail());
    }

    /** The main screen logs in again with the saved account. */
    @Test
    public void mainLogsInSilently() throws Exception {
        register(EMAIL, PASSWORD);
        // first is saved as false, so its turning true in the wait below marks that the main
        // screen's silent login has finished.
        UserConfig.getInstance(app).setFirst(false);
        UserConfig.getInstance(app).save(app);
        main();
        waitFor(() -> UserConfig.getInstance(app).isFirst());
        assertTrue(backend.received.contains("login"));
    }

    /** On a fresh install, logging in downloads the own profile and avatar. */
    @Test
    public void profileAndAvatarDownloadOnFreshInstall() throws Exception {
        saveProfile(uploadAvatar());
        // Clearing the store and dropping the singleton makes the next getInstance read an empty
        // store, as on a fresh install.
        UserConfig.getInstance(app).clear(app);
        UserConfig.setInstance(null);
        login(EMAIL, PASSWORD);
        waitFor(() -> UserConfig.getInstance(app).getBitmap() != null);
        assertTrue(UserConfig.getInstance(app).getUserInfo().contains("\"Ann\""));
        assertEquals("female", UserConfig.getInstance(app).getGender());
        // The avatar is kept as a string and must decode back to the 150-pixel image.
        assertEquals(150, Util.stringtoBitmap(UserConfig.getInstance(app).getBitmap()).getWidth());
    }

    /** The main screen reports the phone's model. */
    @Test
    public void mainReportsPhoneModel() throws Exception {
        register(EMAIL, PASSWORD);
        main();
        // Only equality with what the backend recorded is checked, whatever model the test
        // environment reports.
        waitFor(() -> Build.MODEL.equals(ann().phoneModel));
    }

    /** Logging out from the Me tab clears the account and opens sign-in. */
    @Test
    public void logoutOpensSignIn() throws Exception {
        register(EMAIL, PASSWORD);
        Activity main = main();
        main.findViewById(R.id.buttom_my).performClick();
        // Idled so the Me tab is shown and its exit button is laid out before the click.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.my_exit_btn).performClick();
        assertEquals(Login_activity.class.getName(), name(shadowOf(main).getNextStartedActivity()));
        assertTrue(main.isFinishing());
        // Dropping the singleton makes the checks read what logout saved, not the cached object.
        UserConfig.setInstance(null);
        assertTrue(TextUtils.isEmpty(UserConfig.getInstance(app).getUserName()));
        assertTrue(TextUtils.isEmpty(UserConfig.getInstance(app).getPassword()));
    }

    /** Without a saved account: the main screen opens sign-in and logs nobody in. */
    @Test
    public void mainWithoutAccountOpensSignIn() throws Exception {
        Activity main = main();
        ShadowLooper.idleMainLooper();
        assertEquals(Login_activity.class.getName(), name(shadowOf(main).getNextStartedActivity()));
        assertTrue(main.isFinishing());
        // With no saved account, no login request may reach the backend.
        assertFalse(backend.received.contains("login"));
    }

    /** Sign-in: empty or malformed user name, empty password, wrong password, unknown account. */
    @Test
    public void loginRejectsBadInputAndWrongPassword() throws Exception {
        register(EMAIL, PASSWORD);
        Activity login = open(Login_activity.class);
        // Each step keeps the fields from the one before: no name, a malformed name, no password,
        // a wrong password, then an unknown e-mail.
        assertEquals(text(R.string.empty_username), toastAfter(login, R.id.edit_login_email, "", R.id.login_login));
        assertEquals(text(R.string.email_error), toastAfter(login, R.id.edit_login_email, "ann", R.id.login_login));
        assertEquals(text(R.string.empty_password), toastAfter(login, R.id.edit_login_email, EMAIL, R.id.login_login));
        assertEquals(text(R.string.message_login_error), toastAfter(login, R.id.edit_login_password, "wrong1", R.id.login_login));
        assertEquals(text(R.string.message_login_error), toastAfter(login, R.id.edit_login_email, "bob@example.com", R.id.login_login));
        // Only the last two steps reach the backend; the first three are rejected before any
        // request.
        assertEquals(2, Collections.frequency(backend.received, "login"));
    }

    /** Register: an empty e-mail, an existing e-mail and a short password. */
    @Test
    public void registerRejectsExistingEmailAndShortPassword() throws Exception {
        register(EMAIL, PASSWORD);
        Activity register = open(Register_activity.class);
        // The valid password stays while the e-mail varies. The last step pairs the existing
        // e-mail with "abc", so the length error must come before the existence check.
        type(register, R.id.nickName, "other12");
        assertEquals(text(R.string.empty_username), toastAfter(register, R.id.register_name, "", R.id.to_register));
        assertEquals(text(R.string.activity_user_exist), toastAfter(register, R.id.register_name, EMAIL, R.id.to_register));
        assertEquals(text(R.string.email_password_length), toastAfter(register, R.id.nickName, "abc", R.id.to_register));
        assertEquals(PASSWORD, ann().password);
    }

    /** Reset: an unknown e-mail, a wrong SMS code (the form stays hidden), an unknown phone. */
    @Test
    public void resetRejectsUnknownAccountsAndWrongCode() throws Exception {
        Activity forget = open(Forgetpassword_activity.class);
        assertEquals(text(R.string.activity_user_not_exist), toastAfter(forget, R.id.user_name, "bob@example.com", R.id.send_password));
        Activity reset = open(PhoneLineFindPasswordActivity.class);
        type(reset, R.id.register_name_phone, PHONE);
        reset.findViewById(R.id.phone_nianzheng_password).performClick();
        // Chooses a code that differs from the one sent, whatever that code is.
        type(reset, R.id.phone_code_et_text, SMSSDK.getLastCode().equals("0000") ? "0001" : "0000");
        reset.findViewById(R.id.phone_code_commit).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(reset.findViewById(R.id.newpassword_commit).isShown());
        type(reset, R.id.phone_code_et_text, SMSSDK.getLastCode());
        reset.findViewById(R.id.phone_code_commit).performClick();
        ShadowLooper.idleMainLooper();
        // The code is right, but in this test no account has this phone, so setting the password
        // fails.
        assertEquals(text(R.string.set_newpassword_noexists), toastAfter(reset, R.id.new_password, "newpass2", R.id.newpassword_commit));
    }

    /** Change password with a wrong old one or unequal new ones; bind an empty or a taken e-mail. */
    @Test
    public void changeAndBindRejectWrongInput() throws Exception {
        register("bob@example.com", "bobpass");
        saveProfile(profileScreen());
        Activity change = open(ResetPassword_Activity.class);
        type(change, R.id.new_password, "secret2");
        type(change, R.id.new_password_again, "secret3");
        // With unequal new passwords typed, a wrong old password is reported first; with the right
        // old one, the mismatch is reported.
        assertEquals(text(R.string.person_oldpassword_error), toastAfter(change, R.id.old_pass, "wrong1", R.id.to_resetpassword));
        assertEquals(text(R.string.person_oldpassword_ng), toastAfter(change, R.id.old_pass, PASSWORD, R.id.to_resetpassword));
        assertEquals(PASSWORD, ann().password);
        Activity taken = open(new Intent(app, BindingEmailActivity.class).putExtra("Type", 1).putExtra("content", text(R.string.no_binding)));
        assertEquals(text(R.string.email_already_binding), toastAfter(taken, R.id.binding_email_edittext, "bob@example.com", R.id.binding_button));
        // A rejected bind sets no result yet.
        assertNull(shadowOf(taken).getResultIntent());
        taken.findViewById(R.id.button_back_menu).performClick();
        // Backing out returns the content the screen was opened with.
        assertEquals(text(R.string.no_binding), shadowOf(taken).getResultIntent().getStringExtra("bindingcontent"));
        bind(1, "");
        assertEquals(text(R.string.binding_email_null), toast());
        // No failed step changed the account's e-mail.
        assertEquals(EMAIL, ann().email);
    }
}
