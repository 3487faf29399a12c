/* Stand-in for the UMeng share SDK (not served by any registry): the share service's entry point. The stand-in
   opens no platform screens, so no activity result is ever theirs. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the activity results of the share screens.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** No share screen was opened, so there is no result to handle. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
