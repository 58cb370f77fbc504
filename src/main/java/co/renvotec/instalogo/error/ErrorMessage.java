/*
 * Holds the details of one error report and turns them into a Gson JsonObject. Callers fill the
 * fields through the setters in any order and then call toJson, which reads every field except
 * active. Null fields are written as JSON nulls, not left out, so the output always has the same
 * set of keys.
 */
package co.renvotec.instalogo.error;

import co.renvotec.instalogo.util.DateParser;
import co.renvotec.instalogo.util.Jsonable;

import com.google.gson.JsonObject;

import java.util.Date;

public class ErrorMessage implements Jsonable {
    private String message, exceptionType, device, androidSdk, androidRelease, stackTrace, cause;

    /**
     * Stored and exposed through its getter and setter but never written by toJson, so it stays
     * out of the JSON.
     */
    private Boolean active;

    private Date recordDate;

    /**
     * Sent under the key "clientId" rather than "localId", so a maintainer who renames either side
     * must keep the JSON key stable.
     */
    private Long localId;

    public String getMessage () {
        return message;
    }

    public void setMessage (String message) {
        this.message = message;
    }

    public Date getRecordDate () {
        return recordDate;
    }

    public void setRecordDate (Date recordDate) {
        this.recordDate = recordDate;
    }

    public Boolean getActive () {
        return active;
    }

    public void setActive (Boolean active) {
        this.active = active;
    }

    public String getExceptionType () {
        return exceptionType;
    }

    public void setExceptionType (String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getDevice () {
        return device;
    }

    public void setDevice (String device) {
        this.device = device;
    }

    public String getAndroidSdk () {
        return androidSdk;
    }

    public void setAndroidSdk (String androidSdk) {
        this.androidSdk = androidSdk;
    }

    public String getAndroidRelease () {
        return androidRelease;
    }

    public void setAndroidRelease (String androidRelease) {
        this.androidRelease = androidRelease;
    }

    public String getStackTrace () {
        return stackTrace;
    }

    public void setStackTrace (String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getCause () {
        return cause;
    }

    public void setCause (String cause) {
        this.cause = cause;
    }

    @Override
    public JsonObject toJson () {
        JsonObject jso = new JsonObject();

        jso.addProperty("clientId", localId);
        jso.addProperty("message", message);
        jso.addProperty("exceptionType", exceptionType);
        jso.addProperty("device", device);
        jso.addProperty("androidSdk", androidSdk);
        jso.addProperty("androidRelease", androidRelease);
        jso.addProperty("stackTrace", stackTrace);
        jso.addProperty("cause", cause);
        // These two values are fixed and do not depend on any field, so every report built here is
        // marked as an Android error.
        jso.addProperty("type", "ANDROID");
        jso.addProperty("level", "ERROR");
        // The null check keeps DateParser.formatDate from being called with no date; in that case
        // the key still appears with a JSON null.
        jso.addProperty("recordDate", recordDate == null ? null : DateParser.formatDate(recordDate));

        return jso;
    }

    public Long getLocalId () {
        return localId;
    }

    public void setLocalId (Long localId) {
        this.localId = localId;
    }
}
