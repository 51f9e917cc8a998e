/*
 * Draws a vertical index column of 28 labels, "未", A to Z and "#", along the right edge. While
 * setTouch(true) is in effect, it also paints a nine-patch background behind that column.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanvemex.R;

public class RapidViewAddLocal extends View {

	private Context context = null;
	private NinePatchDrawable background = null;
	private Paint.Align align = Paint.Align.CENTER;
	private boolean touched = false;
	
	public RapidViewAddLocal(Context context) {
		super(context);
		this.context = context;
		background = (NinePatchDrawable)this.context.getResources().getDrawable(R.drawable.bg_rapidview);
	}

	public RapidViewAddLocal(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		background = (NinePatchDrawable)this.context.getResources().getDrawable(R.drawable.bg_rapidview);
	}
	public RapidViewAddLocal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		background = (NinePatchDrawable)this.context.getResources().getDrawable(R.drawable.bg_rapidview);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xF0D7FFFF);
		paint.setStyle(Paint.Style.FILL);
		// Ten pixels of height are kept out. Five sixths of the rest is split among the 28 labels
		// as text size, and the remaining sixth becomes 27 gaps. With height 346: usable 336, text
		// size 336*5/6/28 = 10, gap (336-280)/27 ≈ 2.07.
		float size = getHeight() - 10;
		paint.setColor(context.getResources().getColor(R.color.rapid_view_color));
		size = size*5/6;
		size = size/28;
		paint.setTextSize(size);
		paint.setTextAlign(align);
		float width = 0.0f;
		float underline_size = ((getHeight() -10) - size*28)/27;
		if(touched){
			// The strip from getWidth()-size-11 to getWidth()-5 covers the label column, whose
			// centre sits at getWidth()-size/2-8.
			background.setBounds(new Rect(getWidth()-(int)size-6-5, 0, getWidth()-5, getHeight()));
			background.draw(canvas);
		}
		// 快速索引：未、A-Z、#
		for (int i = 0; i < 28; i++){
			String text = null;
			if(0 == i) {
				text = "未";
			} else if (27 == i) {
				text = "#";
			} else {
				// i from 1 to 26 maps to 'A' through 'Z'.
				text = String.valueOf((char) (i - 1 + 'A'));
			}
			
			width = getWidth() - size / 2 - 3 - 5;
			// The baseline of label i is (i+1) steps of text size plus gap, so the first baseline
			// is one step below the top.
			canvas.drawText(text, width, (i + 1) * (size + underline_size), paint);
		}
		if(touched){
			// Requesting another redraw of the strip from inside onDraw keeps it repainting for as
			// long as touched stays true.
			invalidate(new Rect(getWidth()-(int)size-6-5, 0, getWidth()-5, getHeight()));
		}
	}
	
	public void setTouch(boolean touch){
		this.touched = touch;
		invalidate();
	}


}
