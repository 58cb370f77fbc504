/*
 * Draws a bitmap through the element's transform matrix, with the bitmap's own pixel rectangle at
 * the origin as its untransformed bounds. toJson adds the bitmap as Base64-encoded PNG under
 * "PngBase64", and createFromJSON decodes it and replays the stored transforms.
 */
package co.renvotec.instalogo.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CanvasImage extends CanvasElement
{
	Bitmap bitmap = null;
	public Rect origBounds = null;
	
	public CanvasImage(int x, int y, Bitmap bitmap)
	{
		super(x, y);
		this.bitmap = bitmap;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		origBounds = new Rect(0, 0, w, h);
	}

	@Override
	public void paint(Context context, Canvas canvas, boolean isActive)
	{	
		// The frame is drawn after concat so it follows the element's rotation and scale. save and
		// restore leave the canvas matrix unchanged for later drawing.
		if (isActive)
		{
			canvas.save();
			canvas.concat(transformMatrix);
				Paint paint = new Paint();
				paint.setColor(Color.DKGRAY);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(origBounds, paint);
			canvas.restore();
		}
		
		Paint paint = new Paint();
		paint.setAlpha(getAlpha());
		canvas.drawBitmap(bitmap, transformMatrix, paint);	
	}

	@Override
	public Rect getUntransformedBounds()
	{
		return origBounds;
	}
	
	public RectF getBounds()
	{
		RectF dst = new RectF();
		// mapRect returns the axis-aligned box around the transformed rectangle, so a rotated
		// image gets a larger box than its scaled size.
		transformMatrix.mapRect(dst, new RectF(origBounds));
		return dst;
	}

	@Override
	public Type getType()
	{
		return CanvasElement.Type.IMAGE;
	}
	
	public static CanvasImage createFromJSON(JSONObject jsonObj) throws JSONException
	{
		String pngBase64 = jsonObj.getString("PngBase64");
		byte[] byteArray = Base64.decode(pngBase64, Base64.DEFAULT);

		//decode the base64 string to an image
		Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		// Position comes from the constructor; scale and rotate then pivot on the center, and flip
		// goes last so it can undo and redo the restored rotation. Any missing key throws
		// JSONException.
		CanvasImage ci = new CanvasImage(jsonObj.getInt("x"), jsonObj.getInt("y"), bmp);
		ci.scale((float) jsonObj.getDouble("scale"));
		ci.setAlpha(jsonObj.getInt("alpha"));
		ci.rotate((float) jsonObj.getDouble("rotationDegrees"));
		if (jsonObj.getBoolean("flipped")) ci.flip();
		return ci;
	}
	
	@Override
	public JSONObject toJson() throws JSONException
	{
		JSONObject object = super.toJson();
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();		
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		byte[] byteArray = byteArrayOutputStream .toByteArray();
		String pngBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
		object.put("PngBase64", pngBase64);
		return object;
	}
}
