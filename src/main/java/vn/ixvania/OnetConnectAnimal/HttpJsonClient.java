/*
 * Sends a GET or POST with form parameters, reads the whole response body as text and parses it
 * into a JSONObject. The stream, text and result are static fields, so every instance shares them,
 * and request() resets them at the start of each call. Failures at each stage are logged rather
 * than thrown, so the caller sees null whenever the body could not be fetched or parsed.
 */
package vn.ixvania.OnetConnectAnimal;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonClient {
 
    static InputStream responseStream = null;
    static JSONObject jsonResult = null;
    static String responseText = "";
 
    // constructor
    public HttpJsonClient() {
 
    }
 
    /**
     * method must be "POST" or "GET"; any other value sends nothing and leaves the stream null,
     * and the read and parse steps below then fail, so null is returned.
     */
    public JSONObject request(String url, String method,
            List<NameValuePair> params) {
 
        // Nothing from an earlier request is kept, so a failed one returns null
        responseStream = null;
        responseText = "";
        jsonResult = null;

        // Making HTTP request
        try {
            // check for request method
            if(method == "POST"){
                // request method is POST
                
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                // POST sends the params as a UTF-8 url-encoded form body.
                httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
 
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                responseStream = httpEntity.getContent();
            }else if(method == "GET"){
                // request method is GET
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // GET puts the encoded params in a query string, e.g. [name=Tom, score=5] becomes
                // "?name=Tom&score=5"; an empty list leaves a bare "?" on the url.
                String paramString = URLEncodedUtils.format(params, "utf-8");
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet(url);
 
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                responseStream = httpEntity.getContent();
            }           
 
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
 
        try {
            // The body is decoded as ISO-8859-1 and rebuilt line by line with each line ending in
            // "\n"; a null stream from a failed request throws here, is logged, and leaves
            // responseText empty.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    responseStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            responseStream.close();
            responseText = sb.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
 
        // try parse the string to a JSON object
        try {
            // An empty body, or one whose top level is not a JSON object, fails to parse and
            // leaves jsonResult null.
            jsonResult = new JSONObject(responseText);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
 
        // return JSON object
        return jsonResult;
    }
}
