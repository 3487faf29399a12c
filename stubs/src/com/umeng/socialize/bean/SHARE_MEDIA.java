/* Stand-in for the UMeng share SDK (not served by any registry): the platforms a share can go to. */
package com.umeng.socialize.bean;

/**
 * Share platforms.
 */
public enum SHARE_MEDIA {
    /**
     * UMeng's SHARE_MEDIA lists many more platforms; this stub has only these three.
     */
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE
}
