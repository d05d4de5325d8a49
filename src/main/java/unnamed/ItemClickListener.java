package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.wellatro.zuqiu.test.MainTestActivity;

/**
 * The debug menu's rows: a log level, a server of the API's domain (a1, a3), or an activity to open.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
	final MainTestActivity activity;

	public ItemClickListener(MainTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String title = MainTestActivity.getItemTitles(activity)[position];
		String value = (String) MainTestActivity.getActivityMap().get(title);
		// Every title must have an entry in the map; a missing one makes value null here.
		if (value.equals("verbose") || value.equals("debug")) {
			LogUtils.setLevel(value.equals("verbose") ? Log.VERBOSE : Log.DEBUG);
			Toast.makeText(activity, title, Toast.LENGTH_SHORT).show();
		} else if (value.matches("a[0-9]+")) {
			// only the server label of the configured API host changes; a host without one stays
			BaseServerConfig.setBaseUrl(BaseServerConfig.getBaseUrl().replaceFirst("//a[0-9]+\\.", "//" + value + "."));
			// Shows the resulting URL, so the switch can be checked.
			Toast.makeText(activity, BaseServerConfig.getBaseUrl(), Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			// A value with a dot is a full class name; otherwise it is a class in
			// MainTestActivity's package, e.g. "Foo" becomes that package plus ".Foo".
			intent.setClassName(activity, value.contains(".") ? value : MainTestActivity.class.getPackage().getName() + "." + value);
			activity.startActivity(intent);
		}
	}
}
