/*
 * Bridges the async HTTP client's callbacks to a RestResponseHandler. On success or failure it
 * turns the response body into a JsonObject and forwards it, with the request type and any error,
 * to the explicit handler if one was set. Otherwise it forwards them to the Context cast to
 * RestResponseHandler. RestClient builds it with only a context and a request type, so that cast
 * path is the one it relies on.
 */
package co.renvotec.instalogo.rest;

import android.content.Context;

import co.renvotec.instalogo.util.JsonHelper;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class HttpResponseHandler extends AsyncHttpResponseHandler {

    protected Context context;
    protected RequestType requestType;
    protected RestResponseHandler responseHandler;
	
	public HttpResponseHandler() {
		super();
	}
	
	public HttpResponseHandler(Context context, RequestType requestType) {
	    super();
        setContext(context);
        setRequestType(requestType);
	}
    
    public HttpResponseHandler(Context context, RequestType requestType, RestResponseHandler responseHandler) {
        super();
        setContext(context);
        setRequestType(requestType);
        setResponseHandler(responseHandler);
    }
	
	public Context getContext() {
        return context;
    }
	
	public void setContext(Context context) {
	    this.context = context;
	}
	
    public RequestType getRequestType() {
        return requestType;
    }
    
    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }
	
	public RestResponseHandler getResponseHandler() {
        return responseHandler;
    }
    
    public void setResponseHandler(RestResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        JsonObject data = getResultData(responseBody);
        // Success always passes a null throwable, so a receiver can tell success from failure by
        // that argument.
        if (responseHandler != null) {
            responseHandler.handleHttpResponse(data, requestType, null);
        } else {
            // Without an explicit handler the context itself is expected to handle the response
            RestResponseHandler handler = (RestResponseHandler) context;
            handler.handleHttpResponse(data, requestType, null);
        }
	}
	
	@Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (responseHandler != null) {
            // With an explicit handler the failure body is not parsed and data arrives as null;
            // the context path below parses it instead.
            responseHandler.handleHttpResponse(null, requestType, error);
        } else {
            // If the context does not implement RestResponseHandler, this cast throws
            // ClassCastException inside the client callback.
            RestResponseHandler handler = (RestResponseHandler) context;
            handler.handleHttpResponse(getResultData(responseBody), requestType, error);
        }
    }

    /**
     * Never returns null: an empty or null body, or any exception while decoding, yields an empty
     * JsonObject. Otherwise the bytes are decoded with the platform default charset and handed to
     * JsonHelper.fromString with the key resultData.
     */
    protected JsonObject getResultData(byte[] byteData) {
        JsonObject data;
        try {
            if (byteData == null || byteData.length == 0) {
                data = new JsonObject();
            } else {
                String response = new String(byteData);
                data = JsonHelper.fromString(response, "resultData");
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = new JsonObject();
        }
        return data;
    }
}
