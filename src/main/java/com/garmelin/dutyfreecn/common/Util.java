/*
 * Static helpers used across the app, with no state of their own: network, device and telephony
 * checks, reading and comparing the app version, login state from the application's my-page data,
 * and the server-domain cookie string. The image helpers form a path. getImageRealPath turns a uri
 * into a file path, getPhotoScale picks a sample size for that file, and getScaledPhoto decodes at
 * that size into JPEG bytes. GetExifOrientation reads the rotation stored with the file.
 */
package com.garmelin.dutyfreecn.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;

import com.garmelin.dutyfreecn.DfsApplication;
import com.garmelin.dutyfreecn.data.ResMyPage;
import com.garmelin.dutyfreecn.network.HttpUrl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 공통 유틸
 */
public class Util {

    /**
     * Longest side, in pixels, of an image sent by the upload APIs.
     */
    public static final int MAX_UPLOAD_IMAGE_SIZE = 1280;

    /**
     * Holds only static helpers, so no instance is ever made.
     */
    private Util() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts the same as having no active network, so the
        // result is false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getCurrentDate() {
        // A new formatter is made on each call because SimpleDateFormat is not safe to share
        // across threads. The day follows the device's default time zone.
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date());
    }

    public static boolean isEmulator() {
        // True as soon as any one of these build strings matches a pattern used by emulator
        // images.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk");
    }

    /**
     * The installed versionName, "" when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks only for the basic package info, which already holds versionName.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares two dotted versions part by part as numbers, so 1.10 is above 1.9. A part counts by
     * its leading digits; a missing part, or one without them, counts as 0. Negative, zero or
     * positive, as compareTo.
     */
    public static int compareVersion(String a, String b) {
        // Example: for "1.10" against "1.9", part 0 gives 1 and 1, which are equal, and part 1
        // gives 10 against 9, so the result is positive. For "1" against "1.0", the missing part
        // counts as 0, so the result is 0.
        String[] partsA = a.split("\\."), partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int diff = Long.compare(versionPart(partsA, i), versionPart(partsB, i));
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        // The pattern keeps at most 18 leading digits, which always fits in a long, so parseLong
        // cannot overflow. Example: "0b" gives "0", "beta" gives "", and a 20-digit part is cut to
        // its first 18.
        String digits = i < parts.length ? parts[i].replaceAll("^(\\d{0,18}).*$", "$1") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public static String getAppScheme(Context context) {
        // Removing "://" leaves just the scheme name from the constant.
        return Constants.SCHEME_TYPE_DFS.replace("://", "");
    }

    public static Drawable getDrawable(Context context, int id) {
        // ContextCompat chooses the lookup call that fits the running platform level.
        return ContextCompat.getDrawable(context, id);
    }

    public static boolean isAboveMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean canPhoneCall(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Both telephony hardware and a ready SIM are needed. A missing telephony service gives
        // false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                && tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Logged in while the my-page data names a member; the page bridge sets and clears that id.
     */
    public static boolean isLogin() {
        // A null my-page result counts as logged out.
        ResMyPage res = DfsApplication.get().getDfsData().getResMyPage();
        return res != null && res.existMemberInfo();
    }

    public static String getCookies() {
        // Only cookies for HttpUrl.SERVER_DOMAIN are read. CookieManager gives null when there are
        // none, and that is turned into "" so callers can use the result without a null check.
        String cookies = CookieManager.getInstance().getCookie(HttpUrl.SERVER_DOMAIN);
        return cookies == null ? "" : cookies;
    }

    /**
     * A file: uri gives its path, a content: uri the file in its DATA column, anything else "".
     */
    public static String getImageRealPath(Context context, Uri uri) {
        // A file uri needs no content resolver, so the scheme is checked first.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = "";
        // Only the DATA column is asked for, so column index 0 below is that column.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            // The cursor is closed whatever it held. An empty result or a null column leaves path
            // as "".
            cursor.close();
        }
        return path;
    }

    public static int GetExifOrientation(String filePath) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL. Normal, flipped and unknown values all
            // fall through the switch to 0 degrees.
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            // An unreadable file is logged and treated as unrotated.
            Logger.e("exif", e);
        }
        return 0;
    }

    /**
     * The power-of-two sample size that brings the longer side within MAX_UPLOAD_IMAGE_SIZE.
     */
    public static int getPhotoScale(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header dimensions are read, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int scale = 1;
        // Example: for 4000x3000, 4000/1 and 4000/2=2000 are both above 1280, then 4000/4=1000 is
        // not, so the result is 4. A longer side of 1280 or less gives 1. If the bounds come back
        // zero or negative, the loop never runs and 1 is returned.
        while (longer / scale > MAX_UPLOAD_IMAGE_SIZE) {
            scale *= 2;
        }
        return scale;
    }

    public static ByteArrayOutputStream getScaledPhoto(String filePath, int scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each side is decoded at 1/scale of its size, so 4 turns 4000x3000 into 1000x750. The
        // decoder works in powers of two, and getPhotoScale always gives one.
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Encoded as JPEG at quality 90. Only the compressed bytes are kept, so the bitmap is
        // recycled at once to free its pixels.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        bitmap.recycle();
        return bos;
    }

    public static String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Returns the text after the last dot: "photo.jpg" gives "jpg" and "a.tar.gz" gives "gz".
        // A name without a dot gives "", and so does a name ending in a dot.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static int dp2pixel(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel instead of truncating. Example: 3dp at density
        // 1.5 is 4.5, plus 0.5 is 5.0, giving 5 where truncation alone would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
