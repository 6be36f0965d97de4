// Stand-in for Google Mobile Ads: the advertising id, one random UUID per app install kept in
// the app's SharedPreferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import java.io.IOException;
import java.util.UUID;

public final class AdvertisingIdClient {
    private static final String PREFS = "advertising_id";
    private static final String KEY = "id";

    private AdvertisingIdClient() {}

    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).commit();
        }
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        private Info(String id) {
            this.id = id;
        }

        public String getId() { return id; }

        /**
         * Always false in this stub, whereas the real client reports the device's
         * limit-ad-tracking setting.
         */
        public boolean isLimitAdTrackingEnabled() { return false; }
    }
}
