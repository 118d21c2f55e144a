package cn.seltaren.ttczq1.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class StrokeTextView extends TextView {
	public StrokeTextView(Context context, AttributeSet attrs) { super(context, attrs); }
	public StrokeTextView(Context context, int strokeColor, int fillColor, int shaderStart, int shaderEnd, float strokeWidth) { super(context); }
	public void initShader(int start, int end) {}
}
