/*
 * Positive-button handler for the alert shown when no high scores exist; it only closes the dialog
 * that was clicked.
 */
package vn.ixvania.OnetConnectAnimal;

import android.content.DialogInterface;

class DismissListener implements android.content.DialogInterface.OnClickListener {
	final LoadScoresTask task;

	DismissListener(LoadScoresTask task) {
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
