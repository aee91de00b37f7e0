package vn.ixvania.OnetConnectAnimal;

import android.app.Activity;
import android.os.Bundle;

public class FlashActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash);

	  new FlashTimer(this)
		.start();
	}
}
