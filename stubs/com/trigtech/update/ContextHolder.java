// Stand-in for the trigtech update library's ContextHolder, which is not served: keeps the
// application context that the app sets at start.
package com.trigtech.update;

import android.content.Context;

public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void setContext(Context c) {
        Context app = c != null ? c.getApplicationContext() : null;
        context = app != null ? app : c;
    }

    public static Context getContext() {
        return context;
    }
}
