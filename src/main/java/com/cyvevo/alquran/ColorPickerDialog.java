/*
 * Builds a dialog entirely in code with no layout resource. It holds a colour preview strip, three
 * 0–255 seek bars for red, green and blue, and an Ok button. The dialog listens to all three bars,
 * and every progress change repaints the preview from getColor, which reads the live bar
 * positions. Ok passes that same composed colour to the listener. Only the channels of the initial
 * colour are read, in onCreate, so its alpha is never used.
 */
package com.cyvevo.alquran;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Colour picker: a preview over red, green and blue seek bars that start at the given colour. Ok
 * reports the colour shown, opaque, to the listener and dismisses the dialog.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * Must be non-null: the Ok handler calls it without a check.
	 */
	private OnColorChangedListener mListener;
	private int mInitialColor;
	private View preview;
	/**
	 * Index 0 is red, 1 green and 2 blue. getColor reads the bars in this order, so it must match
	 * the order of the start array in onCreate.
	 */
	private SeekBar[] seekBars = new SeekBar[3];

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
		super(context);
		mListener = listener;
		mInitialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Pick a colour");
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(getContext());
		// The preview is full width and 80 raw pixels tall, not density-scaled.
		layout.addView(preview, LayoutParams.MATCH_PARENT, 80);
		int[] start = { Color.red(mInitialColor), Color.green(mInitialColor), Color.blue(mInitialColor) };
		for (int i = 0; i < seekBars.length; i++) {
			seekBars[i] = new SeekBar(getContext());
			seekBars[i].setMax(255);
			// The progress is set before this bar gets its listener, so these starting values
			// never reach onProgressChanged.
			seekBars[i].setProgress(start[i]);
			seekBars[i].setOnSeekBarChangeListener(this);
			layout.addView(seekBars[i]);
		}
		Button ok = new Button(getContext());
		ok.setText("Ok");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.colorChanged(getColor());
				dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
		// Paints the starting colour by hand, since setting the bars' progress fired no listener.
		preview.setBackgroundColor(getColor());
	}

	/**
	 * For example, bars at 255, 128 and 0 give 0xFFFF8000.
	 */
	private int getColor() {
		return Color.rgb(seekBars[0].getProgress(), seekBars[1].getProgress(), seekBars[2].getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		preview.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
