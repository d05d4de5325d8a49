package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.search.CategoryChannelListActivity;
import com.wellatro.zuqiu.ui.search.SearchChannelActivity;

import java.util.UUID;

/**
 * Opens the channel search from the category list's search box.
 */
public class SearchBoxClickListener implements View.OnClickListener {
    final CategoryChannelListActivity activity;

    public SearchBoxClickListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SearchChannelActivity.class);
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().setCurrentPage(uuid);
        intent.putExtra("uuid", uuid);
        intent.putExtra("fromTopSearch", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade, R.anim.stay);
    }
}
