// Stand-in for Google Maps (play-services-maps, cannot run here): nothing to initialise here;
// returns ConnectionResult.SUCCESS as the real call does when it succeeds.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
