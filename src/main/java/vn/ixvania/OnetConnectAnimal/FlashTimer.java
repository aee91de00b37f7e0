/*
 * Background thread that waits five seconds and then opens the main screen and finishes the splash
 * activity. An interrupt during the wait ends the thread without opening anything.
 */
package vn.ixvania.OnetConnectAnimal;

import android.content.Intent;

class FlashTimer extends Thread {
	final FlashActivity activity;

	FlashTimer(FlashActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		try {
			synchronized (this) {
				// wait() must hold this object's monitor, hence the synchronized block; nothing
				// notifies it, so it returns after 5000 ms unless interrupted.
				wait(5000);
			}
		} catch (InterruptedException e) {
			return;
		}
		Intent i = new Intent(activity,  MainActivity.class);
		activity.startActivity(i);
		activity.finish();
	}
}
