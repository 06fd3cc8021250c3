/*
 * Collects device, app and network details into a TerminalInfo. Each lookup catches its own
 * failure and falls back to "" (or version 0), so getTInfo does not throw because of a missing
 * service or permission.
 */
package com.qq.e.o.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.qq.e.o.d.m.TerminalInfo;

/**
 * 终端信息，取不到的值为空字符串
 */
public class TInfoUtil {

    /**
     * aps is left unset here; each other field comes from one helper below.
     */
    public static TerminalInfo getTInfo(Context context) {
        TerminalInfo tInfo = new TerminalInfo();
        // Both values come from Utils.getString using the stored keys as written.
        tInfo.setCh(Utils.getString(context, "YV92X2No"));
        tInfo.setCid(Utils.getString(context, "YV92X2Nw"));
        tInfo.setPkg(context.getPackageName());
        // A package that cannot be found gives version 0, which is sent as "0".
        tInfo.setApv(String.valueOf(getPackageVersionCode(context)));
        tInfo.setEi(getPhoneImei(context));
        tInfo.setSi(getIMSI(context));
        tInfo.setNt(getNetworkType(context));
        return tInfo;
    }

    public static String getAPPRealName(Context context) {
        // String.valueOf turns the app label, a CharSequence, into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    @SuppressWarnings("deprecation")
    public static String getPhoneImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null id, or any exception such as a missing phone permission, gives "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Handled the same way as the IMEI: a null value or an exception gives "".
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // With no active network, info is null and the result is "".
            return info == null ? "" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static int getPackageVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
