/*
 * List adapter for the recommend page's share targets. It copies ShareTarget.getTargets() and
 * drops SHARE_LINK, SHARE_CONTENT and YOUDAO, so positions index this shorter list. getItem and
 * getView both resolve a row through getShareTarget, and each row shows the target's icon and
 * display name in a day or night layout.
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

import java.util.ArrayList;
import java.util.List;

public class ShareTargetAdapter extends BaseAdapter {

	private Context context;
	private List shareTargets;

	private ShareTargetAdapter(Context context) {
		this.context = context;

		shareTargets = new ArrayList<ShareTarget>();
		// The list is raw, so remove takes each target as an Object and drops the first equal
		// element; a target that is not present leaves the list unchanged.
		shareTargets.addAll(ShareTarget.getTargets());

		// remove targets we don't need
		shareTargets.remove(ShareTarget.SHARE_LINK);
		shareTargets.remove(ShareTarget.SHARE_CONTENT);
		shareTargets.remove(ShareTarget.YOUDAO);
	}

	public ShareTargetAdapter(Context context, RecommendItemClickListener listener) {
		this(context);

	}

	public ShareTarget getShareTarget(int position) {
		// The raw list returns Object, hence the cast; a position outside 0 to size minus 1 throws
		// IndexOutOfBoundsException.
		return (ShareTarget) shareTargets.get(position);
	}

	@Override
	public int getCount() {
		return shareTargets.size();
	}

	@Override
	public Object getItem(int position) {
		return getShareTarget(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A reused view keeps the layout it was inflated with; night mode is checked only when a
		// new view is inflated.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			if (HipuApplication.getInstance().nightMode) {
				view = inflater.inflate(R.layout.recommend_to_friend_item_night, parent,
						false);
			} else {
				view = inflater.inflate(R.layout.recommend_to_friend_item, parent,
						false);
			}
		}
		ShareTarget target = getShareTarget(position);
		((ImageView) view.findViewById(R.id.imv_social_icon)).setImageResource(target.iconRes);
		((TextView) view.findViewById(R.id.txv_social_name)).setText(target.displayName);
		return view;
	}
}
