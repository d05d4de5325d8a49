package com.wellatro.zuqiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way a user runs it, with Robolectric as the host: the launcher activity of the
 * real app, its screen printed as text, then commands from standard input (tap ID [ROW], type ID TEXT,
 * back, wait MS, quit). -Dserver=http://127.0.0.1:PORT/Website/ points the app at a server
 * (LocalServerApplication).
 */
public class Start {

	public static void main(String[] args) {
		int failures = new JUnitCore().run(Session.class).getFailureCount();
		System.exit(failures == 0 ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
		private int toasts = 0;

		@Test
		public void run() throws Exception {
			String pkg = RuntimeEnvironment.getApplication().getPackageName();
			open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
			print();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
				try {
					command(line.trim().split(" ", 3));
				} catch (Exception e) {
					System.out.println("! " + e);
				}
				print();
			}
		}

		private Activity top() {
			return stack.get(stack.size() - 1).get();
		}

		@SuppressWarnings("unchecked")
		private void open(Intent intent) throws Exception {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			stack.add(Robolectric.buildActivity(cls, intent).setup());
		}

		private void command(String[] cmd) throws Exception {
			View v = cmd.length > 1 && !cmd[0].equals("wait") ? find(cmd[1]) : null;
			switch (cmd[0]) {
			case "tap":
				if (cmd.length > 2) {
					AdapterView<?> list = (AdapterView<?>) v;
					int row = Integer.parseInt(cmd[2]);
					View item = list.getChildAt(row - list.getFirstVisiblePosition());
					if (item.hasOnClickListeners()) {
						item.performClick();
					} else {
						list.performItemClick(item, row, list.getItemIdAtPosition(row));
					}
				} else {
					v.performClick();
				}
				break;
			case "type":
				((TextView) v).setText(cmd.length > 2 ? cmd[2] : "");
				break;
			case "back":
				top().onBackPressed();
				break;
			case "wait":
				Thread.sleep(Long.parseLong(cmd[1]));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(cmd[1])));
				break;
			default:
				System.out.println("? tap ID [ROW] | type ID TEXT | back | wait MS | quit");
			}
		}

		private View find(String name) {
			View v = null;
			for (String pkg : new String[] {top().getPackageName(), "android"}) {
				int id = top().getResources().getIdentifier(name, "id", pkg);
				if (v == null && id != 0) {
					v = top().getWindow().getDecorView().findViewById(id);
				}
			}
			if (v == null) {
				throw new IllegalArgumentException("no view " + name);
			}
			return v;
		}

		private void settle() throws Exception {
			for (int i = 0; i < 20; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					open(next);
					continue;
				}
				for (int j = stack.size() - 2; j >= 0; j--) {
					if (stack.get(j).get().isFinishing()) {
						stack.remove(j).pause().stop().destroy();
					}
				}
				if (stack.isEmpty() || !top().isFinishing()) {
					break;
				}
				Activity done = top();
				stack.remove(stack.size() - 1).pause().stop().destroy();
				if (!stack.isEmpty()) {
					shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
					stack.get(stack.size() - 1).restart().resume();
				}
			}
			if (stack.isEmpty()) {
				System.out.println("(the app has closed)");
				System.exit(0);
			}
		}

		private void print() throws Exception {
			settle();
			if (ShadowToast.shownToastCount() != toasts) {
				toasts = ShadowToast.shownToastCount();
				String toast = ShadowToast.getTextOfLatestToast();
				if (toast != null) {
					System.out.println("(toast) " + toast);
				} else {
					dump(ShadowToast.getLatestToast().getView(), "(toast) ");
				}
			}
			System.out.println("== " + top().getClass().getSimpleName());
			dump(top().getWindow().getDecorView(), "");
			System.out.flush();
		}

		private void dump(View v, String indent) {
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			String id = "";
			if (v.getId() > 0) {
				try {
					id = " #" + v.getResources().getResourceEntryName(v.getId());
				} catch (Exception e) {
					id = "";
				}
			}
			String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
			if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) {
				String page = shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
				text = " \"" + page.replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim() + "\"";
			}
			boolean shown = !id.isEmpty() || !text.isEmpty() || v instanceof AdapterView;
			if (shown) {
				System.out.println(indent + v.getClass().getSimpleName() + id + text);
			}
			if (v instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					dump(g.getChildAt(i), shown ? indent + "  " : indent);
				}
			}
		}
	}
}
