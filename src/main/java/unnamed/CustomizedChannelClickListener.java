/*
 * Opens a web page for a customized channel entry. The URL comes from the clicked view's default
 * tag and the name from its R.id.name tag. A new random UUID is registered as the application's
 * current page and passed along with the URL to HipuWebViewActivity, then the click is logged with
 * the name.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.content.HipuWebViewActivity;

import java.util.UUID;

class CustomizedChannelClickListener implements View.OnClickListener {
   final SidebarLeftMenuFragment fragment;
   CustomizedChannelClickListener(SidebarLeftMenuFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      String url = (String)v.getTag();
      String name = (String)v.getTag(R.id.name);
      Intent intent = new Intent(this.fragment.getActivity(), HipuWebViewActivity.class);
      intent.putExtra("url", url);
      String uuid = UUID.randomUUID().toString();
      HipuApplication.getInstance().setCurrentPage(uuid);
      intent.putExtra("uuid", uuid);
      this.fragment.startActivity(intent);
      Analytics.onEvent(v.getContext(), "customized_channel", "adsName", name);
   }
}
