/*
 * Stand-in for QQ's SDK (share and sign-in). A Qzone share goes to the QQ app
 * (com.tencent.mobileqq) for result 10104; without QQ installed it reports onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_QZONE_SHARE = 10104;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Holds nothing to release: no QQ connection is ever opened. */
    public void releaseResource() {
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed"));
            return;
        }
        activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params), REQUEST_QZONE_SHARE);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? new Bundle() : data.getExtras());
        } else {
            listener.onCancel();
        }
        return true;
    }
}
