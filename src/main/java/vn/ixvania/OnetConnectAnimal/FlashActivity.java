package vn.ixvania.OnetConnectAnimal;

import android.app.Activity;
import android.os.Bundle;

public class FlashActivity extends Activity {
	FlashTimer timer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash);

	  timer = new FlashTimer(this);
	  timer.start();
	}

	// Leaving the splash early stops the timer, so the main screen is not opened.
	protected void onDestroy() {
		super.onDestroy();
		timer.interrupt();
	}
}
