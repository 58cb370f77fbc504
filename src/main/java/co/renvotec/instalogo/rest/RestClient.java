/*
 * Sends GET or POST requests through one shared async client. Each URL is the fixed base plus the
 * request type's path, so ERRORSADD yields the base followed by error/addAll. Responses go to an
 * HttpResponseHandler with no explicit handler, so the context passed in must implement
 * RestResponseHandler.
 */
package co.renvotec.instalogo.rest;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class RestClient {
    private static final String BASE_URL = "http://test.api.example/diabetes/";

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(Context context, RequestParams params, RequestType requestType) {
        client.get(getAbsoluteUrl(requestType.getUrl()), params, new HttpResponseHandler(context, requestType));
    }

    public static void post(Context context, RequestParams params, RequestType requestType) {
        client.post(getAbsoluteUrl(requestType.getUrl()), params, new HttpResponseHandler(context, requestType));
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }
}
