package co.renvotec.instalogo.util;

import com.google.gson.JsonObject;

/**
 * Implemented by JSON-serializable objects.
 *
 */
public interface Jsonable {
  /**
   * Builds the Gson JsonObject form of this object.
   */
  JsonObject toJson();
}
