/*
 * Draws a vertical index strip of 28 labels (*, A to Z, #) along the right edge. When the touched
 * flag is set, it also draws a nine-patch background behind them. Each constructor loads that
 * background. setTouch only changes the flag, which takes effect on the next draw.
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

/**
 * Index bar that draws *, A-Z and #
 */

public class RapidView extends View {

	private Context context;
	private NinePatchDrawable background;
	private Paint.Align align;

	private boolean touched;

	public RapidView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = null;
		this.background = null;
		this.align = Paint.Align.CENTER;

		this.touched = false;

		// background drawn while touched
		this.context = context;
		background = (NinePatchDrawable) this.context.getResources().getDrawable(R.drawable.bg_rapidview);
	}

	public RapidView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = null;
		this.background = null;
		this.align = Paint.Align.CENTER;

		this.touched = false;

		// background drawn while touched
		this.context = context;
		background = (NinePatchDrawable) this.context.getResources().getDrawable(R.drawable.bg_rapidview);
	}

	public RapidView(Context context) {
		super(context);

		this.context = null;
		this.background = null;
		this.align = Paint.Align.CENTER;

		this.touched = false;

		// background drawn while touched
		this.context = context;
		background = (NinePatchDrawable) this.context.getResources().getDrawable(R.drawable.bg_rapidview);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setColor(0xf0d7ffff);
		paint.setStyle(Paint.Style.FILL);

		// 10 px are kept off the height. The 28 labels take five sixths of the rest, and the
		// remaining sixth is spread as gaps between them.
		float height = getHeight() - 10;

		paint.setColor(context.getResources().getColor(R.color.top_title_color));

		// For example, a 570 px view gives height 560, a font size of 560 * 5/6 / 28 ≈ 16.7 and a
		// gap of (560 - 28 * 16.7) / 27 ≈ 3.5, so each label steps down about 20.1 px.
		float fontSize = height * 5 / 6 / 28;
		paint.setTextSize(fontSize);
		paint.setTextAlign(align);

		float offset = (height - 28 * fontSize) / (28 - 1);

		if (touched) {
			// Rect & background bounds
			Rect rect = new Rect(getWidth() - (int) fontSize - 6 - 5, 0, getWidth() - 5, getHeight());

			background.setBounds(rect);
			background.draw(canvas);
		}

		// Draw all letters
		for (int i = 0; i < 28; i++) {

			String t = "";

			if (i == 0)
				t = "*";
			else if (i == 27)
				t = "#";
			else {
				// Indexes 1 to 26 map to A to Z, with * at index 0 and # at index 27.
				t = "" + (char) (i - 1 + (int) 'A');
			}

			// Labels are centred half a font size plus 8 px in from the right edge, and the
			// baseline of label i is (i + 1) steps down.
			canvas.drawText(t, getWidth() - fontSize / 2 - 3 - 5, (i + 1) * (fontSize + offset), paint);
		}

		if (touched) {
			// While touched, each draw requests another redraw of the strip, so it keeps
			// repainting until the flag is cleared.
			invalidate(new Rect(getWidth() - (int) fontSize - 6 - 5, 0, getWidth() - 5, getHeight()));
		}
	}

	public void setTouch(boolean tag) {
		touched = tag;
	}
}
