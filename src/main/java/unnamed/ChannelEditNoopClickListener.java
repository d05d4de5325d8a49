/*
 * Click listener tied to the channel edit activity whose onClick does nothing, so the view it is
 * set on takes clicks without any action.
 */
package unnamed;

import android.view.View;

import com.wellatro.zuqiu.ui.sidebar.UserChannelEditActivity;

public class ChannelEditNoopClickListener implements View.OnClickListener {
   final UserChannelEditActivity activity;
   public ChannelEditNoopClickListener(UserChannelEditActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
   }
}
