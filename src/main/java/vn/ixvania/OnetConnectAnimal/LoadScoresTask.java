/*
 * Loads the high-score list for HighScoreActivity in the background and shows it. onPreExecute, on
 * the UI thread, shows a non-cancelable progress dialog and creates a fresh scoreList;
 * doInBackground fetches the JSON and adds one ScoreEntry per person; onPostExecute closes the
 * dialog and binds the list to the ListView. Every result is written into fields of the activity
 * rather than returned through the task.
 */
package vn.ixvania.OnetConnectAnimal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class LoadScoresTask extends AsyncTask<String, String, String> {
	final HighScoreActivity activity;

	LoadScoresTask(HighScoreActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Returns null on every path; the outcome lives in activity.persons and activity.scoreList,
	 * and a null response leaves the list empty.
	 */
	protected String fetchPersons(String args[]) {
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// getting JSON string from URL
		JSONObject json = activity.jsonClient.request(
				activity.url, "GET", params);
		if (json == null) {
			return null;
		}

		// Check your log cat for JSON reponse
		Log.d("All Persons", json.toString());

		try {

			// Getting Array of persons
			Log.d("co vao day khong", "dada");
			// A missing "success" key throws JSONException, which is caught below and leaves the
			// list empty.
			int success = json.getInt("success");
			Log.d("cuccess", "" + success);
			// Only a success value of 1 reads the "persons" array; any other value shows the "no
			// scores yet" alert.
			if (success == 1) {
				Log.d("co vao day khong1", "dada");
				activity.persons = json.getJSONArray("persons");
				
				// looping through all persons
				for (int i = 0; i < activity.persons.length(); i++) {
				
					// Each entry needs "id", "name" and "score"; a malformed entry throws and ends
					// the loop, keeping the entries added before it.
					JSONObject person =
						activity.persons.getJSONObject(i);
				
					String id = person.getString("id");
					String name = person.getString("name");
					int score = person.getInt("score");

					activity.scoreList.add(new ScoreEntry(id,name,score));
				
				}
			}
			else {
				// no person found
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("THÔNG BÁO!");
				builder.setMessage("Bạn hãy lưu điểm để trở thành người đầu tiên có điểm cao nhất!");
				builder.setPositiveButton("Yes", new DismissListener(this));
				// This code runs off the UI thread, so the alert is shown through runOnUiThread.
				activity.runOnUiThread(builder::show);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void showPersons(String s) {
		activity.progressDialog.dismiss();
		activity.adapter  = new ScoreAdapter(activity, R.layout.custom, activity.scoreList);
		activity.listView.setAdapter(activity.adapter);
		super.onPostExecute(s);
	}

	protected String doInBackground(String... args) {
		return fetchPersons(args);
	}

	protected void onPostExecute(String s) {
		showPersons(s);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("Loading persons.Please wait...");
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
		activity.scoreList = new ArrayList<ScoreEntry>();
	}
}
