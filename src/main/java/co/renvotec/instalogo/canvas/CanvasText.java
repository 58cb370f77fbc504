/*
 * Renders a string as a transformable element with two TextPaints: one for the fill, with an
 * optional shadow and a vertical gradient, and one for an optional outline drawn beneath it. Text
 * is drawn straight or along an arc Path that refreshArc rebuilds whenever the text or the arc
 * amount changes. getUntransformedBounds derives the box from that path and the measured text
 * height. toJson and createFromJSON carry every style field, so their key sets must stay matched.
 */
package co.renvotec.instalogo.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ScaleXSpan;
import android.util.Log;

import co.renvotec.instalogo.Typefaces;
import co.renvotec.instalogo.res.FontResources;

import org.json.JSONException;
import org.json.JSONObject;

public class CanvasText extends CanvasElement
{
	/**
	 * The MIN and MAX values are limits for callers; the setters here store whatever they are
	 * given.
	 */
	public static final float DEFAULT_FONT_SIZE = 104;
	public static final float DEFAULT_STROKE_WIDTH = 2;
	public static final float DEFAULT_LETTER_SPACING = 0;
	public static final float MIN_LETTER_SPACING = -10;
	public static final float MAX_LETTER_SPACING = 20;
	public static final float DEFAULT_TEXT_ARC = 0;
	public static final float MIN_TEXT_ARC = -10;
	public static final float MAX_TEXT_ARC = 10;
	public static final float MIN_OUTLINE = 0;
	public static final float MAX_OUTLINE = 25;
	private String text;
	private int color;
	private FontResources.Name fontName;
	private float letterSpacing;
	private float textArc;
	private float outlineSize = 0;
	private boolean isOutlined = false;
	private int outlineColor = Color.DKGRAY;

	private boolean isShadowed = false;
	private boolean isGradientOn = false;
	private int gradientColor1 = Color.BLUE;
	private int gradientColor2 = Color.GREEN;

	private int height;						// Measured page height of the text
	private float width;					// Measured page width of the text
	/**
	 * Rebuilt by refreshArc on each text or arc change. Painting follows it only when textArc is
	 * nonzero, but the bounds always read it.
	 */
	private Path arc;
	private RectF arcOval;
	/**
	 * Shared by measuring and drawing. getUntransformedBounds and refreshArc set its size to 60,
	 * so once the constructor has run the text is laid out and drawn at 60, and strokePaint copies
	 * that size when outlining.
	 */
	private TextPaint paint = null;
	private TextPaint strokePaint = null;
	
	public CanvasText(String text, int x, int y, int color)
	{
		super(x, y);
		this.text = text;
		this.color = color;
		
		paint = new TextPaint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(DEFAULT_FONT_SIZE);
        
        strokePaint = new TextPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextSize(DEFAULT_FONT_SIZE);		
        strokePaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        
		fontName = FontResources.Name.VERDANA;
		textArc = DEFAULT_TEXT_ARC;
		setLetterSpacing(DEFAULT_LETTER_SPACING);
		refreshArc();
	}
	
	public static CanvasText createFromJSON(JSONObject jsonObj) throws JSONException
	{
		// The flat fields go in first, then setTextArc rebuilds the arc. Every key except
		// "flipped" is required, and fontName must match a FontResources.Name constant exactly or
		// valueOf throws.
		CanvasText ct = new CanvasText(jsonObj.getString("text"), jsonObj.getInt("x"), jsonObj.getInt("y"), jsonObj.getInt("color"));
		ct.scale((float) jsonObj.getDouble("scale"));
		ct.rotate((float) jsonObj.getDouble("rotationDegrees"));
		ct.setFontName(FontResources.Name.valueOf(jsonObj.getString("fontName")));
		ct.setLetterSpacing((float) jsonObj.getDouble("letterSpacing"));
		ct.setTextArc((float) jsonObj.getDouble("textArc"));
		ct.setAlpha(jsonObj.getInt("alpha"));
		ct.setOutlined(jsonObj.getBoolean("isOutlined"));
		ct.setOutlineColor(jsonObj.getInt("outlineColor"));
		ct.setOutlineSize((float) jsonObj.getDouble("outlineSize"));
		ct.setShadowed(jsonObj.getBoolean("isShadowed"));
		ct.setGradientOn(jsonObj.getBoolean("isGradientOn"));
		ct.setGradientColor1(jsonObj.getInt("gradientColor1"));
		ct.setGradientColor2(jsonObj.getInt("gradientColor2"));
		try
		{
			// Read inside a try so JSON written without this key still loads, unflipped.
			if (jsonObj.getBoolean("flipped")) ct.flip();
		}
		catch (JSONException ex) {}
		
		return ct;
	}
	
	@Override
	public JSONObject toJson() throws JSONException
	{
		JSONObject object = super.toJson();
		object.put("text", getText());
		object.put("color", getColor());
		object.put("fontName", getFontName().toString());
		object.put("letterSpacing", getLetterSpacing());
		object.put("textArc", getTextArc());
		object.put("isOutlined", isOutlined());
		object.put("outlineColor", getOutlineColor());
		object.put("outlineSize", getOutlineSize());
		object.put("isShadowed", isShadowed());
		object.put("isGradientOn", isGradientOn());
		object.put("gradientColor1", getGradientColor1());
		object.put("gradientColor2", getGradientColor2());
		return object;
	}
	
	@Override
	public void paint(Context context, Canvas canvas, boolean isActive)
	{
		canvas.save();

		Rect uBounds = getUntransformedBounds();
		// After concat, drawing uses the element's local coordinates, the same space as uBounds;
		// the restore at the end undoes it.
		canvas.concat(transformMatrix);
        
        paint.setColor(color);
        paint.setAlpha(getAlpha());
        paint.setTextAlign(Paint.Align.CENTER);
        
        Typefaces.set(context, fontName, paint);
        Typefaces.set(context, fontName, strokePaint);
        
        if (isShadowed)
        {
        	// A 4-pixel black blur with no offset surrounds the glyphs evenly instead of falling
        	// to one side.
        	paint.setShadowLayer(4.0f, 0, 0, Color.BLACK);
        }
        else
        {
        	paint.clearShadowLayer();
        	
        }
        
        if (isGradientOn)
        {
        	Rect r = getUntransformedBounds();
        	// The gradient runs top to bottom down the middle of the bounds, starting 10 pixels
        	// down: a height of 80 gives 10 to 90, and the end colors extend beyond that range.
        	Point gradientStart = new Point(r.width()/2, 10);
        	Point gradientEnd = new Point(r.width()/2, r.height()+10);
        	Shader shader = new LinearGradient(gradientStart.x, gradientStart.y, gradientEnd.x, gradientEnd.y, new int[] {gradientColor1, gradientColor2}, new float[] {0, 1},  Shader.TileMode.CLAMP);
        	paint.setShader(shader);
        }
        else
        {
        	paint.setShader(null);
        }
        
		if (isActive)
		{
			Paint borderPaint = new Paint();
			borderPaint.setColor(Color.DKGRAY);
			borderPaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(uBounds, borderPaint);
		}
        
		/*
		 * Outline
		 */
		if (isOutlined)
		{
			// The outline is drawn before the fill, at the fill's size and place, so the fill sits on
			// top of it.
			strokePaint.setColor(outlineColor);
			// Size and alignment are copied from the fill paint on every paint so the outline
			// lines up with the glyphs; the fill drawn afterwards covers the inner side of the
			// stroke.
			strokePaint.setStrokeWidth(getOutlineSize());
			strokePaint.setAlpha(getAlpha());
			strokePaint.setTextSize(paint.getTextSize());
			strokePaint.setTextAlign(Paint.Align.CENTER);
			if (textArc != 0)
			{
				// With center alignment the text is centered along the length of the arc.
				canvas.drawTextOnPath(text, arc, 0, 0, strokePaint);
			}
			else
			{
				// Straight text is centered horizontally with its baseline a quarter of the way
				// down the bounds: a 200 by 80 box puts it at (100, 20).
				canvas.drawText(text, uBounds.width()/2, uBounds.height()/4, strokePaint);
			}
		}
		
		if (textArc != 0)
		{
			canvas.drawTextOnPath(text, arc, 0, 0, paint);
		}
		else
		{
			canvas.drawText(text, uBounds.width()/2, uBounds.height()/4, paint);
		}
		
		canvas.restore();
	}

	@Override
	public Rect getUntransformedBounds()
	{
		Rect r = new Rect();
		if (arc != null)
		{
			RectF rectF = new RectF();
			arc.computeBounds(rectF, false);
			r.left = (int) rectF.left;
			// The int cast happens first, then integer halving: an arc box from -30 to 0 gives top
			// -15 and bottom 0.
			r.top = (int) rectF.top / 2;
			r.right = (int) rectF.right;
			r.bottom = (int) rectF.bottom / 2;
			
			Rect textBounds = new Rect();
			paint.setTextSize(60);
			paint.getTextBounds(text, 0, text.length(), textBounds);
			float textHeight = textBounds.height();
			
			// An empty arc box, as with a textArc of zero, gets its width from laying out the
			// letter-spaced text on one wide line and summing the line widths.
			if (r.isEmpty())
			{
				// Determine the width of the text
				SpannableString letterSpacedText = getLetterSpacedText();
				StaticLayout tempLayout = new StaticLayout(letterSpacedText, paint, 10000, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				int lineCount = tempLayout.getLineCount();
				float letterSpacedWidth = 0;
				for (int i = 0; i < lineCount; i++)
					letterSpacedWidth += tempLayout.getLineWidth(i);
				r.right = textBounds.left + (int) letterSpacedWidth;
				r.offset(0, r.height());
			}
			
			// Half the measured text height is added above and below, then 2 pixels of margin on
			// every side; the compound assignments narrow the results back to int.
			r.top -= textHeight/2;
			r.bottom += textHeight/2;
		}
		
		r.top -= 2;
		r.bottom += 2;
		r.left -= 2;
		r.right += 2;
		return r;
	}
	
	@Override
	public RectF getBounds()
	{
		Rect r = getUntransformedBounds();
		RectF dst = new RectF();
		transformMatrix.mapRect(dst, new RectF(r));
		return dst;
	}
	
	/**
	 * Inserts a space between each pair of characters and scales each space's width by
	 * letterSpacing/10. "AB" becomes "A B", with the space at 0.1 for the stored default of 1 and
	 * at 2.0 for a spacing of 20. The spaces sit at odd indices, which the loop steps through.
	 */
	private SpannableString getLetterSpacedText()
	{
		StringBuilder builder = new StringBuilder();
		for (int i=0; i<text.length(); i++) { 
			builder.append(text.charAt(i));
			if(i+1 < text.length()){ 
				builder.append(" ");
			}
		}
		SpannableString finalText = new SpannableString(builder.toString());
		
		if (builder.toString().length() > 1)
		{
			for (int i=1; i<builder.toString().length(); i+=2) {
				finalText.setSpan(new ScaleXSpan((letterSpacing)/10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		return finalText;
	}
	
	private void refreshArc()
	{
		arc = new Path();
		Rect bounds = getUntransformedBounds();
		float textLength = paint.measureText(text);
		Rect textBounds = new Rect();
		paint.setTextSize(60);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		float textHeight = textBounds.height();
		// The arc spans the measured text width, centered on the middle of the bounds.
		int left = (int) (bounds.width()/2 - textLength/2);
		int right = (int) (bounds.width()/2 + textLength/2);
		height = bounds.bottom - bounds.top;
		width = paint.measureText(text);		
		// Arc depth grows with text length: 200 pixels of text at a textArc of 5 gives a
		// 100-pixel-deep oval.
		float arcSize = textLength * (textArc/10);

		Log.d("ARC", "textArc:" + textArc + ", arcSize:" + arcSize + ", textHeight:" + textHeight);
		if (textArc > 0)
		{
			// Positive arc: the oval sits above y 0, and starting at 180 with a sweep of -180
			// traces its lower half from left to right, a U-shaped curve.
			arcOval = new RectF(left, -arcSize, right, 0);
			arc.addArc(arcOval, 180, -180);
		}
		else if (textArc <= 0)
		{
			// Zero or negative arc: the oval lies at or below y 0, and starting at -180 with a
			// sweep of 180 traces its upper half from left to right, an arch; at zero the path is
			// flat.
			arcOval = new RectF(left, 0, right, -arcSize);
			arc.addArc(arcOval, -180, 180);
		}
	}
	
	public float getOutlineSize() {
		return outlineSize;
	}

	public void setOutlineSize(float outlineSize) {
		this.outlineSize = outlineSize;
	}
	
	@Override
	public Type getType() {
		return CanvasElement.Type.TEXT;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		// The arc's width depends on the text, so the arc is rebuilt with it.
		refreshArc();
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public FontResources.Name getFontName() {
		return fontName;
	}

	public void setFontName(FontResources.Name fontName) {
		this.fontName = fontName;
	}

	public float getLetterSpacing()
	{
		return letterSpacing;
	}

	public void setLetterSpacing(float letterSpacing)
	{
		// A spacing of 0 is stored as 1
		this.letterSpacing = (letterSpacing == 0 ? 1 : letterSpacing);
	}

	public boolean isOutlined() {
		return isOutlined;
	}

	public void setOutlined(boolean isOutlined) {
		this.isOutlined = isOutlined;
	}

	public int getOutlineColor() {
		return outlineColor;
	}

	public void setOutlineColor(int outlineColor) {
		this.outlineColor = outlineColor;
	}

	public boolean isShadowed() {
		return isShadowed;
	}

	public void setShadowed(boolean isShadowed) {
		this.isShadowed = isShadowed;
	}

	public boolean isGradientOn() {
		return isGradientOn;
	}

	public void setGradientOn(boolean isGradientOn) {
		this.isGradientOn = isGradientOn;
	}

	public int getGradientColor1() {
		return gradientColor1;
	}

	public void setGradientColor1(int gradientColor1) {
		this.gradientColor1 = gradientColor1;
	}

	public int getGradientColor2() {
		return gradientColor2;
	}

	public void setGradientColor2(int gradientColor2) {
		this.gradientColor2 = gradientColor2;
	}
	
	public float getTextArc() {
		return textArc;
	}

	public void setTextArc(float textArc) {
		this.textArc = textArc;
		// Rebuilding makes the new curvature take effect in both drawing and bounds.
		refreshArc();
	}
}
