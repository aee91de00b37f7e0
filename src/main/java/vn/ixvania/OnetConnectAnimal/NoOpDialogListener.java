/*
 * OK-button handler for the "log in to save" alert; its click does nothing, and the dialog closes
 * through the button's default behaviour.
 */
package vn.ixvania.OnetConnectAnimal;

import android.content.DialogInterface;

class NoOpDialogListener implements android.content.DialogInterface.OnClickListener {
	final SaveScoreClickListener listener;

	NoOpDialogListener(SaveScoreClickListener listener) {
		this.listener = listener;
	}
	public void onClick(DialogInterface dialog, int which) {
	
	}
}
