/*
 * Caches a recommended-app row's name, icon, description and download views, so binding a recycled
 * row needs no view lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public class AppViewHolder
{
	TextView nameView = null;
  ImageView iconView = null;
	TextView descriptionView = null;
  TextView downloadView = null;

  AppViewHolder()
  {
  }
}
