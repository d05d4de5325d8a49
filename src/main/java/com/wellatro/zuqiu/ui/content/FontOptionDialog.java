/*
 * Bottom-sheet dialog for choosing the article font size (0 to 3) and switching night mode. A font
 * tap first sets selectedFontSize, then applyFontSize, which acts only on a change. It re-styles
 * the four options, writes the size to the application object and preferences, and broadcasts the
 * font-size-changed action. The night toggle writes the new mode, returns "nightModeChanged" and
 * closes. A "close" extra, on launch or in a later Intent, finishes the dialog immediately.
 */
package com.wellatro.zuqiu.ui.content;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.HipuBaseActivity;

import unnamed.Analytics;
import unnamed.ImageLoader;
import unnamed.Preferences;

public class FontOptionDialog extends HipuBaseActivity {
    /**
     * Night mode as it stood when the dialog was created. It picks the layout and the colours of
     * the option styling.
     */
    boolean nightModeActive = false;

    /**
     * Size last applied, compared with selectedFontSize to skip taps on the size already in use.
     */
    int savedFontSize = 0;
    boolean initialNightMode = false;

    int selectedFontSize = 0;
    boolean nightModeSelected = false;

    /**
     * Callers must set selectedFontSize before calling this. Example: saved size 1, tap Large sets
     * 2, 2 != 1 so the size is stored and broadcast, and saved becomes 2. A second tap on Large
     * does nothing.
     */
    private void applyFontSize(int which) {
        if (selectedFontSize != savedFontSize) {
            highlightFontOption(selectedFontSize);
            HipuApplication.getInstance().fontSize = which;
            Preferences.putInt("font_size", which);
            savedFontSize = selectedFontSize;

            Intent intent = new Intent();
            intent.setAction("com.wellatro.zuqiu.news_activity.font_size_changed");
            sendBroadcast(intent);
        }
    }

    /**
     * The two end options, txtFont0 and txtFont3, use left and right segment drawables and every
     * other option uses the middle one. The selected option uses the highlighted drawables, and
     * its text colour depends on night mode.
     */
    private void styleFontOption(TextView item, boolean selected) {
        Resources res = getResources();
        int id = item.getId();

        if (selected) {
            if (id == R.id.txtFont0) {
                item.setBackgroundResource(R.drawable.article_more_font_left_h);
            } else if (id == R.id.txtFont3) {
                item.setBackgroundResource(R.drawable.article_more_font_right_h);
            } else {
                item.setBackgroundResource(R.drawable.article_more_font_middle_h);
            }
            if (nightModeActive) {
                item.setTextColor(res.getColor(R.color.title_black_night));
            } else {
                item.setTextColor(res.getColor(R.color.panel_bg));
            }
        } else {
            if (nightModeActive) {
                if (id == R.id.txtFont0) {
                    item.setBackgroundResource(R.drawable.article_more_font_left_nt);
                } else if (id == R.id.txtFont3) {
                    item.setBackgroundResource(R.drawable.article_more_font_right_nt);
                } else {
                    item.setBackgroundResource(R.drawable.article_more_font_middle_nt);
                }
                item.setTextColor(res.getColor(R.color.title_black_night));
            } else {
                if (id == R.id.txtFont0) {
                    item.setBackgroundResource(R.drawable.article_more_font_left);
                } else if (id == R.id.txtFont3) {
                    item.setBackgroundResource(R.drawable.article_more_font_right);
                } else {
                    item.setBackgroundResource(R.drawable.article_more_font_middle);
                }
                item.setTextColor(res.getColor(R.color.title_black));
            }
        }
    }

    private void updateNightToggleIcon(boolean nightMode) {
        ImageView icon = (ImageView) findViewById(R.id.nightModeToggle);
        if (nightMode) {
            icon.setImageResource(R.drawable.sync_on);
        } else {
            icon.setImageResource(R.drawable.sync_off);
        }
    }

    /**
     * Index 0 to 3 maps to txtFont0 to txtFont3. Any other value leaves every option unselected.
     */
    private void highlightFontOption(int which) {
        TextView item1 = (TextView) findViewById(R.id.txtFont0);
        TextView item2 = (TextView) findViewById(R.id.txtFont1);
        TextView item3 = (TextView) findViewById(R.id.txtFont2);
        TextView item4 = (TextView) findViewById(R.id.txtFont3);
        styleFontOption(item1, which == 0);
        styleFontOption(item2, which == 1);
        styleFontOption(item3, which == 2);
        styleFontOption(item4, which == 3);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }

    public void onCancel(View v) {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }

    public void onClickLarge(View v) {
        selectedFontSize = 2;
        applyFontSize(2);
    }

    public void onClickMiddle(View v) {
        selectedFontSize = 1;
        applyFontSize(1);
    }

    public void onClickSLarge(View v) {
        selectedFontSize = 3;
        applyFontSize(3);
    }

    public void onClickSmall(View v) {
        selectedFontSize = 0;
        applyFontSize(0);
    }

    /**
     * Flips relative to the mode at creation, not the current one. This gives the same result
     * because the dialog closes after a single toggle.
     */
    public void onClickToggle(View v) {
        nightModeSelected = !initialNightMode;
        updateNightToggleIcon(nightModeSelected);

        HipuApplication.getInstance().nightMode = nightModeSelected;
        // themeChanged is inverted rather than set to true, so two switches cancel each other out.
        HipuApplication.getInstance().themeChanged = !HipuApplication.getInstance().themeChanged;

        Preferences.putBoolean("nightMode", HipuApplication.getInstance().nightMode);

        // Placeholders are cleared so images drawn later pick up the new theme, and the caller
        // learns of the switch through RESULT_OK with "nightModeChanged" set to 1.
        ImageLoader.getInstance().clearPlaceholders();
        Intent intent = new Intent();
        intent.putExtra("nightModeChanged", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarTint = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        nightModeActive = HipuApplication.getInstance().nightMode;
        if (nightModeActive) {
            setContentView(R.layout.news_font_setting_dlg_night);
        } else {
            setContentView(R.layout.news_font_setting_dlg);
        }

        savedFontSize = HipuApplication.getInstance().fontSize;
        initialNightMode = nightModeActive;

        highlightFontOption(savedFontSize);
        updateNightToggleIcon(initialNightMode);

        // On screens narrower than 481 pixels the label text is replaced with the font_name
        // string.
        if (HipuApplication.getInstance().getDisplayMetrics().widthPixels < 481) {
            TextView fontStr = (TextView) findViewById(R.id.fontLabel);
            fontStr.setText(getString(R.string.font_name));
        }

        Intent intent = getIntent();
        // Launching with "close" set finishes right after setup and skips the page-view log.
        boolean toClose = intent.getBooleanExtra("close", false);
        if (toClose) {
            finish();
        } else {
            Analytics.trackPage(this, "PageFontOptionDialog");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean toClose = intent.getBooleanExtra("close", false);
        if (toClose) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }
}
