/*
 * Saves a chosen avatar bitmap through the profile page when run, then rounds a copy and shows it
 * in that page's avatar view; the saved bitmap is the unrounded one.
 */
package unnamed;

import android.graphics.Bitmap;

import com.wellatro.zuqiu.ui.settings.ProfilePageActivity;

public class AvatarUpdateTask implements Runnable {

	final Bitmap bitmap;
	final ProfilePageActivity activity;

	public AvatarUpdateTask(ProfilePageActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		ProfilePageActivity.saveAvatar(activity, bitmap);
		Bitmap avatarRounded = RoundBitmapUtils.toRoundBitmap(bitmap);
		activity.avatarView.setImageBitmap(avatarRounded);
	}
}
