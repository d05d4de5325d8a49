/*
 * Handles taps on rows of the sidebar's channel list. Tapping the channel that is already current
 * only toggles the sidebar. Tapping another one first resets the fixed popular and hot entries to
 * their unselected styling and restores the 23 dp inset on the header divider and on both entries'
 * dividers. It then records the new current id, drops the channel's new-topic flag, redraws the
 * list, switches the shown channel and logs the view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
   final SidebarLeftMenuFragment fragment;
   ChannelItemClickListener(SidebarLeftMenuFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      // The tag is the Channel set by ChannelAdapter.getView; rows without one are ignored.
      Channel channel = (Channel)view.getTag();
      if(channel != null) {
         if(channel.id.equals(this.fragment.currentChannelId)) {
            this.fragment.toggleSidebar();
         } else {
            // The popular and hot entries lose any highlight: night or day colour state list,
            // background 0 (fully transparent) and the plain arrow.
            if(this.fragment.nightMode) {
               this.fragment.popularChnTitle.setTextColor(this.fragment.getResources().getColorStateList(R.color.left_menu_button_night));
               this.fragment.popularChnView.setBackgroundColor(0);
               ((ImageView)this.fragment.popularChnView.findViewById(R.id.go)).setImageResource(R.drawable.btn_left_menu_go_nt);
               this.fragment.hotChnTitle.setTextColor(this.fragment.getResources().getColorStateList(R.color.left_menu_button_night));
               this.fragment.hotChnView.setBackgroundColor(0);
               ((ImageView)this.fragment.hotChnView.findViewById(R.id.go)).setImageResource(R.drawable.btn_left_menu_go_nt);
            } else {
               this.fragment.popularChnTitle.setTextColor(this.fragment.getResources().getColorStateList(R.color.left_menu_button));
               this.fragment.popularChnView.setBackgroundColor(0);
               ((ImageView)this.fragment.popularChnView.findViewById(R.id.go)).setImageResource(R.drawable.btn_left_menu_go);
               this.fragment.hotChnTitle.setTextColor(this.fragment.getResources().getColorStateList(R.color.left_menu_button));
               this.fragment.hotChnView.setBackgroundColor(0);
               ((ImageView)this.fragment.hotChnView.findViewById(R.id.go)).setImageResource(R.drawable.btn_left_menu_go);
            }

            // The inset is 23 dp in pixels; at density 3.0 each side gets 69 px.
            float density = HipuApplication.getInstance().getDisplayMetrics().density;
            ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams)this.fragment.headerDivider.getLayoutParams();
            headerParams.setMargins((int)(23.0F * density), 0, (int)(23.0F * density), 0);
            this.fragment.headerDivider.setLayoutParams(headerParams);
            View popularDivider = this.fragment.popularChnView.findViewById(R.id.divider_item_bottom);
            ViewGroup.MarginLayoutParams popularParams = (ViewGroup.MarginLayoutParams)popularDivider.getLayoutParams();
            popularParams.setMargins((int)(23.0F * density), 0, (int)(23.0F * density), 0);
            popularDivider.setLayoutParams(popularParams);
            View hotDivider = this.fragment.hotChnView.findViewById(R.id.divider_item_bottom);
            ViewGroup.MarginLayoutParams hotParams = (ViewGroup.MarginLayoutParams)hotDivider.getLayoutParams();
            hotParams.setMargins((int)(23.0F * density), 0, (int)(density * 23.0F), 0);
            hotDivider.setLayoutParams(hotParams);
            // currentChannelId and removeTopic must be set before notifyDataSetChanged, so the
            // redraw highlights the new row and hides its flag.
            this.fragment.currentChannelId = channel.id;
            HipuApplication.getInstance().removeTopic(channel.name);
            this.fragment.channelAdapter.notifyDataSetChanged();
            this.fragment.switchChannel(channel.id, channel.name);
            // Logged with the source label "myChannelsView" after the switch has been requested.
            Analytics.logChannelView(this.fragment.getActivity(), channel.id, null, null, "myChannelsView");
         }
      }

   }
}
