/*
 * Stand-in for UMeng share (com.umeng.socialize), which Maven Central does not serve: the share
 * platforms this app offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
