package hx.ad.game;

public interface ResultCallback {
    void onResult(int type, int status);
}
