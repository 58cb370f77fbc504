/*
 * Places a picture from a drawable resource: it is decoded, copied into a mutable ARGB_8888 bitmap
 * and wrapped in a CanvasImage that shares this element's matrix, and that image does all painting
 * and bounds. JSON keeps the resource id and color rather than pixels; createFromJSON maps the id
 * back to a resource and recolors.
 */
package co.renvotec.instalogo.canvas;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import co.renvotec.instalogo.res.ObjectResources;
import co.renvotec.instalogo.util.Bitmaps;

import org.json.JSONException;
import org.json.JSONObject;

public class CanvasObject extends CanvasElement
{
	private CanvasImage cImage;
	// The colorable parts of the object will be colored with 'color'
	private int color;
	private int resourceId;
	
	public CanvasObject(int x, int y, Integer resource, Context ctx)
	{
		super(x, y);
		Bitmap bmsrc = null;
		try
		{
			Resources res = ctx.getResources();
			bmsrc = BitmapFactory.decodeResource(res, resource);
			Bitmap bm = bmsrc.copy(Bitmap.Config.ARGB_8888, true);
			cImage = new CanvasImage(x, y, bm);
			color = Color.rgb(80, 80, 80);
			// The inner image's own matrix, translated by its constructor, is replaced by this
			// element's matrix, which super already translated. The offset therefore counts once,
			// and every later transform reaches the drawing.
			cImage.transformMatrix = transformMatrix;
			resourceId = ObjectResources.resourceToId(resource);
		}
		finally
		{
			// Only the mutable copy is kept, so the decoded source is passed to Bitmaps.recycle
			// here, including when an exception leaves the block.
			Bitmaps.recycle(bmsrc);
		}
	}
	
	@Override
	public void paint(Context context, Canvas canvas, boolean isActive)
	{
		cImage.paint(context, canvas, isActive);
	}

	@Override
	public Rect getUntransformedBounds()
	{
		return cImage.getUntransformedBounds();
	}
	
	@Override
	public RectF getBounds()
	{
		return cImage.getBounds();
	}

	@Override
	public Type getType()
	{
		return CanvasElement.Type.OBJECT;
	}
	
	public void setColor(int color)
	{
		// Each visible pixel keeps its alpha and takes the new RGB, so soft edges stay soft: alpha
		// 128 with red gives argb(128, 255, 0, 0). The earlier RGB is lost, and the alpha of the
		// new color is ignored.
		for (int i = 0; i < cImage.bitmap.getWidth(); i++)
		{
			for (int j = 0; j < cImage.bitmap.getHeight(); j++)
			{
				int c = cImage.bitmap.getPixel(i, j);
				int a = Color.alpha(c);
				if (a != 0)
				{
					int newColor = Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
					cImage.bitmap.setPixel(i, j, newColor);
				}
			}
		}
		this.color = color;
	}
	
	public int getColor()
	{
		return color;
	}

	public static CanvasObject createFromJSON(JSONObject jsonObj, Context ctx) throws JSONException
	{
		CanvasObject co = new CanvasObject(jsonObj.getInt("x"), jsonObj.getInt("y"), ObjectResources.idToResource(jsonObj.getInt("resourceId")), ctx);
		co.scale((float) jsonObj.getDouble("scale"));
		co.setAlpha(jsonObj.getInt("alpha"));
		co.rotate((float) jsonObj.getDouble("rotationDegrees"));
		if (jsonObj.getBoolean("flipped")) co.flip();
		int c = jsonObj.getInt("color");
		// A stored value equal to the constructor's default gray means no recolor was applied, so
		// the decoded pixels are kept.
		if (c != Color.rgb(80, 80, 80)) co.setColor(c);
		return co;
	}
	
	@Override
	public JSONObject toJson() throws JSONException
	{
		JSONObject object = super.toJson();
		Log.d("id", "" + resourceId);
		object.put("resourceId", resourceId);
		object.put("color", color);
		return object;
	}
	
	@Override
	public void setAlpha(int alpha)
	{
		super.setAlpha(alpha);
		// Painting goes through the inner image's paint, so the alpha must reach it too.
		cImage.setAlpha(alpha);
	}
}
