/*
 * Click handler that updates a saved score only when a Facebook profile is cached on the device.
 * With a profile it runs UpdateScoreTask, waits for its code, shows a toast for codes 1 to 3 and
 * then finishes the activity. Without one it shows an alert asking the user to log in and keeps
 * the screen open.
 */
package vn.ixvania.OnetConnectAnimal;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import java.util.concurrent.ExecutionException;

class SaveScoreClickListener implements android.view.View.OnClickListener {
	final LoginActivity activity;

	SaveScoreClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Reads the Facebook SDK's token-manager preferences file to look up the cached profile
		// entry.
		SharedPreferences prefs = activity.getSharedPreferences(
                "com.facebook.AccessTokenManager.SharedPreferences",
                Context.MODE_PRIVATE);
		String cachedProfile = prefs.getString(
                "com.facebook.ProfileManager.CachedProfile", "");
		
		if(cachedProfile != "" )
		{
			Integer success = 0;

			try {
				
				// get() blocks until the task ends; on interruption or task failure success stays
				// 0, so no toast appears but the screen still closes.
				success = new UpdateScoreTask(activity).execute(new String[0]).get();
			}catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			
			if(success == 1 )
			{
				Toast.makeText(activity, "Products successfully updated", Toast.LENGTH_LONG).show();
			}
			
			if(success == 2)
			{
				Toast.makeText(activity, "Old score is taller than new score", Toast.LENGTH_LONG).show();
			}
			if(success == 3)
			{
				Toast.makeText(activity, "You don't stay in top 10", Toast.LENGTH_LONG).show();
			}
			
			activity.finish();			
		}else
		{
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
			builder.setTitle("ALERT");
			builder.setMessage("You just log in facebook to save score");
			builder.setCancelable(false);
			builder.setPositiveButton("OK", new NoOpDialogListener(this));
			builder.show();
		}
	}
}
