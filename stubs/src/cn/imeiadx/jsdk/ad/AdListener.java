// Stand-in for the JT SDK (not the real SDK), for this project's build and tests.
package cn.imeiadx.jsdk.ad;

/** What the ad tells its owner. */
public abstract class AdListener {
    public abstract void onADReceive();

    public abstract void onADExposure();

    public abstract void onADClicked();

    public abstract void onNoAD(String message);
}
