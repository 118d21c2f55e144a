/*
 * Draws its text twice per frame, first as an outline and then filled, by changing the shared
 * TextPaint between two super.onDraw calls. Colours come from XML attributes or from the second
 * constructor. mShaderColors chooses the fill: a vertical gradient over the text's height when
 * set, or a colour filter in mFillColor when null.
 */
package cn.seltaren.ttczq1.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.seltaren.ttczq1.R;

/**
 * 描边文字：先以strokeColor按strokeWidth描出轮廓，再以shaderStart到shaderEnd的竖直渐变填充，无渐变时以fillColor填充。
 */
public class StrokeTextView extends TextView {
	private int mStrokeColor;
	private int mFillColor;
	private float mStrokeWidth;
	// 渐变的起止颜色，null时无渐变
	private int[] mShaderColors;

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
		// The default 0 is fully transparent, so without strokeColor the outline cannot be seen.
		mStrokeColor = a.getColor(R.styleable.StrokeTextView_strokeColor, 0);
		// Without fillColor, the view's own text colour is used for the fill.
		mFillColor = a.getColor(R.styleable.StrokeTextView_fillColor, getCurrentTextColor());
		mStrokeWidth = a.getDimension(R.styleable.StrokeTextView_strokeWidth, 0);
		// Either gradient end alone turns the gradient on, and the missing end takes the fill
		// colour: shaderStart red with fillColor white fades from red to white.
		if (a.hasValue(R.styleable.StrokeTextView_shaderStart) || a.hasValue(R.styleable.StrokeTextView_shaderEnd)) {
			initShader(a.getColor(R.styleable.StrokeTextView_shaderStart, mFillColor), a.getColor(R.styleable.StrokeTextView_shaderEnd, mFillColor));
		}
		a.recycle();
	}

	public StrokeTextView(Context context, int strokeColor, int fillColor, int shaderStart, int shaderEnd, float strokeWidth) {
		super(context);
		mStrokeColor = strokeColor;
		mFillColor = fillColor;
		mStrokeWidth = strokeWidth;
		// This constructor always sets a gradient, so fillColor is never drawn by views built this
		// way.
		initShader(shaderStart, shaderEnd);
	}

	public void initShader(int start, int end) {
		mShaderColors = new int[] { start, end };
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// TextView每次绘制都以文字颜色重设画笔颜色，故描边色和填充色经颜色滤镜换上
		TextPaint paint = getPaint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(mStrokeWidth);
		// SRC_IN keeps the glyph shapes but replaces their colour with the stroke colour.
		paint.setColorFilter(new PorterDuffColorFilter(mStrokeColor, PorterDuff.Mode.SRC_IN));
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.FILL);
		if (mShaderColors != null) {
			paint.setColorFilter(null);
			// The filter is cleared so it does not tint the gradient, which runs from y 0 to line
			// height times line count: two 40 px lines give 0 to 80.
			paint.setShader(new LinearGradient(0, 0, 0, getLineHeight() * getLineCount(), mShaderColors[0], mShaderColors[1], Shader.TileMode.CLAMP));
		} else {
			paint.setColorFilter(new PorterDuffColorFilter(mFillColor, PorterDuff.Mode.SRC_IN));
		}
		super.onDraw(canvas);
		// Both are cleared so the paint carries no gradient or filter outside onDraw.
		paint.setShader(null);
		paint.setColorFilter(null);
	}
}
