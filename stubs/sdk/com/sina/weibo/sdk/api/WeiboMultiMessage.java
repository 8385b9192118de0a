/*
 * Stand-in for Weibo's SDK (share and sign-in): a share of text and a picture.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
