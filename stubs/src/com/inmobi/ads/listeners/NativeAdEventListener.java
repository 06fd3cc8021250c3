// Stand-in for the InMobi SDK (not the real SDK), for this project's build and tests.
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

/** What a native ad tells its owner. */
public abstract class NativeAdEventListener {
    public abstract void onAdLoadSucceeded(InMobiNative ad);

    public abstract void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

    public abstract void onAdReceived(InMobiNative ad);

    public abstract void onAdImpressed(InMobiNative ad);

    public abstract void onAdClicked(InMobiNative ad);

    public abstract void onAdStatusChanged(InMobiNative ad);

    public abstract void onAdFullScreenWillDisplay(InMobiNative ad);

    public abstract void onAdFullScreenDisplayed(InMobiNative ad);

    public abstract void onAdFullScreenDismissed(InMobiNative ad);

    public abstract void onUserWillLeaveApplication(InMobiNative ad);
}
