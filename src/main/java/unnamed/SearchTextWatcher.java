/*
 * Keeps the channel search screen in step with typed text on every change. Non-empty text shows
 * the clear button and hint popup, then either turns on an internal mode or loads hints. Empty
 * text hides them, clears the activity's channel list and restores the recommend list. Views are
 * reached through the activity's static helpers and package fields.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.ui.search.SearchChannelActivity;

public class SearchTextWatcher implements TextWatcher {

  final SearchChannelActivity activity;
  
  public SearchTextWatcher(SearchChannelActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void afterTextChanged(Editable editable) {      
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (s != null && s.length() > 0) {
      SearchChannelActivity.getClearButton(activity).setVisibility(View.VISIBLE);

      SearchChannelActivity.showHintPopup(activity);
      if (SearchChannelActivity.getHintView(activity) != null) {
        SearchChannelActivity.getHintView(activity).setText(s.toString());
      }
      // hidden codes that switch on internal modes
      if (s.toString().equalsIgnoreCase("hipu1234hipu")) {
        HipuApplication.getInstance().enableInternalReport = true;
        // Each mode is set on the application object and saved under its own preference key, then
        // a toast confirms it.
        Preferences.putBoolean("enableInternalReport", true);
        ToastUtils.showToast(activity, "内部报告模式已激活，在分享界面中选择内部报告");
      } else if (s.toString().equalsIgnoreCase("hipu1234test")) {
        HipuApplication.getInstance().enableTestUI = true;
        Preferences.putBoolean("enableTestUI", true);
        ToastUtils.showToast(activity, "测试模式已激活，请查看Setting UI");
      } else {
        SearchChannelActivity.loadHints(activity, s);

        activity.hintAdapter.notifyDataSetChanged();
        // The recommend list hides while hints show and returns when the text is cleared, only if
        // recommendations are enabled.
        if (activity.recommendEnabled) {
        	SearchChannelActivity.getRecommendListView(activity).setVisibility(View.GONE);
        }        
      }
    } else {
      SearchChannelActivity.getClearButton(activity).setVisibility(View.GONE);
      SearchChannelActivity.dismissHintPopup(activity);
     activity.channels.clear();
      if (activity.recommendEnabled) {
        SearchChannelActivity.getRecommendListView(activity).setVisibility(View.VISIBLE);
      }
    }
  }
}
