// Stand-in for Fabric (io.fabric.sdk.android.Fabric): starts once and logs the kits it was given;
// there is no server to report to.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric singleton;

    private Fabric() {
    }

    /** Only the first call starts Fabric; later calls return the same instance. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            StringBuilder names = new StringBuilder();
            for (Kit kit : kits) {
                names.append(' ').append(kit.getClass().getSimpleName());
            }
            Log.i("Fabric", "Started in " + context.getPackageName() + " with:" + names);
        }
        return singleton;
    }
}
