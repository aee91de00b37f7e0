/*
 * Receives the Graph profile after login, saves the name and id as "username" and "userid" through
 * the editor from LoginCallback, and puts the name into the login screen's name field.
 */
package vn.ixvania.OnetConnectAnimal;

import android.content.SharedPreferences;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoCallback implements GraphRequest.GraphJSONObjectCallback {
	final SharedPreferences.Editor editor;
	final LoginCallback callback;

	UserInfoCallback(LoginCallback callback, SharedPreferences.Editor editor) {
		this.callback = callback;
		this.editor = editor;
	}

	@Override
	public void onCompleted(JSONObject object, GraphResponse response) {
		// A missing name or id throws before commit(), so nothing is saved and the name field is
		// left unchanged.
		try {
			editor.putString("username" , object.getString("name"));
			editor.putString("userid" , object.getString("id"));
			editor.commit();
			callback.activity.inputField.setText(object.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
