/*
 * Screen for saving the score passed in the "score" intent extra. It sets up Facebook login
 * through a CallbackManager and LoginCallback, and wires the ok, cancel and logout buttons to
 * SaveButtonListener, CancelListener and SaveScoreClickListener, which work through this
 * activity's fields. When the login flow returns, the Facebook panel is hidden and the save panel
 * is shown.
 */
package vn.ixvania.OnetConnectAnimal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;
import java.util.List;

public class LoginActivity extends Activity {

	Button okButton, cancelButton,logoutButton; 

	EditText inputField;
	int score;
	
	HttpJsonClient jsonClient;
	LinearLayout faceLayout;
	private LinearLayout saveLayout;
	ProgressDialog progressDialog = null;
		
	 String createUrl = "http://scores.example/pikachu2048/create_person.php";
	 String updateUrl = "http://scores.example/pikachu2048/update_person.php";
	 TextView statusText;
	 private CallbackManager callbackManager;
	 private LoginButton loginButton;
	 private String label = "Connect";
	
		
	/**
	 * Forwards the result to callbackManager so LoginCallback runs, then locks the name field,
	 * which UserInfoCallback fills from the profile, and swaps the Facebook panel for the save
	 * panel; the swap happens whatever the login result was.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
		inputField.setFocusable(false);
		
		saveLayout.setVisibility(View.VISIBLE);
		faceLayout.setVisibility(View.GONE);
	}
	

	protected void onCreate(Bundle b) { 
		super.onCreate(b);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The SDK is initialized and the callback manager created before the layout containing the
		// LoginButton is inflated.
		FacebookSdk.sdkInitialize(this.getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.activity_login);	
		saveLayout = findViewById(R.id.linearSave);
		okButton = findViewById(R.id.ok);
		cancelButton = findViewById(R.id.cancel);
		inputField = findViewById(R.id.editText);
		statusText = findViewById(R.id.txtStatusLogin);
		logoutButton = findViewById(R.id.btnLogoutSave);
		faceLayout = findViewById(R.id.linearFace);
		// Defaults to 0 when the starting intent carries no score.
		score = getIntent().getIntExtra("score", 0);
		jsonClient = new HttpJsonClient();
		// The logout button saves through SaveScoreClickListener, which works only when a Facebook
		// profile is cached.
		logoutButton.setOnClickListener(new SaveScoreClickListener(this));

		okButton.setOnClickListener(new SaveButtonListener(this));

		cancelButton.setOnClickListener(new CancelListener(this));


		loginButton = findViewById(R.id.login_button);
		List<String> permissionNeeds = Arrays.asList("public_profile", "email", "user_birthday", "user_friends");
		loginButton.setReadPermissions(permissionNeeds);
		loginButton.registerCallback(callbackManager, new LoginCallback(this));
	}
	

	protected void onPause() {
		super.onPause();
	}


	protected void onResume() {
		super.onResume();
	}
}
