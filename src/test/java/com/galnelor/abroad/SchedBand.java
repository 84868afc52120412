package com.galnelor.abroad;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.abroad.activity.SearchConnectActivity;
import com.galnelor.abroad.biz.BluetoothDataParseBiz;
import com.galnelor.standin.StandInBand;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** A band bound and connected as the user does it: the search screen lists it, the user taps it. */
class SchedBand {

    static StandInBand connect() throws Exception {
        return connect(new StandInBand("I7S1", "C1:00:00:00:00:45"));
    }

    static StandInBand connect(StandInBand band) throws Exception {
        // The band driver and parser are singletons that outlive a test's application.
        for (Class<?> cls : new Class<?>[] {WristBandDevice.class, BluetoothDataParseBiz.class}) {
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        band.start();
        SearchConnectActivity search = Robolectric.buildActivity(SearchConnectActivity.class).setup().visible().get();
        ListView list = search.findViewById(R.id.dervice_manager_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        waitFor(() -> !band.written(0x29).isEmpty());
        return band;
    }

    /** The texts of a list's rows as they are laid out, each followed by '|'. */
    static String shown(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts(list.getChildAt(i), sb);
        }
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        if (view instanceof TextView && !(view instanceof Button) && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Runs the main looper until the check holds, for at most 40 s of its clock, in 50 ms steps so
     * that its clock runs not much faster than the band's writes (240 ms each, real time) and the
     * schedule queue's 8 s reply timeout holds.
     */
    static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 800 && !check.ok(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        if (!check.ok()) throw new AssertionError("timed out");
    }
}
