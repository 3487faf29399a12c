/* Stand-in for the UMeng share SDK (not served by any registry): a sharing service, which can't be had here.
   share() hands the text on to no one and reports the share done on the chosen platform; with no platform
   chosen it reports the share cancelled. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One share: platform, text, title and link, built with chained setters.
 */
public class ShareAction {
    private SHARE_MEDIA platform;
    private String text;
    private String title;
    private String targetUrl;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Shares: the callback hears onResult for the platform, or onCancel when none was set, before
     * this returns.
     */
    public void share() {
        if (callback == null) {
            return;
        }
        // UMeng opens the platform and reports later; this stub shares nothing and reports at
        // once.
        if (platform == null) {
            callback.onCancel(null);
        } else {
            callback.onResult(platform);
        }
    }
}
