/*
 * Timer job for LoginCheckTask that resets connected to false, then sets it from the shell command
 * check and logs it.
 */
package vn.ixvania.OnetConnectAnimal;

import android.util.Log;

import java.util.TimerTask;

class LoginCheckTimerTask extends TimerTask {
    final LoginCheckTask task;

    LoginCheckTimerTask(LoginCheckTask task){
        super();
        this.task = task;
    }

    @Override
    public void run() {
        task.connected = false;
        task.connected = GameBoardView.hasShellOutput("ping google.com");
        Log.d("isCon = ", task.connected + "");
    }
}
