/*
 * Lists the output kinds a save can target, including transparent PNG.
 */
package co.renvotec.instalogo;

public enum SaveType {
	PNG, JPG, PDF, TRANSPARENT_PNG;
}
