/*
 * Checks the app's start under Robolectric. It covers the application object Robolectric creates,
 * which screen the splash opens next from the saved settings, and the three-page intro with its
 * two buttons. TestApp's @Before resets the singletons first, so each test starts from the same
 * state.
 */
package com.galnelor.abroad;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galnelor.abroad.SQLiteTable.TB_weight;
import com.galnelor.abroad.activity.GuideViwaActivity;
import com.galnelor.abroad.activity.LoadingActivity;
import com.galnelor.abroad.activity.Login_activity;
import com.galnelor.abroad.activity.Register_activity;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.manager.ScheduleManager;
import com.galnelor.abroad.moldel.UserConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The application's start, the splash's routes, the intro. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestApp {

    /** ZeronerApplication.onCreate sets up fonts, the database, images, the band parser and schedules. */
    @Test
    public void applicationStartsItsParts() throws Exception {
        // Robolectric creates this application before the test, so its onCreate has already run.
        ZeronerApplication app = (ZeronerApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ZeronerApplication.getInstance());
        assertSame(app, ZeronerApplication.context());
        assertNotNull(ZeronerApplication.unifont);
        assertNotNull(ZeronerApplication.newWeightFont);
        assertNotNull(ScheduleManager.getInstance());
        assertEquals(true, ImageLoader.getInstance().isInited());
        // Saving and reading back a weight row shows that the LitePal database is ready.
        TB_weight weight = new TB_weight();
        weight.setWeight(61.5f);
        weight.save();
        assertEquals(61.5f, DataSupport.findFirst(TB_weight.class).getWeight(), 0.001f);
    }

    /** The splash routes a first run to the intro, a saved user to the main screen, else to login. */
    @Test
    public void splashRoutesByWhatIsSaved() throws Exception {
        // first false leads to the intro; true with user info leads to the main screen; true with
        // empty info leads to login.
        assertEquals(GuideViwaActivity.class.getName(), routeFromSplash(false, null));
        assertEquals(MainActivity.class.getName(), routeFromSplash(true, "{\"nickName\":\"Ann\"}"));
        assertEquals(Login_activity.class.getName(), routeFromSplash(true, ""));
    }

    private String routeFromSplash(boolean loggedInBefore, String userInfo) {
        UserConfig config = UserConfig.getInstance(RuntimeEnvironment.getApplication());
        // The flag the splash's choice depends on, saved with the user info before the splash is
        // built.
        config.setFirst(loggedInBefore);
        config.setUserInfo(userInfo);
        config.save(RuntimeEnvironment.getApplication());
        // Each call builds a new splash, and the route is read after two seconds of looper time.
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The first screen this splash started.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /** The intro shows its three pages; the last page's buttons open login and register. */
    @Test
    public void introOpensLoginAndRegister() throws Exception {
        assertEquals(Login_activity.class.getName(), clickOnLastIntroPage(R.id.btnGuideViwaLogin));
        assertEquals(Register_activity.class.getName(), clickOnLastIntroPage(R.id.btnGuideViwaRegister));
    }

    private String clickOnLastIntroPage(int button) {
        GuideViwaActivity intro = Robolectric.buildActivity(GuideViwaActivity.class).setup().visible().get();
        android.support.v4.view.ViewPager pager = intro.findViewById(R.id.viewpagerGuide);
        assertEquals(3, pager.getAdapter().getCount());
        // Skip moves the pager to its last page, index 2, where the two buttons are.
        intro.findViewById(R.id.btnGuideViwaSkip).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, pager.getCurrentItem());
        View view = intro.findViewById(button);
        view.performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        return next.getComponent().getClassName();
    }
}
