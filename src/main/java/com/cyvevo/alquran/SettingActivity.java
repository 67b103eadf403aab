/*
 * A settings screen that reads and writes display preferences through the csp store, using getInt
 * and setInt with CSP keys, and mirrors them into labels and checkboxes. onCreate wires each row
 * to onClick, which either flips a flag directly or opens a color picker, a text size dialog or
 * the translation mode chooser. The picker and size dialog first record the key being edited in
 * curAction, and their callbacks write the chosen value under that key, then call setView to
 * refresh. A stored 0 means unset: setView and the dialogs substitute a resource color or
 * dimension, and restoring defaults writes 0 to every key.
 */
package com.cyvevo.alquran;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvevo.alquran.database.DatabaseHelper;
import com.cyvevo.alquran.entity.Quran;

public class SettingActivity extends AbtracActivity implements View.OnClickListener {
	/**
	 * Key of the setting whose dialog is open, or empty when none is; the color listener and the
	 * size dialog's Ok handler compare it to CSP keys to pick where the value goes, and setView
	 * and the color dialog's dismiss listener reset it to empty.
	 */
	private String curAction = "";
	Quran quran;
	DatabaseHelper databaseHelper;
	/**
	 * Shared by every color picker; it matches only the five color keys, so a callback while
	 * curAction is empty or holds a size key stores nothing, yet still calls setView, which also
	 * clears curAction.
	 */
	ColorPickerDialog.OnColorChangedListener onColorChangedListener = new ColorPickerDialog.OnColorChangedListener() {
		@Override
		public void colorChanged(int color) {
			if (curAction.equals(CSP.ara_color)) {
				csp.setInt(CSP.ara_color, color);
			} else if (curAction.equals(CSP.trans_color)) {
				csp.setInt(CSP.trans_color, color);
			} else if (curAction.equals(CSP.bg_color)) {
				csp.setInt(CSP.bg_color, color);
			} else if (curAction.equals(CSP.bg_ayah)) {
				csp.setInt(CSP.bg_ayah, color);
			} else if (curAction.equals(CSP.bg_bookmark)) {
				csp.setInt(CSP.bg_bookmark, color);
			}
			setView();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		ActionBar mActionBar = getSupportActionBar();

		// The bar is hidden at once; the custom view attached below is still set up, and its home
		// icon finishes the activity just as img_back does.
		mActionBar.hide();

		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.indexproxy));

		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_action_setting, null);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		
		ImageView imgHome = (ImageView) mCustomView.findViewById(R.id.imgHome);
		
		imgHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// back
		getViewById(R.id.img_back).setOnClickListener(this);
		// restor setting default
		getViewById(R.id.img_default).setOnClickListener(this);
		// text
		getViewById(R.id.ll_setting_ara_color).setOnClickListener(this);
		getViewById(R.id.ll_setting_ara_size).setOnClickListener(this);
		// translation
		getViewById(R.id.ll_setting_trans_color).setOnClickListener(this);
		getViewById(R.id.ll_setting_trans_size).setOnClickListener(this);
		getViewById(R.id.ll_setting_trans_on_off).setOnClickListener(this);
		// bg
		getViewById(R.id.ll_setting_bg_color).setOnClickListener(this);
		getViewById(R.id.ll_setting_bg_ayah).setOnClickListener(this);
		getViewById(R.id.ll_setting_bg_bookmark).setOnClickListener(this);
		// hide notice
		getViewById(R.id.ll_setting_hide_notice).setOnClickListener(this);
		getViewById(R.id.ll_setting_hide_surah).setOnClickListener(this);
		getViewById(R.id.ll_setting_hide_tool_bar).setOnClickListener(this);
		getViewById(R.id.ll_st_oren).setOnClickListener(this);
		getViewById(R.id.ll_st_lands).setOnClickListener(this);
		getViewById(R.id.cbox_st_oren).setOnClickListener(this);
		getViewById(R.id.cbox_st_lands).setOnClickListener(this);
		// set text on view
		setView();
		// quran is only read when a size dialog opens, so it is loaded after the views are filled;
		// get(3) takes the fourth row returned for surah 1, so that surah must yield at least four
		// rows.
		databaseHelper = new DatabaseHelper(
				getApplicationContext());
		// surah 1 as example
		quran = databaseHelper.getQuransBySurahNum(1)
				.get(3);
	}

	/**
	 * Rebuilds every label and checkbox from the store alone, so it can be called after any write;
	 * each value of 0 is shown as its resource default rather than as 0.
	 */
	private void setView() {
		int color;
		// An unset ara_color (0) shows the label in R.color.black; any nonzero stored color is
		// used as is.
		color = csp.getInt(CSP.ara_color) == 0 ? getResources().getColor(
				R.color.black) : csp.getInt(CSP.ara_color);
		((TextView) getViewById(R.id.tv_cur_st_ara_color)).setTextColor(color);
		
		color = csp.getInt(CSP.trans_color) == 0 ? getResources().getColor(
				R.color.black) : csp.getInt(CSP.trans_color);
		((TextView) getViewById(R.id.tv_cur_st_trans_color))
				.setTextColor(color);
		
		// The background color is applied to both text and background, so this label reads as a
		// solid swatch with no visible text.
		color = csp.getInt(CSP.bg_color) == 0 ? getResources().getColor(
				R.color.bg_color) : csp.getInt(CSP.bg_color);
		((TextView) getViewById(R.id.tv_cur_st_bg_color)).setTextColor(color);
		((TextView) getViewById(R.id.tv_cur_st_bg_color)).setBackgroundColor(color);
		
		color = csp.getInt(CSP.bg_ayah) == 0 ? getResources().getColor(
				R.color.bg_select_ayah) : csp.getInt(CSP.bg_ayah);
		((TextView) getViewById(R.id.tv_cur_st_bg_ayah))
				.setBackgroundColor(color);
		
		color = csp.getInt(CSP.bg_bookmark) == 0 ? getResources().getColor(
				R.color.bg_select_bookmark) : csp.getInt(CSP.bg_bookmark);
		((TextView) getViewById(R.id.tv_cur_st_bg_bookmark))
				.setBackgroundColor(color);
		((TextView) getViewById(R.id.tv_cur_st_ara_size))
				.setText(String
						.format("[%d]",
								csp.getInt(CSP.ara_size) == 0 ? (int) getResources()
										.getDimension(R.dimen.tv_ara_size)
										: csp.getInt(CSP.ara_size)));
		((TextView) getViewById(R.id.tv_cur_st_trans_size))
				.setText(String
						.format("[%d]",
								csp.getInt(CSP.trans_size) == 0 ? (int) getResources()
										.getDimension(R.dimen.tv_trans_size)
										: csp.getInt(CSP.trans_size)));
		// trans_on_off is used directly as an index into choose_show_text, so the stored value
		// must stay within that array; 0, the reset value, picks the first entry.
		CharSequence[] array = getResources().getStringArray(
				R.array.choose_show_text);
		((TextView) getViewById(R.id.tv_cur_st_trans_on_off))
				.setText(array[csp.getInt(CSP.trans_on_off)]);
		((CheckBox) getViewById(R.id.cbox_setting_hide_notice))
				.setChecked(csp.getInt(CSP.hide_notice) != 0);
		((CheckBox) getViewById(R.id.cbox_setting_hide_surah))
				.setChecked(csp.getInt(CSP.hide_surah) != 0);
		((CheckBox) getViewById(R.id.cbox_setting_hide_tool_bar))
				.setChecked(csp.getInt(CSP.hide_tool_bar) != 0);
		((CheckBox) getViewById(R.id.cbox_st_lands))
				.setChecked(csp.getInt(CSP.st_lands) != 0);
		((CheckBox) getViewById(R.id.cbox_st_oren))
				.setChecked(csp.getInt(CSP.st_oren) != 0);
		// Clearing here means any Ok that ends in setView also ends the current edit, so a later
		// color callback cannot write under the old key.
		curAction = "";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_setting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handle = false;
		// Shows the same restore dialog as the img_default button in onClick; a change to the list
		// of reset keys has to be made in both places.
		if (item.getItemId() == R.id.action_default) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(getResources().getString(
					R.string.title_restore_setting));
			dialogBuilder.setMessage(getResources().getString(
					R.string.mess_restore_setting));
			// Ok is registered as the negative button; it writes 0 to all thirteen keys, which
			// makes setView and the dialogs fall back to their resource defaults.
			dialogBuilder.setNegativeButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// restore default here
							csp.setInt(CSP.ara_color, 0);
							csp.setInt(CSP.ara_size, 0);
							csp.setInt(CSP.trans_color, 0);
							csp.setInt(CSP.trans_size, 0);
							csp.setInt(CSP.trans_on_off, 0);
							csp.setInt(CSP.bg_color, 0);
							csp.setInt(CSP.bg_ayah, 0);
							csp.setInt(CSP.bg_bookmark, 0);
							csp.setInt(CSP.hide_notice, 0);
							csp.setInt(CSP.hide_surah, 0);
							csp.setInt(CSP.hide_tool_bar, 0);
							csp.setInt(CSP.st_oren, 0);
							csp.setInt(CSP.st_lands, 0);
							setView();
							dialog.dismiss();
						}
					});
			dialogBuilder.setNeutralButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alertDialog = dialogBuilder.create();
			alertDialog.show();
			handle = true;
		} else {
			handle = super.onOptionsItemSelected(item);
		}
		return handle;
	}

	/**
	 * Thin wrapper over findViewById that returns a plain View, so callers cast to TextView or
	 * CheckBox themselves.
	 */
	private View getViewById(int id) {
		return findViewById(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		// Same confirmation as the action_default menu item; Cancel only dismisses and changes
		// nothing.
		case R.id.img_default:
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(getResources().getString(
					R.string.title_restore_setting));
			dialogBuilder.setMessage(getResources().getString(
					R.string.mess_restore_setting));
			dialogBuilder.setNegativeButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// restore default here
							csp.setInt(CSP.ara_color, 0);
							csp.setInt(CSP.ara_size, 0);
							csp.setInt(CSP.trans_color, 0);
							csp.setInt(CSP.trans_size, 0);
							csp.setInt(CSP.trans_on_off, 0);
							csp.setInt(CSP.bg_color, 0);
							csp.setInt(CSP.bg_ayah, 0);
							csp.setInt(CSP.bg_bookmark, 0);
							csp.setInt(CSP.hide_notice, 0);
							csp.setInt(CSP.hide_surah, 0);
							csp.setInt(CSP.hide_tool_bar, 0);
							csp.setInt(CSP.st_oren, 0);
							csp.setInt(CSP.st_lands, 0);
							setView();
							dialog.dismiss();
						}
					});
			dialogBuilder.setNeutralButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alertDialog = dialogBuilder.create();
			alertDialog.show();
			break;

		// text
		case R.id.ll_setting_ara_size:
			// The size passed in is the stored pixel size, or the tv_ara_size dimension in pixels
			// truncated to int when unset; the word "Arabic" also selects the Arabic color for the
			// preview.
			curAction = CSP.ara_size;
			setTextSizeDialog(
					csp.getInt(CSP.ara_size) == 0 ? (int) getResources()
							.getDimension(R.dimen.tv_ara_size) : csp
							.getInt(CSP.ara_size), "Arabic");
			break;
		// The raw stored value goes to the picker, so an unset key starts it at 0; the background
		// cases below substitute their resource default instead.
		case R.id.ll_setting_ara_color:
			curAction = CSP.ara_color;
			showColorPicker(csp.getInt(CSP.ara_color));
			break;

			// translation
		case R.id.ll_setting_trans_size:
			curAction = CSP.trans_size;
			// "Translate" must match "translate" ignoring case in setTextSizeDialog, or the
			// preview takes the Arabic color.
			setTextSizeDialog(
					csp.getInt(CSP.trans_size) == 0 ? (int) getResources()
							.getDimension(R.dimen.tv_trans_size) : csp
							.getInt(CSP.trans_size), "Translate");
			break;
		case R.id.ll_setting_trans_color:
			curAction = CSP.trans_color;
			showColorPicker(csp.getInt(CSP.trans_color));
			break;
		case R.id.ll_setting_trans_on_off:
			// No curAction is set here; the chooser writes trans_on_off itself on each tap.
			showAlearShowHideTrans();
			break;
		// bg
		case R.id.ll_setting_bg_color:
			curAction = CSP.bg_color;
			showColorPicker(csp.getInt(CSP.bg_color) == 0 ? getResources()
					.getColor(R.color.bg_color) : csp.getInt(CSP.bg_color));
			break;
		case R.id.ll_setting_bg_ayah:
			curAction = CSP.bg_ayah;
			showColorPicker(csp.getInt(CSP.bg_ayah) == 0 ? getResources()
					.getColor(R.color.bg_select_ayah) : csp
					.getInt(CSP.bg_ayah));
			break;
		case R.id.ll_setting_bg_bookmark:
			curAction = CSP.bg_bookmark;
			showColorPicker(csp.getInt(CSP.bg_bookmark) == 0 ? getResources()
					.getColor(R.color.bg_select_bookmark) : csp
					.getInt(CSP.bg_bookmark));
			break;
		// hide notice
		case R.id.ll_setting_hide_notice:
			// Toggle rule: 0 becomes 1 and any other value becomes 0; the checkbox is then re-read
			// from the store, so it shows what was saved.
			csp.setInt(CSP.hide_notice,
					csp.getInt(CSP.hide_notice) == 0 ? 1 : 0);
			((CheckBox) getViewById(R.id.cbox_setting_hide_notice))
					.setChecked(csp.getInt(CSP.hide_notice) != 0);
			break;
		case R.id.ll_setting_hide_surah:
			csp.setInt(CSP.hide_surah, csp.getInt(CSP.hide_surah) == 0 ? 1 : 0);
			((CheckBox) getViewById(R.id.cbox_setting_hide_surah))
					.setChecked(csp.getInt(CSP.hide_surah) != 0);
			break;
		case R.id.ll_setting_hide_tool_bar:
			csp.setInt(CSP.hide_tool_bar, csp.getInt(CSP.hide_tool_bar) == 0 ? 1
					: 0);
			((CheckBox) getViewById(R.id.cbox_setting_hide_tool_bar))
					.setChecked(csp.getInt(CSP.hide_tool_bar) != 0);
			break;
		case R.id.ll_st_oren:
			// The row and its checkbox both flip st_oren; a tap on the checkbox changes its own
			// check mark first, and setChecked then forces it back to the stored state, keeping
			// the two in step.
			csp.setInt(CSP.st_oren, csp.getInt(CSP.st_oren) == 0 ? 1 : 0);
			((CheckBox) getViewById(R.id.cbox_st_oren)).setChecked(csp
					.getInt(CSP.st_oren) != 0);
			break;
		case R.id.cbox_st_oren:
			csp.setInt(CSP.st_oren, csp.getInt(CSP.st_oren) == 0 ? 1 : 0);
			((CheckBox) getViewById(R.id.cbox_st_oren)).setChecked(csp
					.getInt(CSP.st_oren) != 0);
			break;
		case R.id.ll_st_lands:
			csp.setInt(CSP.st_lands, csp.getInt(CSP.st_lands) == 0 ? 1 : 0);
			((CheckBox) getViewById(R.id.cbox_st_lands)).setChecked(csp
					.getInt(CSP.st_lands) != 0);
			break;
		case R.id.cbox_st_lands:
			csp.setInt(CSP.st_lands, csp.getInt(CSP.st_lands) == 0 ? 1 : 0);
			((CheckBox) getViewById(R.id.cbox_st_lands)).setChecked(csp
					.getInt(CSP.st_lands) != 0);
			break;
		}
	}

	/**
	 * colorChanged stores a value only while curAction still holds the key set by onClick; the
	 * dismiss listener clears it so a later callback from this picker cannot write to a stale key.
	 */
	private void showColorPicker(int color) {
		ColorPickerDialog dialog = new ColorPickerDialog(this,
				onColorChangedListener, color);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				SettingActivity.this.curAction = "";
			}
		});
		dialog.show();
	}

	/**
	 * texSize is in pixels, and the preview uses COMPLEX_UNIT_PX so it matches the stored value;
	 * the word in sFor picks the preview color and titles the dialog, for example " Arabic Text
	 * Size".
	 */
	private void setTextSizeDialog(int texSize, String sFor) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		View dialogView = getLayoutInflater().inflate(
				R.layout.dialog_textsize, null);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setTitle(String.format(" %s Text Size", sFor));
		// prev
		final TextView tvPreview = (TextView) dialogView
				.findViewById(R.id.tv_preview);
		tvPreview.setText(quran.getAyatArabic());
		// set Text size before
		
		tvPreview
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						texSize);
		// set Text color before ui
		if (sFor.toLowerCase().equals("translate")) {
			tvPreview.setTextColor(csp.getInt(CSP.trans_color) == 0 ? getResources()
					.getColor(R.color.black) : csp.getInt(CSP.trans_color));
		} else {
			tvPreview.setTextColor(csp.getInt(CSP.ara_color) == 0 ? getResources()
					.getColor(R.color.black) : csp.getInt(CSP.ara_color));
		}
		// cur text size
		final TextView tv = (TextView) dialogView
				.findViewById(R.id.tv_cur_size);
		tv.setText("Size " + texSize);
		// define seek bar
		final SeekBar seekBar = (SeekBar) dialogView
				.findViewById(R.id.seekBar_textsize);
		// The seek bar runs from 0 to max_text_size in pixels, truncated to int; the starting size
		// is set after the maximum so it is not clipped to the default maximum.
		seekBar.setMax((int) (getResources()
				.getDimension(R.dimen.max_text_size)));
		seekBar.setProgress(texSize);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(final SeekBar seekBar,
					final int progress, boolean fromUser) {
				// At progress 0 the label and preview keep the last size of 1 or more, but Ok
				// still stores 0, which counts as unset, so the next dialog opens at the dimension
				// default.
				if (progress >= 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv.setText("Size " + progress);
							tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									progress);
						}
					});
				}
			}
		});

		dialogBuilder.setNegativeButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The value goes under whichever size key onClick put in curAction; any
						// other key stores nothing and only refreshes the labels.
						if (curAction.equals(CSP.ara_size)) {
							csp.setInt(CSP.ara_size, seekBar.getProgress());
						} else if (curAction.equals(CSP.trans_size)) {
							csp.setInt(CSP.trans_size, seekBar.getProgress());
						}
						setView();
						dialog.dismiss();
					}
				});
		dialogBuilder.setNeutralButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel writes nothing and leaves curAction holding the size key until
						// the next setView.
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Each radio tap writes trans_on_off at once, so the store changes before Ok; iCurSet keeps
	 * the value found on opening so Cancel, Back or a tap outside can write it back, while Ok only
	 * refreshes the labels.
	 */
	private void showAlearShowHideTrans() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getResources().getString(
				R.string.choose_show_title));
		final CharSequence[] array = getResources().getStringArray(
				R.array.choose_show_text);
		final int iCurSet = csp.getInt(CSP.trans_on_off);
		// The dialog opens with the stored mode checked; the same array is used by setView, so the
		// indices match.
		dialogBuilder.setSingleChoiceItems(array, iCurSet,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						csp.setInt(CSP.trans_on_off, which);
					}
				});

		dialogBuilder.setNegativeButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setView();
						dialog.dismiss();
					}
				});
		dialogBuilder.setNeutralButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						csp.setInt(CSP.trans_on_off, iCurSet);
						dialog.dismiss();
					}
				});
		// Back or a tap outside puts it back too, as Cancel does.
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				csp.setInt(CSP.trans_on_off, iCurSet);
			}
		});
		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
	}
}
