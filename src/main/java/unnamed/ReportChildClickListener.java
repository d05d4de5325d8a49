package unnamed;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;

import com.wellatro.zuqiu.ui.settings.InternalReportActivity;

/**
 * Toggles a report item when its row is tapped. It uses the same group mapping as
 * ReportCategoryAdapter: group 0 indexes basicItems, and any other group indexes advancedItems.
 */
public class ReportChildClickListener
  implements ExpandableListView.OnChildClickListener
{
  final InternalReportActivity activity;

  public ReportChildClickListener(InternalReportActivity activity)
  {
    this.activity = activity;
  }

  public boolean onChildClick(ExpandableListView parent, View v, int groupPos, int childPos, long id)
  {
    ReportItem item;

    if (groupPos == 0)
    {
      item = (ReportItem)this.activity.basicItems.get(childPos);
    }
    else
    {
      item = (ReportItem)this.activity.advancedItems.get(childPos);
    }

    // The model is flipped first and the row's check mark is then updated directly, so the change
    // shows without refreshing the adapter.
    item.checked = (!item.checked);
    ((CheckedTextView)v).setChecked(item.checked);
    // Returning false leaves the click unconsumed.
    return false;
  }
}
