/*
 * Checks for a network connection before opening the login screen with the current score.
 * onPreExecute shows a non-cancelable progress dialog, doInBackground runs checkNetwork on a
 * worker thread where LoginCheckTimerTask sets the shared connected flag, and onPostExecute
 * dismisses the dialog and then opens LoginActivity or shows a toast.
 */
package vn.ixvania.OnetConnectAnimal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

import java.util.Timer;

class LoginCheckTask extends AsyncTask<String, String, String> {
    final GameBoardView game;
    ProgressDialog progressDialog;
    boolean connected = false;

    LoginCheckTask(GameBoardView game) {
        super();
        this.game = game;
    }

    protected String checkNetwork(String... args){
        Timer timer = new Timer();
        LoginCheckTimerTask task = new LoginCheckTimerTask(this);
        // The check starts after 1000 ms and the 3000 ms sleep leaves it about 2000 ms to finish
        // before connected is read.
        timer.schedule(task, 1000);
        //Give the timer task time to finish the network check
        SystemClock.sleep(3000);
        timer.cancel();
        return null;
    }

    protected void onNetworkChecked(String s){
        super.onPostExecute(s);
        progressDialog.dismiss();
        if(connected == true) {
            Intent intent = new Intent(game.getContext(), LoginActivity.class);
            // The game score reaches LoginActivity as the "score" extra, read when the intent is
            // handled.
            intent.putExtra("score", game.getScore());
            game.getContext().startActivity(intent);
        } else {
            Toast.makeText(game.getContext(),"No connect network.Please connect to network any!",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        return checkNetwork(strings);
    }

    @Override
    protected void onPostExecute(String result) {
        onNetworkChecked(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(game.getContext());
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Cheking network.Please wait...");
        progressDialog.show();
    }
}
