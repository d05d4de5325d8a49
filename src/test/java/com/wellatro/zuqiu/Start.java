package com.wellatro.zuqiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Starts the app the way a user runs it, with Robolectric as the host: the launcher activity of the
 * real app, its screen printed as text (then any dialog or popup over it), then commands from standard
 * input (tap [ID [ROW]], type ID TEXT, longtap ID, pull ID, scroll ID ROW, fling ID left|right, web [ID] N, link URL, restart,
 * back, wait MS, quit). -Dserver=http://127.0.0.1:PORT/Website/ points the app at a server
 * (LocalServerApplication). It does a phone's part too: the app's services are created, started and
 * bound, due alarms fire while it waits, the share apps are installed, and the screen below an open
 * one is paused and stopped.
 */
public class Start {

	/** The share apps a phone has, as the app's ShareTarget and ShareUtils name them: package, activity, label. */
	private static final String[][] SHARE_APPS = {
			{ "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "微信" },
			{ "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "QQ" },
			{ "com.qzone", "com.qzone.ui.operation.QZonePublishMoodActivity", "QQ空间" },
			{ "com.sina.weibo", "com.sina.weibo.ShareActivity", "新浪微博" },
			{ "com.tencent.WBlog", "com.tencent.WBlog.intentproxy.TencentWeiboIntent", "腾讯微博" },
			{ "com.xiaomi.channel", "com.xiaomi.channel.ui.XMMainTabActivity", "米聊" },
			{ "com.youdao.note", "com.youdao.note", "有道云笔记" },
			{ "com.android.mms", "com.android.mms.ui.ComposeMessageRouterActivity", "短信" },
			{ "com.android.email", "com.android.email.activity.MessageCompose", "邮件" } };

	public static void main(String[] args) {
		// Must be set before the run starts; runServices reads the real bound-service records that
		// this makes Robolectric keep.
		System.setProperty("robolectric.bindRealServices", "true");
		// Any uncaught exception in run() counts as a failure and gives exit code 1.
		int failures = new JUnitCore().run(Session.class).getFailureCount();
		System.exit(failures == 0 ? 0 : 1);
	}

	/**
	 * A screen's recreate() runs as Robolectric's does, but as screens are drawn a frame at a time, the new window is
	 * laid out on the next frame before it is given the focus, which it takes on the frame after; then it comes back to the state it had.
	 */
	@Implements(Activity.class)
	public static class RecreateOnAFrame extends ShadowActivity {
		@Implementation
		protected void recreate() {
			// The controller Robolectric built this screen with; recreating through it keeps the
			// stack's entry valid.
			ActivityController<?> controller = ReflectionHelpers.getField(this, "controller");
			// Posted, so the app's call to recreate() returns first and the new window appears on
			// a later turn of the looper.
			new Handler(Looper.getMainLooper()).post(() -> {
				// Read before recreating, so a screen under another goes back to being paused and
				// stopped.
				boolean resumed = controller.get().isResumed();
				try {
					controller.recreate();
				} catch (NullPointerException notLaidOut) {
					// Only the NPE from giving focus to a window that isn't laid out yet is
					// absorbed; any other is rethrown.
					if (!notLaidOut.getStackTrace()[1].getMethodName().equals("windowFocusChanged")) {
						throw notLaidOut;
					}
					// One frame (the 16 ms frame delay set in run) lays the new window out; focus
					// comes on the frame after.
					ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
					controller.windowFocusChanged(true).topActivityResumed(true);
					ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
					if (!resumed) {
						controller.pause().stop();
					}
				}
			});
		}
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(shadows = RecreateOnAFrame.class)
	public static class Session {
		/**
		 * Screens bottom to top; the last is the one shown.
		 */
		private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
		/**
		 * Connections already seen, so that runServices counts each bind once.
		 */
		private final Set<ServiceConnection> binds = new HashSet<>();
		/**
		 * Screens that finished in onCreate: never started, so they are destroyed without a pause
		 * and stop.
		 */
		private final Set<Activity> created = new HashSet<>();
		private final Application app = RuntimeEnvironment.getApplication();
		/**
		 * Toasts already printed; print shows only a newer one.
		 */
		private int toasts = 0;
		/**
		 * Grows across every service's starts: 1, 2, 3, and so on.
		 */
		private int startId = 0;

		@Test
		public void run() throws Exception {
			// screens are drawn a frame at a time, as on a phone (each 16 ms of the app's clock), so one that lays out again on every frame doesn't hold the start
			ShadowChoreographer.setPaused(true);
			// With the choreographer paused, frames run only as the looper's clock moves on.
			ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
			installShareApps();
			open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			printOrReport();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			// Ends at end of input or at "quit".
			while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
				try {
					// At most three parts, so "type name a b" gives TEXT "a b" with its space.
					command(line.trim().split(" ", 3));
				} catch (Exception e) {
					// A failed command is printed, and the screen is still printed after it.
					System.out.println("! " + e);
				}
				printOrReport();
			}
		}

		/** What the app throws while its screen settles and prints is reported as a failed command's is, and the run goes on. */
		private void printOrReport() {
			try {
				print();
			} catch (Exception e) {
				System.out.println("! " + e);
			}
		}

		private void installShareApps() throws Exception {
			for (String[] a : SHARE_APPS) {
				ComponentName c = new ComponentName(a[0], a[1]);
				shadowOf(app.getPackageManager()).addActivityIfNotPresent(c).nonLocalizedLabel = a[2];
				IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
				send.addCategory(Intent.CATEGORY_DEFAULT);
				send.addDataType("text/*");
				shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, send);
			}
		}

		private Activity top() {
			return stack.get(stack.size() - 1).get();
		}

		@SuppressWarnings("unchecked")
		private void open(Intent intent) throws Exception {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// As on a phone, the screen below is paused before the new one is created and stopped
			// only after it shows.
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (below != null) {
				below.pause();
			}
			// a screen that finishes in its onCreate is not started or resumed, as on a phone
			ActivityController<? extends Activity> opened = Robolectric.buildActivity(cls, intent).create();
			if (!opened.get().isFinishing()) {
				opened.start().postCreate(null).resume().visible();
			} else {
				// Kept on the stack all the same; settle then pops it and destroys it without a
				// pause or stop.
				created.add(opened.get());
			}
			stack.add(opened);
			if (below != null) {
				below.stop();
			}
		}

		private void command(String[] cmd) throws Exception {
			// wait and link take no id, and neither does "web N". find throws for an unknown id,
			// so the command fails before the switch.
			View v = cmd.length > 1 && !cmd[0].equals("wait") && !cmd[0].equals("link") && !(cmd[0].equals("web") && cmd.length == 2) ? find(cmd[1]) : null;
			switch (cmd[0]) {
			case "tap":
				if (cmd.length == 1) {
					// a tap on the window over the screen (a tip)
					List<View> over = windows();
					// The topmost window; with none over the screen this throws.
					View tip = over.get(over.size() - 1);
					// a popup's window holds its content view, which takes the tap
					if (!tip.hasOnClickListeners() && tip instanceof ViewGroup && ((ViewGroup) tip).getChildCount() == 1) {
						tip = ((ViewGroup) tip).getChildAt(0);
					}
					tip.performClick();
				} else if (cmd.length > 2) {
					// ID names the list, or a view in its rows: then that view of the row is tapped
					View inRow = v instanceof AdapterView || v instanceof PullToRefreshBase ? null : v;
					// Climbs to the list. Past the root, the view was found outside any list, so
					// the shown list whose rows hold that id is used.
					while (inRow != null && !(v instanceof AdapterView)) {
						// an id that the screen also uses outside its lists: the shown list whose rows hold it
						v = v.getParent() instanceof View ? (View) v.getParent() : listHolding(top().getWindow().getDecorView(), inRow.getId());
					}
					AdapterView<?> list = list(v);
					int row = Integer.parseInt(cmd[2]);
					// Children are the visible rows only. With the first visible row at 3, row 5
					// is child 2; an off-screen row gives null.
					View item = list.getChildAt(row - list.getFirstVisiblePosition());
					if (item == null) {
						item = scroll(list, row);
					}
					if (inRow != null) {
						tap(item.findViewById(inRow.getId()));
					} else if (item.hasOnClickListeners()) {
						item.performClick();
					} else {
						// Without a listener on the row, the list's item click runs, as for a
						// touch on the row.
						list.performItemClick(item, row, list.getItemIdAtPosition(row));
					}
				} else {
					tap(v);
				}
				break;
			case "longtap":
				v.performLongClick();
				break;
			case "type":
				((TextView) v).setText(cmd.length > 2 ? cmd[2] : "");
				break;
			case "pull":
				while (!(v instanceof PullToRefreshBase)) {
					v = (View) v.getParent();
				}
				// Drags down from 5% to 90% of the view's height, at its middle.
				swipe(v, v.getWidth() / 2f, v.getHeight() * 0.05f, v.getWidth() / 2f, v.getHeight() * 0.9f);
				break;
			case "scroll":
				scroll(list(v), Integer.parseInt(cmd[2]));
				break;
			case "fling":
				// Anything other than "left" flings right.
				fling(v, cmd[2].equals("left"));
				break;
			case "back":
				// the back key goes to the topmost dialog or popup, else the screen (a tip over it takes no keys)
				View w = top().getWindow().getDecorView();
				// Windows run bottom to top, so the last popup or focusable one wins; windows
				// flagged not focusable are passed over.
				for (View over : windows()) {
					if (over.getClass().getSimpleName().equals("PopupDecorView")
							|| (((WindowManager.LayoutParams) over.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
						w = over;
					}
				}
				// Both events are sent: the down starts the back key's tracking and the up acts on
				// it.
				w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			case "web":
				// a tap on a page's link or picture (the nth that the printout numbers), in the topmost page if no id is given
				if (cmd.length == 2) {
					List<View> roots = windows();
					roots.add(0, top().getWindow().getDecorView());
					// Screen first, then windows bottom to top, so the topmost page is kept.
					for (View root : roots) {
						View page = webView(root);
						v = page != null ? page : v;
					}
				}
				List<Map<String, String>> tappable = tappable((WebView) v);
				// N counts from 0, as the printout's "(web N)" lines do.
				Map<String, String> element = tappable.get(Integer.parseInt(cmd[cmd.length - 1]));
				// onclick wins over href when an element has both.
				String action = element.containsKey("onclick") ? element.get("onclick") : element.get("href");
				if (action.startsWith("javascript:") || element.containsKey("onclick")) {
					script((WebView) v, action.replaceFirst("^javascript:", ""), element);
				} else if (!shadowOf((WebView) v).getWebViewClient().shouldOverrideUrlLoading((WebView) v, action)) {
					((WebView) v).loadUrl(action);
				}
				break;
			case "restart":
				// the screens close and the launcher starts the app again (its memory stays, as a process kept alive)
				stack.get(stack.size() - 1).pause().stop();
				while (!stack.isEmpty()) {
					stack.remove(stack.size() - 1).destroy();
				}
				open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
				break;
			case "link":
				// a link tapped in another app (a browser)
				app.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(cmd[1]))
						.addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
			case "wait":
				// time passes as on a phone: background work, posts, alarms and the screens they open
				// (past its first 10 s, a wait runs on the app's clock alone, in steps of a second or a hundredth of the time waited)
				for (long t = 0, step = 50; t < Long.parseLong(cmd[1]); t += step) {
					step = t < 10000 ? 50 : Math.max(1000, t / 100);
					// Real sleep only in the first 10 s, so background threads get real time to
					// answer.
					Thread.sleep(t < 10000 ? 50 : 0);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
					fireDueAlarms();
					settle();
				}
				break;
			default:
				System.out.println("? tap [ID [ROW]] | longtap ID | type ID TEXT | pull ID | scroll ID ROW | fling ID left|right | web [ID] N | link URL | restart | back | wait MS | quit");
			}
		}

		/** A tap on a view: a text in a list's row that doesn't take clicks itself clicks the row. */
		private static void tap(View v) {
			View t = v;
			// Climbs to the nearest ancestor that takes clicks, stopping at a list's row.
			while (!t.hasOnClickListeners() && !t.isClickable() && t.getParent() instanceof View && !(t.getParent() instanceof AdapterView)) {
				t = (View) t.getParent();
			}
			if (!t.hasOnClickListeners() && !t.isClickable() && t.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) t.getParent();
				int row = list.getPositionForView(t);
				list.performItemClick(t, row, list.getItemIdAtPosition(row));
			} else {
				(t.hasOnClickListeners() || t.isClickable() ? t : v).performClick();
			}
		}

		/** The list a view names: itself, or a pull-to-refresh view's list. */
		private static AdapterView<?> list(View v) {
			// A view that is neither throws ClassCastException.
			return (AdapterView<?>) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v);
		}

		/** Scrolls the list so that the row shows (its scroll listener runs as the list lays out), and returns the row. */
		private static View scroll(AdapterView<?> list, int row) {
			list.setSelection(row);
			// 100 ms of the app's clock is six frames, enough for the list to lay out the new
			// rows; the row is null if it still doesn't show.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return list.getChildAt(row - list.getFirstVisiblePosition());
		}

		/** A quick sideways swipe over the view, from one side to the other. */
		private static void fling(View v, boolean left) {
			float from = v.getWidth() * (left ? 0.9f : 0.1f), to = v.getWidth() * (left ? 0.1f : 0.9f);
			swipe(v, from, v.getHeight() / 2f, to, v.getHeight() / 2f);
		}

		/** A finger drawn over the view in 60 ms. */
		private static void swipe(View v, float x0, float y0, float x1, float y1) {
			long t = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
			for (int i = 1; i <= 5; i++) {
				// Five moves 10 ms apart, then the up at 60 ms. From x 0 to 100 the moves are at
				// 20, 40, 60, 80 and 100.
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
			}
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
		}

		/** The windows shown over the top screen (dialogs, popups), bottom to top. */
		private List<View> windows() {
			List<View> out = new ArrayList<>();
			for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
				Context c = w.getContext();
				// A dialog's context may wrap the activity; it is unwrapped to find the screen
				// that owns the window.
				while (!(c instanceof Activity) && c instanceof ContextWrapper) {
					c = ((ContextWrapper) c).getBaseContext();
				}
				// Only the top screen's windows, leaving out its own decor, detached and hidden
				// ones.
				if (c == top() && w != top().getWindow().getDecorView() && w.isAttachedToWindow() && w.getVisibility() == View.VISIBLE) {
					out.add(w);
				}
			}
			return out;
		}

		private View find(String name) {
			List<View> roots = windows();
			roots.add(0, top().getWindow().getDecorView());
			// The topmost window is searched first.
			for (int i = roots.size() - 1; i >= 0; i--) {
				// The app's ids first, then the platform's; a name known to neither package gives
				// id 0 and is passed over.
				for (String pkg : new String[] {top().getPackageName(), "android"}) {
					int id = top().getResources().getIdentifier(name, "id", pkg);
					View v = id != 0 ? shown(roots.get(i), id) : null;
					if (v != null) {
						return v;
					}
				}
			}
			throw new IllegalArgumentException("no view " + name);
		}

		/** The first web view that shows under a view. */
		private static View webView(View v) {
			if (v.getVisibility() != View.VISIBLE || v instanceof WebView) {
				// A hidden view hides any page under it.
				return v.getVisibility() == View.VISIBLE ? v : null;
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				View found = webView(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		/** The view with that id that shows (a hidden page of a switcher may hold another). */
		/** The first shown list with a row that holds a view of this id. */
		private static AdapterView<?> listHolding(View v, int id) {
			// Checked before its children, so an outer list wins over one nested in its rows.
			if (v instanceof AdapterView && shown(v, id) != null) {
				return (AdapterView<?>) v;
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> found = listHolding(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		/**
		 * Depth first in child order; a hidden view hides its whole subtree.
		 */
		private static View shown(View v, int id) {
			if (v.getVisibility() != View.VISIBLE) {
				return null;
			}
			if (v.getId() == id) {
				return v;
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		/** The app's services as Android runs them: one instance each, shared by starts and binds (Robolectric's real binding). */
		@SuppressWarnings("unchecked")
		private void runServices() throws Exception {
			// Private fields read by name; a changed name shows up here as NoSuchFieldException.
			Object real = field(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
			Map<ComponentName, Object> records = (Map<ComponentName, Object>) field(real, "records");
			Map<ServiceConnection, Object> byConnection = (Map<ServiceConnection, Object>) field(real, "recordsByConnection");
			List<ComponentName> newBinds = new ArrayList<>();
			for (Map.Entry<ServiceConnection, Object> e : byConnection.entrySet()) {
				if (binds.add(e.getKey())) {
					newBinds.add((ComponentName) field(e.getValue(), "component"));
				}
			}
			// A connection that unbinds and later binds again counts as a new bind.
			binds.retainAll(byConnection.keySet());
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				ComponentName c = intent.getComponent();
				// Robolectric lists each bind among the started services: those are not starts
				if (c == null || !c.getPackageName().equals(app.getPackageName()) || newBinds.remove(c)) {
					continue;
				}
				Object record = records.get(c);
				// A service never bound has no record; one is made as a bind would make it.
				if (record == null) {
					Constructor<?> make = record(real).getDeclaredConstructor(ComponentName.class);
					make.setAccessible(true);
					record = make.newInstance(c);
					records.put(c, record);
				}
				// Created once and shared with the binds, so a start never makes a second
				// instance.
				if (field(record, "service") == null) {
					Method create = record.getClass().getDeclaredMethod("create");
					create.setAccessible(true);
					create.invoke(record);
				}
				((Service) field(record, "service")).onStartCommand(intent, 0, ++startId);
			}
			while ((intent = shadowOf(app).getNextStoppedService()) != null) {
				Object record = records.get(intent.getComponent());
				// A stopped service that still has bindings stays alive until they go.
				if (record != null && ((Set<?>) field(record, "connections")).isEmpty()) {
					records.remove(intent.getComponent());
					((Service) field(record, "service")).onDestroy();
				}
			}
		}

		private static Class<?> record(Object real) throws Exception {
			// Loaded through Robolectric's own class loader and not initialised.
			return Class.forName(real.getClass().getName() + "$ServiceRecord", false, real.getClass().getClassLoader());
		}

		private static Object field(Object o, String name) throws Exception {
			// Only fields declared on the object's own class are found, not inherited ones.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}

		/** Fires the alarms that the waited time has reached (a service started by one runs as any started service). */
		private void fireDueAlarms() {
			Set<AlarmManager> managers = new HashSet<>();
			// A set, so the same manager reached from the app and from a screen is walked once.
			managers.add((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			for (ActivityController<? extends Activity> a : stack) {
				managers.add((AlarmManager) a.get().getSystemService(Context.ALARM_SERVICE));
			}
			for (AlarmManager am : managers) {
				// Copied, so firing an alarm may change the scheduled list without disturbing this
				// loop.
				for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(am).getScheduledAlarms())) {
					boolean elapsed = alarm.type == AlarmManager.ELAPSED_REALTIME || alarm.type == AlarmManager.ELAPSED_REALTIME_WAKEUP;
					// Elapsed-time alarms go by the time since boot, the others by the wall clock.
					if (alarm.triggerAtTime <= (elapsed ? SystemClock.elapsedRealtime() : System.currentTimeMillis())) {
						shadowOf(am).fireAlarm(alarm);
					}
				}
			}
		}

		private void settle() throws Exception {
			// At most 20 rounds per call, so screens that keep opening one another stop here, and
			// the rest goes on at the next command.
			for (int i = 0; i < 20 && !stack.isEmpty(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
				runServices();
				finishPageLoads(top().getWindow().getDecorView());
				for (View w : windows()) {
					finishPageLoads(w);
				}
				Intent next = shadowOf(app).getNextStartedActivity();
				// Only implicit intents are resolved; explicit ones are used as they are.
				android.content.pm.ResolveInfo own = next == null || next.getComponent() != null ? null : app.getPackageManager().resolveActivity(next, 0);
				if (own != null && own.activityInfo.packageName.equals(app.getPackageName())) {
					// an implicit intent (a link) that one of the app's own screens takes
					next.setComponent(new ComponentName(app, own.activityInfo.name));
				}
				if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
					open(next);
					continue;
				}
				if (next != null) {
					// Taken off the queue and only printed.
					System.out.println("(intent to another app) " + next + " " + next.getExtras());
					continue;
				}
				// Finishing screens below the top are dropped; the top one is handled after.
				for (int j = stack.size() - 2; j >= 0; j--) {
					if (stack.get(j).get().isFinishing()) {
						stack.remove(j).destroy();
					}
				}
				if (stack.isEmpty() || !top().isFinishing()) {
					break;
				}
				Activity done = top();
				ActivityController<? extends Activity> closed = stack.remove(stack.size() - 1);
				(created.remove(done) ? closed : closed.pause().stop()).destroy();
				if (!stack.isEmpty()) {
					try {
						// Looks up the intent among those the new top started; for any other
						// screen this throws NPE.
						shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
					} catch (NullPointerException notStartedByIt) {
						// a screen that the one below didn't start (a link's) gives it no result
					}
					stack.get(stack.size() - 1).restart().resume();
				}
			}
			if (stack.isEmpty()) {
				System.out.println("(the app has closed)");
				// Exits the process, so main never returns and the code is 0.
				System.exit(0);
			}
		}

		/**
		 * Weak keys, so web views the app drops leave the map. Values hold the load data, the URL
		 * and the page text, and loads are compared by reference.
		 */
		private static final Map<WebView, Object[]> PAGES = new java.util.WeakHashMap<>();

		/**
		 * A page loaded in a web view finishes loading as on a phone: its clients hear of it and its onload
		 * script runs. A page from a URL on this machine (the server stand-in) is fetched for its text.
		 */
		private void finishPageLoads(View v) throws Exception {
			if (v instanceof WebView) {
				WebView wv = (WebView) v;
				Object data = shadowOf(wv).getLastLoadDataWithBaseURL(), url = shadowOf(wv).getLastLoadedUrl();
				Object[] seen = PAGES.get(wv);
				if ((data != null || url != null) && (seen == null || seen[0] != data || seen[1] != url)) {
					// A changed URL means the newest load was a URL; on the first load, a URL
					// counts only when no data was loaded.
					boolean fromUrl = seen != null ? seen[1] != url : data == null;
					String html = fromUrl ? fetch((String) url) : ((ShadowWebView.LoadDataWithBaseURL) data).data;
					PAGES.put(wv, new Object[] { data, url, html });
					// String.valueOf, so a missing base URL is reported as "null".
					String at = fromUrl ? (String) url : String.valueOf(((ShadowWebView.LoadDataWithBaseURL) data).baseUrl);
					if (shadowOf(wv).getWebChromeClient() != null) {
						shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
					}
					if (shadowOf(wv).getWebViewClient() != null) {
						shadowOf(wv).getWebViewClient().onPageStarted(wv, at, null);
						shadowOf(wv).getWebViewClient().onPageFinished(wv, at);
					}
					// Only a body written as window.onload = function() { ... }, up to the first
					// "}" that a </script> follows. It runs with no element, so this.ATTR
					// arguments are null.
					java.util.regex.Matcher onload = java.util.regex.Pattern.compile("window\\.onload\\s*=\\s*function\\s*\\(\\)\\s*\\{(.*?)\\};?\\s*</script>", java.util.regex.Pattern.DOTALL).matcher(html);
					if (onload.find()) {
						script(wv, onload.group(1), new java.util.HashMap<>());
					}
				}
			} else if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					finishPageLoads(((ViewGroup) v).getChildAt(i));
				}
			}
		}

		private static String fetch(String url) {
			// Anything not on this machine gives an empty page, so no request leaves it.
			if (!url.startsWith("http://127.0.0.1") && !url.startsWith("http://localhost")) {
				return "";
			}
			try (java.io.InputStream in = new java.net.URL(url).openStream()) {
				// Read as UTF-8 whatever the server declares; a failed read gives an empty page.
				return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			} catch (java.io.IOException e) {
				return "";
			}
		}

		private static String page(WebView wv) {
			Object[] seen = PAGES.get(wv);
			return seen == null ? "" : (String) seen[2];
		}

		/** A page's links and elements that take a tap: their attributes, and "text" (an image's is its src). */
		private static List<Map<String, String>> tappable(WebView wv) {
			List<Map<String, String>> out = new ArrayList<>();
			java.util.regex.Matcher tag = java.util.regex.Pattern.compile("<(\\w+)([^>]*)>").matcher(page(wv));
			while (tag.find()) {
				Map<String, String> attrs = new java.util.HashMap<>();
				java.util.regex.Matcher a = java.util.regex.Pattern.compile("([\\w-]+)=\"([^\"]*)\"").matcher(tag.group(2));
				while (a.find()) {
					// &amp; is decoded last, so "&amp;lt;" becomes "&lt;", not "<".
					attrs.put(a.group(1), a.group(2).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
				}
				if (attrs.containsKey("onclick") || (tag.group(1).equals("a") && attrs.containsKey("href"))) {
					// Text runs up to the first closing tag of the same name, so a nested tag of
					// that name cuts it short.
					int end = page(wv).indexOf("</" + tag.group(1) + ">", tag.end());
					String text = end < 0 ? "" : page(wv).substring(tag.end(), end).replaceAll("<[^>]*>", "").trim();
					// With no text, an image shows as "[img a.png]"; without src it shows "null".
					attrs.put("text", text.isEmpty() ? "[" + tag.group(1) + " " + attrs.get("src") + "]" : text);
					out.add(attrs);
				}
			}
			return out;
		}

		/**
		 * Runs a page's script as far as the app sees it: each call of an object that the app hands the page
		 * (addJavascriptInterface), with text, number and this.ATTR arguments. Robolectric's web view runs no script.
		 */
		private static void script(WebView wv, String code, Map<String, String> element) throws Exception {
			// Only calls whose arguments hold no parentheses are matched; names the app never
			// handed the page are skipped.
			java.util.regex.Matcher call = java.util.regex.Pattern.compile("(\\w+)\\.(\\w+)\\(([^()]*)\\)").matcher(code);
			while (call.find()) {
				Object target = shadowOf(wv).getJavascriptInterface(call.group(1));
				List<String> args = new ArrayList<>();
				java.util.regex.Matcher arg = java.util.regex.Pattern.compile("'([^']*)'|\"([^\"]*)\"|this\\.(\\w+)|([-\\d.]+)").matcher(call.group(3));
				while (arg.find()) {
					args.add(arg.group(1) != null ? arg.group(1) : arg.group(2) != null ? arg.group(2) : arg.group(3) != null ? element.get(arg.group(3)) : arg.group(4));
				}
				for (Method m : target == null ? new Method[0] : target.getClass().getMethods()) {
					// The first public method with that name and that many arguments is the one
					// called.
					if (m.getName().equals(call.group(2)) && m.getParameterCount() == args.size()) {
						Object[] values = new Object[args.size()];
						for (int i = 0; i < values.length; i++) {
							Class<?> type = m.getParameterTypes()[i];
							// int, long and boolean are parsed, and a bad number throws
							// NumberFormatException; other types get the text.
							values[i] = type == int.class ? (Object) Integer.parseInt(args.get(i)) : type == long.class ? (Object) Long.parseLong(args.get(i))
									: type == boolean.class ? (Object) Boolean.parseBoolean(args.get(i)) : args.get(i);
						}
						m.invoke(target, values);
						break;
					}
				}
			}
		}

		private void print() throws Exception {
			// Settled first, so the printout shows the screen after its posts, loads and opened
			// screens.
			settle();
			if (ShadowToast.shownToastCount() != toasts) {
				toasts = ShadowToast.shownToastCount();
				String toast = ShadowToast.getTextOfLatestToast();
				// Only the latest toast since the last printout is shown; a toast with no text is
				// printed as its view.
				if (toast != null) {
					System.out.println("(toast) " + toast);
				} else {
					dump(ShadowToast.getLatestToast().getView(), "(toast) ");
				}
			}
			System.out.println("== " + top().getClass().getSimpleName());
			dump(top().getWindow().getDecorView(), "");
			for (View w : windows()) {
				System.out.println("== over it: " + w.getClass().getSimpleName());
				dump(w, "");
			}
			System.out.flush();
		}

		private void dump(View v, String indent) {
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			String id = "";
			// Positive ids only; an id with no resource name is left out.
			if (v.getId() > 0) {
				try {
					id = " #" + v.getResources().getResourceEntryName(v.getId());
				} catch (Exception e) {
					id = "";
				}
			}
			String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
			if (v instanceof WebView && !page((WebView) v).isEmpty()) {
				text = " \"" + page((WebView) v).replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim() + "\"";
			}
			// Views with no id, text or list role aren't printed, and their children keep the
			// parent's indent.
			boolean shown = !id.isEmpty() || !text.isEmpty() || v instanceof AdapterView;
			if (shown) {
				System.out.println(indent + v.getClass().getSimpleName() + id + text);
			}
			if (v instanceof WebView) {
				List<Map<String, String>> tappable = tappable((WebView) v);
				for (int i = 0; i < tappable.size(); i++) {
					System.out.println(indent + "  (web " + i + ") " + tappable.get(i).get("text"));
				}
			}
			if (v instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					// a list's rows carry their number, for tap ID ROW
					String row = g instanceof AdapterView ? "[" + (((AdapterView<?>) g).getFirstVisiblePosition() + i) + "] " : "";
					dump(g.getChildAt(i), (shown ? indent + "  " : indent) + row);
				}
			}
		}
	}
}
