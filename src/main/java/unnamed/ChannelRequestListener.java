/*
 * Receives the results of the sidebar's requests. When a ChannelLoader finishes, it clears the
 * fragment's loading state. On success it saves the list into the booked channels on a background
 * thread and hands the same list to the fragment's adapter. When a ContentLoader succeeds, it
 * reloads the profile icon of the current user.
 */
package unnamed;

import com.wellatro.zuqiu.HipuApplication;

import java.util.LinkedList;

class ChannelRequestListener implements RequestCallback {
   final SidebarLeftMenuFragment channelFragment;
   ChannelRequestListener(SidebarLeftMenuFragment fragment) {
      this.channelFragment = fragment;
   }

   @Override
   public void onStart(Request request) {
   }

   @Override
   public void onResult(Request request) {
      if(request instanceof ChannelLoader) {
         // The loading flags are cleared before the success check, so a failed load leaves the
         // fragment free to request again.
         this.channelFragment.channelsLoading = false;
         this.channelFragment.channelLoader = null;
         ChannelLoader loader = (ChannelLoader)request;
         if(loader.getStatus().isSuccess() && loader.getApiResult().isSuccess()) {
            ConfigStore.markUpdated(ConfigKey.CHANNEL_LIST);
            AppSession.getInstance().channelsChanged = false;
            LinkedList channels = loader.getChannels();
            if(channels != null) {
               // A non-empty list resets the retry count to 4 and clears channelsRequested; an
               // empty list sets it; a null list changes neither.
               if(channels.size() > 0) {
                  this.channelFragment.channelLoadRetries = 4;
                  this.channelFragment.channelsRequested = false;
               } else {
                  this.channelFragment.channelsRequested = true;
               }
            }

            AppSession.getInstance().getBookedChannels().setChannels(channels);
            HipuApplication.getInstance().adEnabled = true;
            (new RefreshChannelTask(this)).execute(new Void[0]);
            this.channelFragment.channelList = channels;
            this.channelFragment.channelAdapter.notifyDataSetChanged();
         }
      } else if(request instanceof ContentLoader && request.getStatus().isSuccess()) {
         UserInfo info = AppSession.getInstance().getCurrentUser();
         this.channelFragment.loadProfileIcon(info);
      }

   }

   @Override
   public void onCancel() {
   }
}
