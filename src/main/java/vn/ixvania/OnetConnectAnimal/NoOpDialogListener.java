package vn.ixvania.OnetConnectAnimal;

import android.content.DialogInterface;

class NoOpDialogListener implements android.content.DialogInterface.OnClickListener {
	final SaveScoreClickListener listener;

	NoOpDialogListener(SaveScoreClickListener savescoreclicklistener) {
		listener = savescoreclicklistener;
	}
	public void onClick(DialogInterface dialog, int which) {
	
	}
}
