/*
 * Callback contract for REST results; HttpResponseHandler calls only handleHttpResponse, passing a
 * null throwable on success.
 */
package co.renvotec.instalogo.rest;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

public interface RestResponseHandler {
	
    public void handleHttpResponse(JsonObject jo, RequestType requestType, Throwable throwable);
    
    public void handleNotFoundResponse(RequestType requestType, Throwable throwable);
    
    public void handleNotLoggedInResponse(RequestParams params, RequestType requestType);

}
