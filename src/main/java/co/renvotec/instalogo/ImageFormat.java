/*
 * Links each output image type to its file extension, its MIME content type and the Bitmap
 * compression format used to encode it. The constructor passes all three values through
 * Check.notNull before storing them.
 */
package co.renvotec.instalogo;

import android.graphics.Bitmap;

import co.renvotec.instalogo.util.Check;

public enum ImageFormat {
	
    JPG("jpg", "image/jpeg", Bitmap.CompressFormat.JPEG), 
    PNG("png", "image/png", Bitmap.CompressFormat.PNG);
    
	private final String extension;
	private final String contentType;
	private final Bitmap.CompressFormat compressFormat;
	
	private ImageFormat(String extension, String contentType, Bitmap.CompressFormat compressFormat) {
		Check.notNull(extension);
    	Check.notNull(contentType);
    	Check.notNull(compressFormat);

    	this.extension = extension;
    	this.contentType = contentType;
		this.compressFormat = compressFormat;
	}

	public String getExtension() {
		return extension;
	}

	public String getContentType() {
		return contentType;
	}

	public Bitmap.CompressFormat getCompressFormat() {
		return compressFormat;
	}

}
