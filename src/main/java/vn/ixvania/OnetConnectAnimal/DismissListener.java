package vn.ixvania.OnetConnectAnimal;

import android.content.DialogInterface;

class DismissListener implements android.content.DialogInterface.OnClickListener {
	final LoadScoresTask task;

	DismissListener(LoadScoresTask loadscorestask) {
		task = loadscorestask;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
