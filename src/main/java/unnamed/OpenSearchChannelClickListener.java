/*
 * Opens SearchChannelActivity from any activity and sets the fromTopSearch flag in the intent. A
 * fresh random UUID becomes the application's current page and goes into the intent under the same
 * uuid key the other channel listeners use.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;
import com.wellatro.zuqiu.ui.search.SearchChannelActivity;

import java.util.UUID;

public class OpenSearchChannelClickListener implements View.OnClickListener {
    final Activity activity;

    public OpenSearchChannelClickListener(Activity activity) {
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
        // The search screen fades in while the current one uses the platform fade-out.
        activity.overridePendingTransition(R.anim.fade, android.R.anim.fade_out);
    }
}
