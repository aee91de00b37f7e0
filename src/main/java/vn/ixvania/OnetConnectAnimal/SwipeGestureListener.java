/*
 * Turns flings on the game board into compaction moves while the game is running, and clears any
 * half-made tile selection after each move.
 */
package vn.ixvania.OnetConnectAnimal;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final GameBoardView game;
    SwipeGestureListener(GameBoardView game) {
        this.game = game;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        boolean check = true;
        float x1 = e1.getX();
        float y1 = e1.getY();
        float x2 = e2.getX();
        float y2 = e2.getY();
        float ax = Math.abs(x1 - x2);
        float ay = Math.abs(y1 - y2);

        // Thresholds scale with the board: with scaleX 1.5, a leftward fling must travel over 150
        // px horizontally and drift under 100 * scaleY vertically to call compactUp.
        if (game.running == 1 && x1 > x2
                && ax > 100 * game.scaleX && ay < 100 * game.scaleY) {
            game.compactUp();
            // Setting both picks to -1 drops any tile selection made before the move.
            game.firstX = -1;
            game.firstY = -1;
            game.secondX = -1;
            game.secondY = -1;
        } else if (game.running == 1 && x1 < x2
                && ax > 100 * game.scaleX && ay < 100 * game.scaleY) {
            game.compactDown();
            game.firstX = -1;
            game.firstY = -1;
            game.secondX = -1;
            game.secondY = -1;
        } else if (game.running == 1 && y1 > y2
                && ay > 100 * game.scaleY && ax < 100 * game.scaleX) {
            game.compactLeft();
            game.firstX = -1;
            game.firstY = -1;
            game.secondX = -1;
            game.secondY = -1;
        } else if (game.running == 1 && y1 < y2
                && ay > 100 * game.scaleY && ax < 100 * game.scaleX) {
            game.compactRight();
            game.firstX = -1;
            game.firstY = -1;
            game.secondX = -1;
            game.secondY = -1;
        } else
            check = false;
        return check;
    }
}
