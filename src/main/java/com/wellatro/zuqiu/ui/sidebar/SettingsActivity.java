/*
 * Shows the settings screen and applies each change at once. Switches write to the app object and
 * Preferences, and the image-load and font rows open pickers and then refresh their labels through
 * showValues. Turning night mode on or off recreates the activity, so applyTheme, called before
 * setContentView, themes the new layout. The font picker also broadcasts a font-size change, and a
 * test row appears only when enableTestUI is set.
 */
package com.wellatro.zuqiu.ui.sidebar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.test.MainTestActivity;
import com.wellatro.zuqiu.ui.HipuBaseActivity;
import com.wellatro.zuqiu.ui.settings.AboutActivity;
import com.wellatro.zuqiu.ui.widgets.ImageLoadSelectListView;

import unnamed.BackClickListener;
import unnamed.OnValueSelectedListener;
import unnamed.Preferences;
import unnamed.UpdateChecker;

/**
 * The app's settings: image loading, night mode, push, font size, update check and about.
 */
public class SettingsActivity extends HipuBaseActivity {
	private TextView imageLoadValue;
	private TextView fontValue;
	private Dialog imageLoadDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be applied before the layout is inflated for it to affect the views.
		applyTheme();
		setContentView(R.layout.settings_layout);
		imageLoadValue = (TextView) findViewById(R.id.image_load_value);
		fontValue = (TextView) findViewById(R.id.font_value);
		findViewById(R.id.btnBack).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.image_load_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showImageLoadOptions();
			}
		});
		findViewById(R.id.font_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showFontOptions();
			}
		});
		CompoundButton night = (CompoundButton) findViewById(R.id.night_mode_switch);
		night.setChecked(app.nightMode);
		night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				app.nightMode = checked;
				Preferences.putBoolean("nightMode", checked);
				// recreate runs onCreate again, which reapplies the theme and sets the switch from
				// the new value.
				recreate();
			}
		});
		CompoundButton push = (CompoundButton) findViewById(R.id.push_switch);
		push.setChecked(app.enablePush);
		push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				app.enablePush = checked;
				Preferences.putBoolean("enable_push", checked);
				if (checked) {
					app.resubscribePush();
				} else {
					app.resetPushTags();
				}
			}
		});
		findViewById(R.id.check_update_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new UpdateChecker(SettingsActivity.this, null, true).checkUpdate();
			}
		});
		findViewById(R.id.about_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
			}
		});
		if (app.enableTestUI) {
			findViewById(R.id.test_ui_row).setVisibility(View.VISIBLE);
			findViewById(R.id.test_ui_row).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(SettingsActivity.this, MainTestActivity.class));
				}
			});
		}
		showValues();
	}

	// Stored loading_image values 1/0/2 are the rows always/never/WiFi.
	private void showValues() {
		int[] names = {R.string.load_no_image, R.string.load_image_always, R.string.load_image_wifi};
		// The value is clamped into 0..2 before indexing, so an out-of-range stored value cannot
		// throw. For example, 1 shows load_image_always, 5 shows the WiFi label and -1 the
		// no-image label.
		imageLoadValue.setText(names[Math.max(0, Math.min(2, app.loadingImage))]);
		// Font size is clamped to 0..3, which needs at least four entries in font_sizes; a stored
		// 7 shows the fourth.
		fontValue.setText(getResources().getStringArray(R.array.font_sizes)[Math.max(0, Math.min(3, app.fontSize))]);
	}

	private void showImageLoadOptions() {
		// A new dialog is built on each tap and kept in the field so the listener can dismiss it.
		imageLoadDialog = new Dialog(this);
		imageLoadDialog.setContentView(new ImageLoadSelectListView(this, new OnValueSelectedListener() {
			@Override
			public void onValueSelected(String value) {
				// The chosen value is not used here; the listener only closes the dialog and
				// refreshes the labels.
				imageLoadDialog.dismiss();
				showValues();
			}
		}));
		imageLoadDialog.show();
	}

	// The font size (0-3) is stored as font_size and open articles are told to lay out again.
	private void showFontOptions() {
		// The current font size is preselected, and Cancel closes the dialog with nothing changed.
		new AlertDialog.Builder(this).setSingleChoiceItems(R.array.font_sizes, app.fontSize,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						app.fontSize = which;
						Preferences.putInt("font_size", which);
						sendBroadcast(new Intent("com.wellatro.zuqiu.news_activity.font_size_changed"));
						dialog.dismiss();
						showValues();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
