/*
 * Callback receiving a new integer position from whoever reports it.
 */
package app.player.callbacks;

public interface PositionListener {

    void onPositionChanged(int newPosition);
}
