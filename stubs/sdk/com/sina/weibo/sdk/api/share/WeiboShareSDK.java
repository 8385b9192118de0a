/*
 * Stand-in for Weibo's SDK (share and sign-in). Support is answered from whether the Weibo app
 * (com.sina.weibo) is installed; a share hands its text to that app. A result that Weibo would
 * put in an intent's extras (weibo_resp_errcode, weibo_resp_errmsg) reaches the handler through
 * handleWeiboResponse.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class WeiboShareSDK {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    /**
     * appKey is ignored in this stub, unlike the Weibo SDK, which keeps it to identify the app to
     * Weibo.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareApi(context.getApplicationContext());
    }

    private static class WeiboShareApi implements IWeiboShareAPI {
        private final Context context;

        WeiboShareApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp() {
            return isWeiboAppSupportAPI();
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra("weibo_resp_errcode")) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra("weibo_resp_errcode", 0);
            response.errMsg = intent.getStringExtra("weibo_resp_errmsg");
            handler.onResponse(response);
            return true;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return getWeiboAppSupportAPI() > 0;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return -1;
            }
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            // Only the text reaches Weibo here, as a plain ACTION_SEND; the Weibo SDK also passes
            // the image object.
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE).setType("text/plain");
            if (request.multiMessage != null && request.multiMessage.textObject != null) {
                intent.putExtra(Intent.EXTRA_TEXT, request.multiMessage.textObject.text);
            }
            activity.startActivity(intent);
            return true;
        }
    }
}
