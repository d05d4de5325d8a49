/*
 * Expands both groups of the report list, indexes 0 and 1, which ReportCategoryAdapter maps to the
 * basic and the advanced items.
 */
package unnamed;

import com.wellatro.zuqiu.ui.settings.InternalReportActivity;

public class ExpandGroupsRunnable
  implements Runnable
{
  final InternalReportActivity activity;

  public ExpandGroupsRunnable(InternalReportActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.expandableListView.expandGroup(0);
    this.activity.expandableListView.expandGroup(1);
  }
}
