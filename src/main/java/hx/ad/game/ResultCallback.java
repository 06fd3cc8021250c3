/*
 * Passes a game id and its play time in seconds to a listener.
 */
package hx.ad.game;

public interface ResultCallback {
    void onResult(int gameId, int playSeconds);
}
