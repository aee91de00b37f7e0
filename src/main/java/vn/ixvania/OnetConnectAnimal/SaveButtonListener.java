/*
 * Click handler for the save button. It runs a SaveScoreTask, waits for its Integer result, shows
 * a toast for codes 1 to 4 and then closes the screen.
 */
package vn.ixvania.OnetConnectAnimal;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.concurrent.ExecutionException;

class SaveButtonListener implements android.view.View.OnClickListener {
	final LoginActivity activity;

	SaveButtonListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Integer success = 0;

		try {
			
			// get() blocks the UI thread until the task finishes; if waiting fails, success stays
			// 0, no branch matches and the screen stays open.
			success = new SaveScoreTask(activity).execute(new String[0]).get();
		}catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		Log.d("success", "" + success);
		// From the toasts: 1 means saved, 2 means not in the top 10, 3 means updated, and 4 means
		// a higher old score was kept; each of these closes the screen.
		if(success == 1 )
		{
			Toast.makeText(activity, "Your score is saved successfully!", Toast.LENGTH_LONG).show();
			activity.finish();
		}
		
		if(success == 2)
		{
			Toast.makeText(activity, "Your score haven't take top 10. Fighting!", Toast.LENGTH_LONG).show();
			activity.finish();
		}
		if(success == 3) {
			Toast.makeText(activity, "Your score updated", Toast.LENGTH_LONG).show();
			activity.finish();
		}
		if(success == 4) {
			Toast.makeText(activity, "Old your score is taller than it's now", Toast.LENGTH_LONG).show();
			activity.finish();
		}
	}
}
