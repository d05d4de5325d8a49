/*
 * Two-group expandable adapter for the internal report screen, showing each item as a checkable
 * row. Group 0 shows the activity's basicItems and any other group shows its advancedItems. Rows
 * take their checked state from ReportItem, which ReportChildClickListener flips when a row is
 * tapped.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.wellatro.zuqiu.ui.settings.InternalReportActivity;

public class ReportCategoryAdapter extends BaseExpandableListAdapter
{
	final InternalReportActivity activity;

	public ReportCategoryAdapter(InternalReportActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public Object getChild(int parent, int pos)
	{
		// Any group index other than 0 falls through to the advanced list, matching a group count
		// of 2.
		if (parent == 0)
		{
			return activity.basicItems.get(pos);
		}
		else
		{
			return activity.advancedItems.get(pos);
		}
	}

	@Override
	public long getChildId(int parent, int pos)
	{
		return 0;
	}

	@Override
	public View getChildView(int parent, int pos, boolean isLastChild, View v, ViewGroup vg)
	{
		ReportItem item = (ReportItem) getChild(parent, pos);

		if (v == null)
		{
			LayoutInflater li = LayoutInflater.from(vg.getContext());
			// A recycled child view is reused, and only its text and check state are rebound.
			v = li.inflate(android.R.layout.simple_list_item_multiple_choice, vg, false);
		}

		CheckedTextView ctv = (CheckedTextView) v;
		ctv.setText(item.title);
		ctv.setChecked(item.checked);

		return v;
	}

	@Override
	public int getChildrenCount(int pos)
	{
		if (pos == 0)
		{
			return activity.basicItems.size();
		}
		else
		{
			return activity.advancedItems.size();
		}
	}

	@Override
	public Object getGroup(int pos)
	{
		// Groups carry no data object; the header text depends only on the position.
		return null;
	}

	@Override
	public int getGroupCount()
	{
		return 2;
	}

	@Override
	public long getGroupId(int pos)
	{
		return pos;
	}

	@Override
	public View getGroupView(int pos, boolean isExpanded, View v, ViewGroup vg)
	{
		// Each header is inflated anew, ignoring the view passed in, and styled with a light blue
		// background and an 80-pixel left indent.
		LayoutInflater li = LayoutInflater.from(vg.getContext());
		v = li.inflate(android.R.layout.simple_list_item_1, vg, false);

		TextView tv = (TextView) v;
		tv.setBackgroundColor(Color.rgb(135, 206, 250));
		tv.setPadding(80, 10, 0, 10);
		if (pos == 0)
		{
			// Header for group 0, the ordinary-user items; group 1 gets the advanced-user header.
			tv.setText("一般用户");
		}
		else
		{
			tv.setText("高级用户");
		}

		return v;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
