// Stand-in for the Baidu Mobile Statistics SDK's StatService, which is not served: events are
// written to the log instead of being sent.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public final class StatService {
    private static final String TAG = "StatService";

    private StatService() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + ", label " + label);
    }
}
