/*
 * Handles a tap on a channel's book button. It flips the channel's booked flag, swaps the icon at
 * once, sends a create or delete request answered through the fragment's bookCallback, and logs
 * the action. The view must carry the Channel as its tag and a style string under R.id.book.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;

class BookToggleClickListener implements View.OnClickListener {

		final ExploreFragment fragment;

		 BookToggleClickListener(ExploreFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			Channel channel = (Channel) v.getTag();
			ImageView bookBtn = (ImageView) v;

			channel.booked = !channel.booked;						
			String bookStyle = (String) v.getTag(R.id.book);
			
			if (channel.booked) {																			
				// The icon changes before the server answers; onBookResult redraws the grid if
				// booking fails.
				bookBtn.setImageResource(R.drawable.explore_added);						
				
				CreateChannelApi createChannelApi = new CreateChannelApi(fragment.bookCallback);  
		        String[] channelIds = new String[] { channel.id};
		        createChannelApi.setChannelParams(channelIds, "explore");
		        createChannelApi.dispatch();
		        // Holds up to five ids from the current recommend group for logging; a group of
		        // three leaves two null slots.
		        String[] rec = new String[5];
		        if (bookStyle.equals("rec")) {
																					
					RecommendGroup group = fragment.exploreData.recommendGroups.get(fragment.recPage);
					if (group != null && group.items != null && group.items.size()>0) {
						for(int i=0; i<group.items.size() && i<5;i++) {
							rec[i] = group.items.get(i).id;
						}
						
					}
				}
				
				if (Preferences.getBoolean("book_channel_share", false)) {
					ContentListActivity.shareChannel(channel.name);
				}  
				
				Analytics.logBookChannel(fragment.getActivity(), channel.id, channel.name, null, "rightSideBarRec", rec);
						        
			} else {	
				
				bookBtn.setImageResource(R.drawable.explore_add_icon);						
				
				// Unbooking finds the booked entry by name and deletes that entry's id; with no
				// match nothing is sent or logged.
				Channel subItem = AppSession.getInstance().getBookedChannels().getByName(channel.name);
				if (subItem != null) {
					DeleteChannelApi deleteChannelApi = new DeleteChannelApi(fragment.bookCallback); 
					deleteChannelApi.addChannelId(subItem.id);
			        deleteChannelApi.dispatch();
			        
			        Analytics.logUnbookChannel(fragment.getActivity(), subItem.id);
				}				
			}							
		}

}
