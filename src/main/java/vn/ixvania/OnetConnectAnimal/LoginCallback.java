/*
 * Handles the Facebook login result. On success it requests the user's profile and passes it to
 * UserInfoCallback together with an editor for the "my_data" preferences; on cancel it closes the
 * login screen; errors are ignored.
 */
package vn.ixvania.OnetConnectAnimal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

class LoginCallback implements FacebookCallback<LoginResult> {
	final LoginActivity activity;

	LoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		activity.finish();
	}

	@Override
	public void onError(FacebookException error) {
		
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("my_data",Context.MODE_PRIVATE).edit();
		GraphRequest request = GraphRequest.newMeRequest( loginResult.getAccessToken(),
				new UserInfoCallback(this, editor));
		Bundle parameters = new Bundle();
		// The Graph request returns only these fields, and UserInfoCallback reads just name and id
		// from them.
		parameters.putString("fields", "id,name,email,gender, birthday");
		request.setParameters(parameters);
		request.executeAsync();
	}
}
