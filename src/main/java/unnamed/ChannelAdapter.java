/*
 * Fills the sidebar's list of the user's channels. It reads the channel list, the selected channel
 * id and night mode straight from the owning fragment rather than keeping copies, so callers must
 * call notifyDataSetChanged after changing any of them. Each row shows the channel name, plus a
 * "new" flag when the application reports a topic under that name. The selected row is highlighted
 * and its bottom divider, together with one neighbouring divider, is drawn without inset. Every
 * row is tagged with its Channel, which ChannelItemClickListener reads back on a tap.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;

class ChannelAdapter extends BaseAdapter {
   /**
    * Shared owner of all state this adapter shows: channelList, nightMode, currentChannelId,
    * listView and myChnsDivider are all read from it.
    */
   final SidebarLeftMenuFragment fragment;
   private LayoutInflater inflater;

   public ChannelAdapter(SidebarLeftMenuFragment fragment, Context context) {
      this.fragment = fragment;
      this.inflater = LayoutInflater.from(context);
   }

   /**
    * Casts the raw list element, so channelList must be non-null and position within range, or
    * this throws.
    */
   public Channel getChannel(int position) {
      return (Channel)this.fragment.channelList.get(position);
   }

   @Override
   public int getCount() {
      // A null list reports zero rows, so getView is never asked for rows before channels are
      // loaded.
      return this.fragment.channelList != null?this.fragment.channelList.size():0;
   }

   @Override
   public Object getItem(int position) {
      return this.getChannel(position);
   }

   @Override
   public long getItemId(int position) {
      // The id is just the position, so ids shift whenever the list changes.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      Channel channel = this.getChannel(position);
      // A null entry in the list yields a null row view instead of a styled one.
      if(channel == null) {
         convertView = null;
      } else {
         // The day or night layout is chosen only when a row is inflated, so a recycled view keeps
         // the layout it was first inflated with.
         if(convertView == null) {
            if(this.fragment.nightMode) {
               convertView = this.inflater.inflate(R.layout.sidebar_left_channel_item_night, parent, false);
            } else {
               convertView = this.inflater.inflate(R.layout.sidebar_left_channel_item, parent, false);
            }
         }

         TextView txtTitle = (TextView)convertView.findViewById(R.id.txtTitle);
         txtTitle.setText(channel.name);
         ImageView imgView = (ImageView)convertView.findViewById(R.id.imgNewFlag);
         // INVISIBLE keeps the flag's space in the row.
         if(HipuApplication.getInstance().hasTopic(channel.name)) {
            imgView.setImageResource(R.drawable.ch_tag_new);
            imgView.setVisibility(View.VISIBLE);
         } else {
            imgView.setVisibility(View.INVISIBLE);
         }

         // Selection is decided by equality with the fragment's currentChannelId; channel.id must
         // be non-null here.
         if(channel.id.equals(this.fragment.currentChannelId)) {
            if(this.fragment.nightMode) {
               convertView.setBackgroundColor(this.fragment.getResources().getColor(R.color.left_menu_item_hl_bg_nt));
            } else {
               convertView.setBackgroundColor(this.fragment.getResources().getColor(R.color.left_menu_item_hl_bg));
            }

            txtTitle.setTextColor(this.fragment.getResources().getColor(R.color.content_text_hl));
            ImageView goIcon = (ImageView)convertView.findViewById(R.id.go);
            goIcon.setImageResource(R.drawable.ch_go_h);
            // The selected row and the row above it draw their dividers without inset
            View bottomDivider = convertView.findViewById(R.id.divider_item_bottom);
            ViewGroup.MarginLayoutParams dividerParams = (ViewGroup.MarginLayoutParams)bottomDivider.getLayoutParams();
            dividerParams.setMargins(0, 0, 0, 0);
            bottomDivider.setLayoutParams(dividerParams);
            // At position 0 the divider above the row is the fragment's myChnsDivider header, so
            // that is the one taken to zero insets.
            if(position == 0) {
               ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams)this.fragment.myChnsDivider.getLayoutParams();
               headerParams.setMargins(0, 0, 0, 0);
               this.fragment.myChnsDivider.setLayoutParams(headerParams);
            } else {
               // Converts the adapter position into a child index of the visible list, e.g.
               // position 5 with first visible position 3 gives child 2.
               int childIndex = position - this.fragment.listView.getFirstVisiblePosition();
               View rowAbove = this.fragment.listView.getChildAt(childIndex);
               if(rowAbove != null) {
                  View aboveDivider = rowAbove.findViewById(R.id.divider_item_bottom);
                  if(aboveDivider != null) {
                     ViewGroup.MarginLayoutParams aboveParams = (ViewGroup.MarginLayoutParams)aboveDivider.getLayoutParams();
                     aboveParams.setMargins(0, 0, 0, 0);
                     aboveDivider.setLayoutParams(aboveParams);
                  }
               }

               // Otherwise the header divider gets back its 23 dp inset on each side, in pixels:
               // density 2.0 gives 46 px.
               float density = HipuApplication.getInstance().getDisplayMetrics().density;
               ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams)this.fragment.myChnsDivider.getLayoutParams();
               headerParams.setMargins((int)(23.0F * density), 0, (int)(density * 23.0F), 0);
               this.fragment.myChnsDivider.setLayoutParams(headerParams);
            }
         } else {
            // Unselected rows reset text colour, background and arrow, because a recycled view may
            // still carry the selected styling.
            if(this.fragment.nightMode) {
               txtTitle.setTextColor(this.fragment.getResources().getColorStateList(R.color.left_menu_button_night));
               convertView.setBackgroundColor(this.fragment.getResources().getColor(R.color.left_menu_item_bg_nt));
               ((ImageView)convertView.findViewById(R.id.go)).setImageResource(R.drawable.btn_left_menu_go_nt);
            } else {
               txtTitle.setTextColor(this.fragment.getResources().getColorStateList(R.color.left_menu_button));
               convertView.setBackgroundColor(this.fragment.getResources().getColor(R.color.left_menu_item_b));
               ((ImageView)convertView.findViewById(R.id.go)).setImageResource(R.drawable.btn_left_menu_go);
            }

            // The 23 dp divider inset is restored for the same reason; at density 1.5 it is 34 px.
            float density = HipuApplication.getInstance().getDisplayMetrics().density;
            View divider = convertView.findViewById(R.id.divider_item_bottom);
            ViewGroup.MarginLayoutParams dividerParams = (ViewGroup.MarginLayoutParams)divider.getLayoutParams();
            dividerParams.setMargins((int)(23.0F * density), 0, (int)(density * 23.0F), 0);
            divider.setLayoutParams(dividerParams);
         }

         // ChannelItemClickListener reads this tag to find the tapped channel.
         convertView.setTag(channel);
      }

      return convertView;
   }
}
