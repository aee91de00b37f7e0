/*
 * Dialog button handler that resumes play by setting the game's running flag to 1 on any button.
 */
package vn.ixvania.OnetConnectAnimal;

import android.content.DialogInterface;

class ContinueDialogListener implements DialogInterface.OnClickListener {
    final GameBoardView game;
    ContinueDialogListener(GameBoardView game) {
        this.game = game;
    }

    public void onClick(DialogInterface dialog, int which) {
        game.running = 1;
    }
}
