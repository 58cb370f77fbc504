/*
 * Base type for anything placed on the editing canvas: one Matrix accumulates every translate,
 * rotate, scale and flip, while plain fields keep running totals of position, rotation, scale,
 * flip state and alpha for toJson. Each operation is post-concatenated, so it acts on the result
 * of all earlier ones. rotate, scale and flip pivot on getCenterPoint, which maps the subclass's
 * untransformed bounds through that same matrix. Subclasses supply bounds, painting and type, and
 * add their own keys to toJson.
 */
package co.renvotec.instalogo.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import co.renvotec.instalogo.util.Matrices;

import org.json.JSONException;
import org.json.JSONObject;

// Represents an element that can be placed on a Canvas. Can be moved around, scaled, or rotated.
public abstract class CanvasElement
{
	public static float MIN_ROTATION_DEGREES = -180;
	public static float MAX_ROTATION_DEGREES = 180;
	public static float MIN_SCALE = 0.1f;
	public static float MAX_SCALE = 10f;
	private float rotationDegrees = 0;
	private float scale = 1;
	protected int x = 0;
	protected int y = 0;
	private boolean flipped = false;
	private int alpha = 255;
	/**
	 * Package-visible so CanvasObject can hand this same instance to its inner image, which makes
	 * both draw with one transform.
	 */
	Matrix transformMatrix = new Matrix();
	
	public CanvasElement(int x, int y)
	{
		translate(x, y);
	}
	
	public void isPointWithin(Point x)
	{
	}
	
	public CanvasElement(JSONObject jsonObj) throws JSONException
	{
	}
	
	public JSONObject toJson() throws JSONException
	{
		JSONObject object = new JSONObject();
		object.put("x", getX());
		object.put("y", getY());
		object.put("type", getType().toString());
		object.put("rotationDegrees", getRotationDegrees());
		object.put("scale", getScale());
		object.put("flipped", isFlipped());
		object.put("alpha", getAlpha());
		return object;
	}
	
	public void rotate(float degrees)
	{
		Point center = getCenterPoint();
		rotate(degrees, center.x, center.y);
	}

	public void rotate(float degrees, float midX, float midY)
	{
		transformMatrix.postRotate(degrees, midX, midY);
		rotationDegrees += degrees;
		// One wrap of 360 keeps the total in [-180, 180] for steps under a full turn: 170 plus 30
		// gives 200, which is stored as -160.
		if (rotationDegrees < MIN_ROTATION_DEGREES) rotationDegrees += 360;
		if (rotationDegrees > MAX_ROTATION_DEGREES) rotationDegrees -= 360;
	}
	
	public void translate(float x, float y)
	{
		transformMatrix.postTranslate(x, y);
		// The compound assignment narrows the float sum to int, so x = 5 plus 2.6 stores 7 while
		// the matrix moves by exactly 2.6.
		this.x += x;
		this.y += y;
	}
	
	public void translateCenterToTopLeft()
	{
		Rect r = getUntransformedBounds();
		// Uses integer halves of the bounds: a 101 by 50 rectangle moves by -50, -25.
		translate(-r.width()/2, -r.height()/2);
	}
		
	public void scale(float ratio)
	{		
		Point center = getCenterPoint();
		scale(ratio, center.x, center.y);
	}
	
	public void scale(float ratio, float midX, float midY)
	{
		// The ratio is cut so the running scale lands on the limit: at scale 8 a ratio of 2
		// becomes 1.25, giving 10. Zero or negative ratios fall under MIN_SCALE and are raised to
		// reach it.
		if (scale * ratio < CanvasElement.MIN_SCALE)
		{
			ratio = CanvasElement.MIN_SCALE / scale;
		}
		if (scale * ratio > CanvasElement.MAX_SCALE)
		{
			ratio = CanvasElement.MAX_SCALE / scale;
		}
	
		transformMatrix.postScale(ratio, ratio, midX, midY);
		scale *= ratio;
	}
	
	public void flip()
	{
		// Mirroring in the element's own rotated frame keeps the flip along its axis. The pivot is
		// read once so all three steps share it, and the stored rotation stays as it was.
		Point center = getCenterPoint();
		// Un-rotate img
		transformMatrix.postRotate(-getRotationDegrees(), center.x, center.y);
		// Flip
		transformMatrix.postScale(-1, 1, center.x, center.y);
		// Reapply rotation
		transformMatrix.postRotate(getRotationDegrees(), center.x, center.y);
		flipped = !flipped;
	}
	
	public Point getCenterPoint()
	{
		Rect r = getUntransformedBounds();
		// Half the untransformed width and height is the middle of bounds that start at the
		// origin; it is then passed with the matrix to Matrices.getTransformedPoint.
		Point center = new Point(r.width()/2, r.height()/2);
		return Matrices.getTransformedPoint(center, transformMatrix);
	}
	
	public abstract void paint(Context context, Canvas canvas, boolean isActive);
	public abstract Rect getUntransformedBounds();
	public abstract RectF getBounds();	// Transformed bounds
	public abstract Type getType();
	
	public int getAlpha()
	{
		return alpha;
	}

	public void setAlpha(int alpha)
	{
		this.alpha = alpha;
	}
	
	public float getRotationDegrees() {
		return rotationDegrees;
	}

	public float getScale() {
		return scale;
	}

	public int getX()
	{
		return x;
	}
	
	public int getY()
	{
		return y;
	}
	
	public boolean isFlipped() {
		return flipped;
	}

	public static enum Type
	{
		IMAGE, OBJECT, TEXT
	}
}
