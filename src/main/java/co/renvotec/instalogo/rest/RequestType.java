/*
 * Lists the server requests, each carrying the relative path that RestClient appends to its base
 * URL.
 */
package co.renvotec.instalogo.rest;

public enum RequestType {
	
	ERRORSADD ("error/addAll");
    
    private final String url;
    private RequestType(String url) {
    	this.url = url;
    }
    
    public String getUrl() {
    	return url;
    }

}
