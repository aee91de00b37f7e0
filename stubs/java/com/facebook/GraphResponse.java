/*
 * Stand-in for the Facebook SDK's Graph API response: the reply's JSON object.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
