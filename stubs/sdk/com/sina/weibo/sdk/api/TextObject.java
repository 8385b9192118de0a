/*
 * Stand-in for Weibo's SDK (share and sign-in): the text of a share.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
