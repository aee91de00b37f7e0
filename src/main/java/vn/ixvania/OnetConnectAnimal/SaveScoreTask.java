package vn.ixvania.OnetConnectAnimal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the stored user id and name with the activity's score to the create URL, showing a
 * blocking progress dialog meanwhile.
 */
class SaveScoreTask extends AsyncTask<String, String, Integer> {

    final LoginActivity activity;
    SaveScoreTask(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the worker thread and never reads args. Returns the reply's "success" value, or 0
     * when there is no reply or that field is missing or not an integer.
     */
    protected Integer saveScore(String... args){
        int success = 0;
        //Get userid and user name
        SharedPreferences prefs = activity.getSharedPreferences("my_data", Context.MODE_PRIVATE);
        // Missing preferences fall back to empty strings, and those are still sent.
        String id = prefs.getString("userid", "");
        String name = prefs.getString("username", "");
        //Get user score
        int score = activity.score;
        //Building Parameter
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("score", score + ""));

        JSONObject json = activity.jsonClient.request(activity.createUrl, "POST", params);
        // check log cat fro response
        Log.d("Create Response", "" + json);

        // check for success tag
        try {
            success = json.getInt("success");
        } catch (Exception e){
        }
        return success;
    }

    protected void onSaveComplete(Integer success) {
        super.onPostExecute(success);
        // dismiss the dialog once done
        activity.progressDialog.dismiss();
    }

    @Override
    protected Integer doInBackground(String... strings) {
        return saveScore(strings);
    }

    @Override
    protected void onPostExecute(Integer success) {
        onSaveComplete(success);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Kept on the activity so the completion callback can dismiss it; it cannot be cancelled,
        // so the user waits for the request.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Saving score.Please waiting...");
        activity.progressDialog.setIndeterminate(false);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }
}
