package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.settings.AppRecommendationActivity;

/**
 * Lists the activity's recommended apps, choosing the night or day layout.
 */
public class AppRecommendationAdapter extends BaseAdapter
{
    final AppRecommendationActivity activity;

    public AppRecommendationAdapter(AppRecommendationActivity activity)
    {
        this.activity = activity;
    }

    public int getCount()
    {
        // Reads the activity's array on every call, so that array must not be null once the
        // adapter is attached.
        return AppRecommendationActivity.getApps(activity).length;
    }

    public Object getItem(int position)
    {
        return AppRecommendationActivity.getApps(activity)[position];
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int i, View v, ViewGroup vg)
    {
        AppViewHolder holder;

        if (v == null)
        {
            LayoutInflater li = LayoutInflater.from(vg.getContext());
            // The layout is chosen only when the view is first inflated, so recycled views keep
            // the theme they were created with.
            if (AppRecommendationActivity.isNightMode(activity))
            {
                v = li.inflate(R.layout.app_recommended_item_night, vg, false);
            } else
            {
                v = li.inflate(R.layout.app_recommended_item, vg, false);
            }

            // The holder caches the child lookups so that recycled rows avoid findViewById.
            holder = new AppViewHolder();
            holder.nameView = (TextView) v.findViewById(R.id.name);
            holder.iconView = (ImageView) v.findViewById(R.id.imgIcon);
            holder.descriptionView = (TextView) v.findViewById(R.id.description);
            holder.downloadView = (TextView) v.findViewById(R.id.downloadBtn);

            v.setTag(holder);
        } else
        {
            holder = (AppViewHolder) v.getTag();
        }

        AppRecommendation app = AppRecommendationActivity.getApps(activity)[i];
        holder.nameView.setText(app.name);
        holder.descriptionView.setText(app.description);

        ImageLoader.getInstance().display(holder.iconView, app.iconUrl, 4, false);

        // The listener is replaced on every bind so that a recycled row opens its current app, not
        // the one it showed before.
        AppItemClickListener listener = new AppItemClickListener(this, app);
        v.setOnClickListener(listener);
        holder.downloadView.setOnClickListener(listener);

        return v;
    }
}
