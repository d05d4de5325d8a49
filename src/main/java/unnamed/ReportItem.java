package unnamed;

import com.wellatro.zuqiu.ui.settings.InternalReportActivity;

/**
 * One checkable entry of the internal report list: a title, a checked flag that starts false, and
 * an order value set at creation.
 */
public class ReportItem
{
  final InternalReportActivity activity;
  public String title;
  public boolean checked;
  public int order;

  public ReportItem(InternalReportActivity activity, String title, int order)
  {
    this.activity = activity;
    this.checked = false;
    this.title = title;
    this.order = order;
  }
}
