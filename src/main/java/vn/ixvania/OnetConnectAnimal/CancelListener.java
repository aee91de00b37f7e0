/*
 * Click handler for the login screen's cancel button: it finishes the activity it was given,
 * saving nothing and starting no task.
 */
package vn.ixvania.OnetConnectAnimal;

import android.view.View;

class CancelListener implements android.view.View.OnClickListener {
	final LoginActivity activity;

	CancelListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
