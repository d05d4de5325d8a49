/*
 * Handles the result of an OAuth login started from the sidebar. Result code 0 with an active
 * login handler counts as success. If the logged-in user id differs from lastUserId, the channel
 * list is emptied and requested again, UserInfo.clear is called, a push binding request is sent
 * and the service alarm is scheduled. The profile is then bound. A code of -2 is silent, and any
 * other code, including 0 without an active handler, shows a failure toast.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;

class OAuthResultListener implements AuthStateListener {
   final SidebarLeftMenuFragment fragment;
   OAuthResultListener(SidebarLeftMenuFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onLoginResult(int resultCode) {
      // The progress bar is hidden on every result, before the outcome is checked.
      this.fragment.progressBar.setVisibility(View.GONE);
      if(this.fragment.activeLoginHandler != null && resultCode == 0) {
         UserInfo userInfo = AppSession.getInstance().getCurrentUser();
         // Another account logged in: reload its channels
         if(userInfo.userId != this.fragment.lastUserId) {
            // The adapter is redrawn right after clearing, so no stale rows stay visible while the
            // new list loads.
            this.fragment.channelList.clear();
            this.fragment.channelAdapter.notifyDataSetChanged();
            this.fragment.requestChannels();
            UserInfo.clear();
            (new PushBindRequest(null)).dispatch();
            HipuApplication.getInstance().scheduleServiceAlarm();
         }

         this.fragment.bindProfile(userInfo);
         Preferences.putBoolean("xiaomi_use_oauth", false);
      } else if(resultCode != -2) {
         Toast.makeText(this.fragment.getActivity(), R.string.operation_fail, Toast.LENGTH_LONG).show();
      }

   }
}
