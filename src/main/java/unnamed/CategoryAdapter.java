/*
 * Feeds the fragment's explore categories into its category list, reading exploreData on every
 * call so new data shows after notifyDataSetChanged. Rows use the night or day layout chosen by
 * the fragment's nightMode.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.zuqiu.R;

 class CategoryAdapter extends BaseAdapter {

	final ExploreFragment fragment;

	CategoryAdapter(ExploreFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public CategoryItem getItemAt(int position) {
		// Returns null while no data is loaded; getCount reports 0 then, so the list asks for no
		// rows.
		return fragment.exploreData != null ? fragment.exploreData.categoryItems
				.get(position) : null;
	}

	@Override
	public int getCount() {
		return fragment.exploreData == null || fragment.exploreData.categoryItems == null ? 0
				: fragment.exploreData.categoryItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (fragment.nightMode) {
				convertView = inflater.inflate(R.layout.explore_category_item_night, parent, false);
			} else {
				convertView = inflater.inflate(R.layout.explore_category_item, parent, false);
			}				
		}

		CategoryItem categoryItem = getItemAt(position);
		// The row's tag is the CategoryItem that ExploreItemClickListener reads back on tap.
		convertView.setTag(categoryItem);

		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(categoryItem.title);

		ImageView icon = (ImageView) convertView.findViewById(R.id.img);

		ImageLoader.getInstance().display(icon, categoryItem.imageUrl,			
				2, true, true);
		return convertView;
	}

		// sizes the list to show all rows at once
		@Override
		public void notifyDataSetChanged() {			
			ViewGroup.LayoutParams params = fragment.categoryList
					.getLayoutParams();
			int count = getCount();
			// Each row counts as 60 scaled pixels; example: 4 items at density 2 give 480 pixels
			// plus 3 divider heights.
			float height = count * 60 * fragment.density;
			params.height = (int) (height + Math.max(count - 1, 0)
					* fragment.categoryList.getDividerHeight());
			fragment.categoryList.setLayoutParams(params);
			super.notifyDataSetChanged();
		}
	}
