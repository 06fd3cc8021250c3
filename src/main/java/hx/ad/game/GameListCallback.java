/*
 * Tells a loadGameList caller whether the list is ready.
 */
package hx.ad.game;

public interface GameListCallback {
    void onSuccess();
    void onFailed();
}
