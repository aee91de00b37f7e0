/*
 * Screen that lists high scores. onCreate starts a LoadScoresTask, which stores progressDialog,
 * scoreList and persons on this activity and finally binds a ScoreAdapter to listView.
 */
package vn.ixvania.OnetConnectAnimal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;

public class HighScoreActivity extends Activity {
	
	ProgressDialog progressDialog;
	ScoreAdapter adapter;
	ArrayList<ScoreEntry> scoreList;
	ListView listView;
    String url = "http://scores.example/pikachu2048/get_all_persons.php";
    
    HttpJsonClient jsonClient = new HttpJsonClient();
 
    //json array containing persons
    JSONArray persons = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_high_score);
		
		listView = findViewById(R.id.listHighScore);
		new LoadScoresTask(this).execute(new String[0]);
		// execute() runs onPreExecute on this thread before returning, so scoreList already exists
		// here, but the background fetch may not yet have added any entries.
		Log.d("arr", "" + scoreList.size());
	}
}
