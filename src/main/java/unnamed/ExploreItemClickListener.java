/*
 * Opens the category screen for a tapped row, reading the CategoryItem that CategoryAdapter stored
 * as the row's tag; untagged rows are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class ExploreItemClickListener implements AdapterView.OnItemClickListener {

	 final ExploreFragment fragment;

	ExploreItemClickListener(ExploreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		CategoryItem item = (CategoryItem) view.getTag();
		if (item != null) {				
			this.fragment.openCategory(item.id);

		}
	}

	
}
