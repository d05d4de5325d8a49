/*
 * Routes finished requests from the channel edit screen to the activity's static handlers by
 * request type. Delete results go to onDeleteFinished and update results to onUpdateFinished.
 * Other request types, and start and cancel events, are ignored.
 */
package unnamed;

import com.wellatro.zuqiu.ui.sidebar.UserChannelEditActivity;

public class UserChannelEditListener implements RequestCallback {
   final UserChannelEditActivity activity;
   public UserChannelEditListener(UserChannelEditActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onStart(Request request) {
   }

   @Override
   public void onResult(Request request) {
      if(request instanceof DeleteChannelApi) {
         UserChannelEditActivity.onDeleteFinished(this.activity, (DeleteChannelApi)request);
      } else if(request instanceof ChannelUpdateApi) {
         UserChannelEditActivity.onUpdateFinished(this.activity, (ChannelUpdateApi)request);
      }

   }

   @Override
   public void onCancel() {
   }
}
