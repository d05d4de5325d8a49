/*
 * Supplies the four fixed rows of the image-loading choice list: three loading options and a
 * cancel row. Each row is inflated fresh in the day or night layout and labelled by its position.
 * A row shows the checked mark when its mapped index equals the app's loadingImage setting.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.widgets.ImageLoadSelectListView;

public class ImageLoadOptionAdapter extends BaseAdapter {
    final ImageLoadSelectListView listView;

    public ImageLoadOptionAdapter(ImageLoadSelectListView view) {
        this.listView = view;
    }

    @Override
    public int getCount() {
        // The count is fixed at four rows. getItem returns null because the rows carry no data
        // object.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every row is inflated anew in the layout that matches the
        // current night-mode flag.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (HipuApplication.getInstance().nightMode) {
            convertView = inflater.inflate(R.layout.setting_check_item_night, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.setting_check_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.text1);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.check);
        switch (position) {
            case 0:
                textView.setText(R.string.load_image_always);
                break;
            case 1:
                textView.setText(R.string.load_no_image);
                break;
            case 2:
                textView.setText(R.string.load_image_wifi);
                break;
            case 3:
                // The cancel row hides its check mark.
                imageView.setVisibility(View.GONE);
                textView.setText(R.string.cancel);
                break;
            default:
                break;
        }
        // The stored setting has the first two options in swapped order
        int checkedIndex = position;
        // Worked case: with loadingImage 0, row 1 maps to 0 and is checked, while row 0 maps to 1
        // and is not. Rows 2 and 3 keep their own index.
        if (position == 0) {
            checkedIndex = 1;
        } else if (position == 1) {
            checkedIndex = 0;
        }
        if (checkedIndex == HipuApplication.getInstance().loadingImage) {
            imageView.setImageResource(R.drawable.checked);
        } else {
            imageView.setImageResource(R.drawable.check);
        }
        return convertView;
    }
}
