// Replacement for LitePal's LitePalApplication: an Application that keeps the context the
// database replacement (org.litepal.crud) opens its file with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    /** Sets the context that the database is opened with. */
    public static void initialize(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
