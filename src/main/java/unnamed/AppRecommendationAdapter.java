/*
 * List adapter over the recommended-app array held by AppRecommendationActivity. Every method
 * reads that array through getApps, so a new array set by AppRecommendationCallback appears after
 * notifyDataSetChanged. getView reuses rows through an AppViewHolder stored as the view tag, and
 * binds a fresh AppItemClickListener to each row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.AppRecommendationActivity;

public class AppRecommendationAdapter extends BaseAdapter
{
    final AppRecommendationActivity activity;

    public AppRecommendationAdapter(AppRecommendationActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Count, item and view all index the same array, so a position must stay below its current
     * length.
     */
    public int getCount()
    {
        return AppRecommendationActivity.getApps(activity).length;
    }

    public Object getItem(int position)
    {
        return AppRecommendationActivity.getApps(activity)[position];
    }

    public long getItemId(int position)
    {
        // The position doubles as the item id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        AppViewHolder holder;

        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Night mode is checked only when a row is inflated, so a recycled row keeps the
            // layout it was created with.
            if (AppRecommendationActivity.isNightMode(activity))
            {
                convertView = inflater.inflate(R.layout.app_recommended_item_night, parent, false);
            } else
            {
                convertView = inflater.inflate(R.layout.app_recommended_item, parent, false);
            }

            holder = new AppViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description);
            holder.downloadView = (TextView) convertView.findViewById(R.id.downloadBtn);

            // Storing the holder as the tag lets the else branch skip findViewById on recycled
            // rows.
            convertView.setTag(holder);
        } else
        {
            holder = (AppViewHolder) convertView.getTag();
        }

        AppRecommendation app = AppRecommendationActivity.getApps(activity)[position];
        holder.nameView.setText(app.name);
        holder.descriptionView.setText(app.description);

        ImageLoader.getInstance().display(holder.iconView, app.iconUrl, 4, false);

        // One listener serves both the whole row and the download button. It replaces any listener
        // left over from the app the recycled row showed before.
        AppItemClickListener listener = new AppItemClickListener(this, app);
        convertView.setOnClickListener(listener);
        holder.downloadView.setOnClickListener(listener);

        return convertView;
    }
}
