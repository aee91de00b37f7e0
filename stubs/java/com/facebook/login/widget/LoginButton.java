/*
 * Stand-in for the Facebook SDK's sign-in button. A click asks for the sign-in screen with
 * startActivityForResult; whoever hosts the app answers it, with RESULT_OK and the account's
 * "id" and "name" extras, or with RESULT_CANCELED. On success the account is cached as the
 * signed-in profile and the registered callback gets its access token.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    public static final String ACTION_SIGN_IN = "com.facebook.action.SIGN_IN";
    public static final int REQUEST_CODE = 0xFB;

    private List<String> readPermissions = new ArrayList<String>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ACTION_SIGN_IN);
                intent.putStringArrayListExtra("permissions", new ArrayList<String>(readPermissions));
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultCallback() {
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                    return;
                }
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                cacheProfile(id, name);
                callback.onSuccess(new LoginResult(new AccessToken(id, name)));
            }
        });
    }

    private void cacheProfile(String id, String name) {
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", id);
            profile.put("name", name);
        } catch (JSONException e) {
            return;
        }
        getContext().getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences",
                Context.MODE_PRIVATE).edit()
                .putString("com.facebook.ProfileManager.CachedProfile", profile.toString()).commit();
    }
}
