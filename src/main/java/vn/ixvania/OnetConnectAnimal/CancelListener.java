package vn.ixvania.OnetConnectAnimal;

import android.view.View;

class CancelListener implements android.view.View.OnClickListener {
	final LoginActivity activity;

	CancelListener(LoginActivity loginactivity) {
		activity = loginactivity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
