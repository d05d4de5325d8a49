/*
 * Opens the content list for a tapped recommended channel, using the Channel and style string that
 * bindRecommend stored as the view's tags.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.lists.ContentListActivity;

import java.util.UUID;

class RecChannelClickListener implements View.OnClickListener {
	final ExploreFragment fragment;

	RecChannelClickListener(ExploreFragment fragment) {
		this.fragment = fragment;
	}
	
	   @Override
	public void onClick(View v) {			   
		   String bookStyle = (String) v.getTag(R.id.book);
		   Channel channel = (Channel) v.getTag();
			String eventName;
			// The style picks the logged event name: "rec" logs as rightSideBarRec, any other
			// style as rightSideBarHot.
			if (bookStyle.equals("rec")) {
				eventName = "rightSideBarRec";				
			} else {
				eventName = "rightSideBarHot";				
			}

			Intent intent = new Intent(fragment.getActivity(),
					ContentListActivity.class);
			intent.putExtra("channelid", channel.id);

			intent.putExtra("source_type", 0);
			intent.putExtra("channelname", channel.name);			
			
			// A fresh random id marks the new page in the application and in the intent.
			String uuid = UUID.randomUUID().toString();
			HipuApplication.getInstance().setCurrentPage(uuid);
			intent.putExtra("uuid", uuid);			
			fragment.getActivity().startActivity(intent);
			fragment.getActivity().overridePendingTransition(
					R.anim.slide_in_right, R.anim.stay);
			Analytics.logChannelClick(fragment.getActivity(), channel.id, null, eventName, "explore");
			
		}
}
