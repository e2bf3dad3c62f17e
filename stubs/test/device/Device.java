// Stand-in for an Android device: it starts an activity of the program under Robolectric, feeds
// it the input of a script, follows the activities that it starts and finishes, drives any GL
// renderer on screen with the GL stand-in, and prints what the screen shows after each step.
// The README's start command (./run) runs it; it does the device's part only.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {WebViewStandIn.class, Device.MediaStandIn.class, Device.VideoStandIn.class})
public class Device
{
	public static final String PACKAGE = "com.solsatra.android.ANMP.GloftAsphalt5.asphalt5";

	/** The activities on the task, the top one last. */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Map<GLSurfaceView.Renderer, Boolean> surfaces = new IdentityHashMap<>();
	private final GL10 gl = GLStandIn.create(null);
	private boolean ended;

	/** The run of ./run: options come as system properties. */
	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		server.StandInServer.start();
		media();
		setUpStorage();
		setUpPackages();
		String connection = System.getenv("DEVICE_NETWORK");
		if (connection != null)
		{
			network(connection);
		}
		String screen = System.getProperty("device.screen", "480x320");
		String[] size = screen.split("x");
		int w = Integer.parseInt(size[0]);
		int h = Integer.parseInt(size[1]);
		RuntimeEnvironment.setQualifiers("w" + w + "dp-h" + h + "dp-" + (w >= h ? "land" : "port") + "-mdpi");
		String activity = System.getProperty("device.activity", "");
		String script = System.getProperty("device.script", "");
		List<String> lines = script.isEmpty() ? Collections.emptyList() : Files.readAllLines(Paths.get(script));
		if (!step("start " + (activity.isEmpty() ? "(launcher)" : activity), () -> start(activity)))
		{
			return;
		}
		for (String line : lines)
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
			{
				continue;
			}
			if (ended)
			{
				System.out.println("device: the program has ended; '" + line + "' and the rest are not run");
				return;
			}
			final String command = line;
			if (!step(line, () -> command(command)))
			{
				return;
			}
		}
	}

	interface Action
	{
		void run() throws Exception;
	}

	/** Runs one step, lets the program settle and prints the screen; false when the app crashed. */
	private boolean step(String name, Action action)
	{
		try
		{
			action.run();
			settle();
		}
		catch (UnknownCommand e)
		{
			System.out.println("device: ERROR: " + e.getMessage());
			return true;
		}
		catch (Throwable e)
		{
			System.out.println("device: the app crashed during '" + name + "':");
			e.printStackTrace(System.out);
			ended = true;
			return false;
		}
		System.out.println("== after '" + name + "'");
		System.out.println(describe());
		return true;
	}

	static class UnknownCommand extends Exception
	{
		UnknownCommand(String message)
		{
			super(message);
		}
	}

	/** Starts the launcher activity of the manifest, or the named one (as "am start -n" does). */
	public void start(String name) throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		if (name == null || name.isEmpty())
		{
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
			if (found.isEmpty())
			{
				throw new IllegalStateException("the manifest names no launcher activity");
			}
			intent.setClassName(app, found.get(0).activityInfo.name);
		}
		else
		{
			intent = new Intent().setClassName(app, name.contains(".") && name.startsWith(PACKAGE) ? name : PACKAGE + "." + name);
		}
		for (String extra : System.getProperty("device.extras", "").split(","))
		{
			int eq = extra.indexOf('=');
			if (eq > 0)
			{
				String value = extra.substring(eq + 1);
				if (value.equals("true") || value.equals("false"))
				{
					intent.putExtra(extra.substring(0, eq), Boolean.parseBoolean(value));
				}
				else
				{
					intent.putExtra(extra.substring(0, eq), value);
				}
			}
		}
		launch(intent);
	}

	private void launch(Intent intent) throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		ComponentName component = intent.getComponent();
		if (component == null)
		{
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null || !info.activityInfo.packageName.equals(app.getPackageName()))
			{
				outside(intent);
				return;
			}
			component = new ComponentName(app, info.activityInfo.name);
		}
		if (!component.getPackageName().equals(app.getPackageName()))
		{
			outside(intent);
			return;
		}
		System.out.println("device: starting " + component.getShortClassName() + " " + intent);
		Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
		ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
		int existing = -1;
		for (int i = 0; i < stack.size(); i++)
		{
			if (stack.get(i).get().getClass() == type)
			{
				existing = i;
			}
		}
		boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		if (existing >= 0 && existing == stack.size() - 1 && (intent.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0)
		{
			// already on top: it gets the intent, no new instance
			stack.get(existing).newIntent(intent);
			return;
		}
		if (existing >= 0 && clearTop)
		{
			while (stack.size() > existing + 1)
			{
				ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
				above.pause().stop().destroy();
			}
			ActivityController<? extends Activity> top = stack.get(existing);
			top.newIntent(intent);
			resume(top);
			return;
		}
		ActivityController<? extends Activity> previous = top();
		if (previous != null)
		{
			previous.pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		stack.add(controller);
		controller.create();
		// as on a device, an activity that finishes in onCreate is not started
		if (!controller.get().isFinishing())
		{
			controller.start().postCreate(null).resume().visible().topActivityResumed(true);
		}
		if (previous != null && !previous.get().isFinishing())
		{
			previous.stop();
		}
	}

	/** Prints an intent that leaves the program (for the system or another app), with its data. */
	private static void outside(Intent intent)
	{
		System.out.println("device: opens outside the program: " + intent + (intent.getData() == null ? "" : " data " + intent.getDataString()));
	}

	public ActivityController<? extends Activity> top()
	{
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	public Activity topActivity()
	{
		ActivityController<? extends Activity> top = top();
		return top == null ? null : top.get();
	}

	/** Runs the main looper and follows the activities started and finished, until nothing changes. */
	public void settle() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		for (int guard = 0; guard < 100; guard++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null)
			{
				launch(next);
				continue;
			}
			boolean changed = false;
			for (ActivityController<? extends Activity> controller : new ArrayList<>(stack))
			{
				Activity activity = controller.get();
				if (activity.isFinishing() && !activity.isDestroyed())
				{
					boolean wasTop = controller == top();
					stack.remove(controller);
					System.out.println("device: " + activity.getClass().getSimpleName() + " finished");
					if (wasTop)
					{
						controller.pause();
					}
					controller.stop().destroy();
					if (wasTop && top() != null)
					{
						resume(top());
					}
					changed = true;
				}
			}
			if (!changed)
			{
				break;
			}
		}
		if (stack.isEmpty() && !ended)
		{
			ended = true;
			System.out.println("device: the program has ended (no activity left)");
		}
	}

	/** Runs one script line. */
	public void command(String line) throws Exception
	{
		String[] w = line.split("\\s+");
		Activity top = topActivity();
		switch (w[0])
		{
			case "tap":
				touch(MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				touch(MotionEvent.ACTION_UP, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "key":
				key(KeyEvent.ACTION_DOWN, Integer.parseInt(w[1]));
				key(KeyEvent.ACTION_UP, Integer.parseInt(w[1]));
				break;
			case "down":
				key(KeyEvent.ACTION_DOWN, Integer.parseInt(w[1]));
				break;
			case "up":
				key(KeyEvent.ACTION_UP, Integer.parseInt(w[1]));
				break;
			case "button":
				Dialog dialog = dialog();
				if (!(dialog instanceof AlertDialog))
				{
					throw new UnknownCommand("no dialog with buttons on screen");
				}
				int which = w[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE : w[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : w[1].equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : 0;
				if (which == 0 || ((AlertDialog) dialog).getButton(which) == null)
				{
					throw new UnknownCommand("the dialog has no button '" + w[1] + "'");
				}
				((AlertDialog) dialog).getButton(which).performClick();
				break;
			case "network":
				network(w[1]);
				break;
			case "frames":
				for (int i = Integer.parseInt(w[1]); i > 0; i--)
				{
					frame();
				}
				break;
			case "wait":
				long until = System.currentTimeMillis() + Long.parseLong(w[1]);
				while (System.currentTimeMillis() < until)
				{
					Thread.sleep(10);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
					settle();
				}
				break;
			case "shot":
				shot(w[1]);
				break;
			case "touch":
				touch(w[1], Float.parseFloat(w[2]), Float.parseFloat(w[3]), w.length > 4 ? Integer.parseInt(w[4]) : 0);
				break;
			case "call":
				call(w);
				break;
			case "video":
				video();
				break;
			case "focus":
				focus(w[1].equals("on"));
				break;
			case "rotate":
				rotate(w[1]);
				break;
			case "sms":
				sms(w[1]);
				break;
			case "type":
				type(line.trim().substring(4).trim());
				break;
			case "trackball":
				trackball(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "page":
				page(w.length > 1 ? w[1] : null);
				break;
			case "link":
				link(w[1]);
				break;
			case "item":
				item(Integer.parseInt(w[1]));
				break;
			case "airplane":
				airplane(w[1]);
				break;
			case "storage":
				storage(w[1]);
				break;
			case "space":
				space(Integer.parseInt(w[1]));
				break;
			case "cut":
				cut(Long.parseLong(w[1]));
				break;
			case "start":
				start(w[1]);
				break;
			default:
				throw new UnknownCommand("unknown script line '" + line + "' (known: tap X Y, key CODE, down CODE, up CODE, button positive|negative|neutral, network wifi|mobile|none, frames N, wait MS, shot NAME, touch down|move|up X Y [ID], call CLASS.METHOD [ARG...], video, focus on|off, rotate portrait|landscape, sms sent|refused|delivered|undelivered, type TEXT, trackball DX DY, page [URL], link N|URL, item N, airplane on|off, storage mounted|removed, space MB, cut KB, start ACTIVITY)");
		}
	}

	private void touch(int action, float x, float y)
	{
		draw();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		Dialog dialog = dialog();
		if (dialog != null)
		{
			dialog.dispatchTouchEvent(event);
		}
		else if (topActivity() != null)
		{
			topActivity().dispatchTouchEvent(event);
		}
		event.recycle();
	}

	private void key(int action, int code)
	{
		KeyEvent event = new KeyEvent(action, code);
		Dialog dialog = dialog();
		if (dialog != null)
		{
			dialog.dispatchKeyEvent(event);
		}
		else if (topActivity() != null)
		{
			topActivity().dispatchKeyEvent(event);
		}
	}

	/** network wifi|mobile|none: the connection that the device has. */
	public static void network(String kind) throws UnknownCommand
	{
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(kind.equals("wifi") ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, kind.equals("wifi") ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		NetworkInfo mobileInfo = ShadowNetworkInfo.newInstance(kind.equals("mobile") ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, kind.equals("mobile") ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		switch (kind)
		{
			case "wifi":
				shadowOf(cm).setActiveNetworkInfo(wifiInfo);
				break;
			case "mobile":
				shadowOf(cm).setActiveNetworkInfo(mobileInfo);
				break;
			case "none":
				shadowOf(cm).setActiveNetworkInfo(null);
				break;
			default:
				throw new UnknownCommand("network takes wifi, mobile or none, not '" + kind + "'");
		}
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
		wifi.setWifiEnabled(kind.equals("wifi"));
		app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifiInfo));
	}

	/** One frame: each GL renderer on screen gets its surface once, then draws. */
	public void frame() throws Exception
	{
		Activity top = topActivity();
		if (top != null)
		{
			for (GLSurfaceView.Renderer renderer : surfaces(top))
			{
				renderer.onDrawFrame(gl);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		settle();
	}

	/** The GL renderers on the activity's screen, each given its surface if it has none. */
	private List<GLSurfaceView.Renderer> surfaces(Activity top) throws IllegalAccessException
	{
		List<GLSurfaceView.Renderer> renderers = new ArrayList<>();
		for (View view : views(top.getWindow().getDecorView()))
		{
			GLSurfaceView.Renderer renderer = renderer(view);
			if (renderer != null)
			{
				if (surfaces.put(renderer, Boolean.TRUE) == null)
				{
					renderer.onSurfaceCreated(gl, null);
					renderer.onSurfaceChanged(gl, view.getWidth() > 0 ? view.getWidth() : top.getResources().getDisplayMetrics().widthPixels, view.getHeight() > 0 ? view.getHeight() : top.getResources().getDisplayMetrics().heightPixels);
				}
				renderers.add(renderer);
			}
		}
		return renderers;
	}

	/**
	 * Brings a stopped activity back. Its GL views lost their context in the pause: as
	 * GLSurfaceView's thread does after onResume, each gets a new surface before the window has the
	 * focus again.
	 */
	private void resume(ActivityController<? extends Activity> controller) throws IllegalAccessException
	{
		for (View view : views(controller.get().getWindow().getDecorView()))
		{
			surfaces.remove(renderer(view));
		}
		controller.restart().resume();
		surfaces(controller.get());
	}

	private static GLSurfaceView.Renderer renderer(View view) throws IllegalAccessException
	{
		for (Class<?> c = view.getClass(); c != null && c != View.class; c = c.getSuperclass())
		{
			for (Field field : c.getDeclaredFields())
			{
				if (GLSurfaceView.Renderer.class.isAssignableFrom(field.getType()) && !java.lang.reflect.Modifier.isStatic(field.getModifiers()))
				{
					field.setAccessible(true);
					Object value = field.get(view);
					if (value != null)
					{
						return (GLSurfaceView.Renderer) value;
					}
				}
			}
		}
		return null;
	}

	public static List<View> views(View root)
	{
		List<View> all = new ArrayList<>();
		all.add(root);
		if (root instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				all.addAll(views(group.getChildAt(i)));
			}
		}
		return all;
	}

	/** The dialog on screen, or null. */
	public static Dialog dialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The top activity, the texts of its views and the dialog on screen. */
	public String describe()
	{
		StringBuilder out = new StringBuilder();
		Activity top = topActivity();
		out.append("  activity: ").append(top == null ? "(none)" : top.getClass().getSimpleName()).append('\n');
		if (top != null)
		{
			List<String> texts = new ArrayList<>();
			List<String> own = new ArrayList<>();
			for (View view : views(top.getWindow().getDecorView()))
			{
				if (!view.isShown())
				{
					continue;
				}
				if (view instanceof TextView && ((TextView) view).getText().length() > 0)
				{
					texts.add(((TextView) view).getText().toString());
				}
				else if (view instanceof android.widget.ImageView && image((android.widget.ImageView) view) != null)
				{
					texts.add(image((android.widget.ImageView) view));
				}
				else if (view.getClass().getName().startsWith(PACKAGE))
				{
					own.add(view.getClass().getSimpleName());
				}
			}
			out.append("  texts: ").append(texts).append('\n');
			if (!own.isEmpty())
			{
				out.append("  drawn by the app: ").append(own).append('\n');
			}
		}
		Dialog dialog = dialog();
		if (dialog != null)
		{
			out.append("  dialog: ");
			if (dialog instanceof AlertDialog)
			{
				ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
				out.append("title '").append(shadow.getTitle()).append("', message '").append(shadow.getMessage()).append("', buttons [");
				String[] names = {"positive", "negative", "neutral"};
				int[] ids = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
				for (int i = 0; i < 3; i++)
				{
					View button = ((AlertDialog) dialog).getButton(ids[i]);
					if (button instanceof TextView && button.getVisibility() == View.VISIBLE && ((TextView) button).getText().length() > 0)
					{
						out.append(' ').append(names[i]).append(":'").append(((TextView) button).getText()).append('\'');
					}
				}
				out.append(" ]");
				if (((AlertDialog) dialog).getListView() != null && shadow.getItems() != null)
				{
					out.append(", items ").append(java.util.Arrays.toString(shadow.getItems()));
				}
			}
			else
			{
				out.append(dialog.getClass().getSimpleName());
			}
			out.append('\n');
		}
		return out.toString().replaceAll("\n$", "");
	}

	/** shot NAME: the screen as target/screens/NAME.png. */
	public void shot(String name) throws Exception
	{
		if (topActivity() == null)
		{
			throw new UnknownCommand("no activity on screen");
		}
		Bitmap bitmap = draw();
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("device: screenshot " + file.getPath());
	}

	/**
	 * Draws the top activity and the dialog on screen, as a device has before it takes a touch
	 * (views such as the installer's lay out what a tap hits while they draw); null without an
	 * activity.
	 */
	private Bitmap draw()
	{
		Activity top = topActivity();
		if (top == null)
		{
			return null;
		}
		View decor = top.getWindow().getDecorView();
		int w = top.getResources().getDisplayMetrics().widthPixels;
		int h = top.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null)
		{
			View window = dialog.getWindow().getDecorView();
			int dw = Math.min(w, Math.max(window.getWidth(), w * 4 / 5));
			window.measure(View.MeasureSpec.makeMeasureSpec(dw, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
			window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
			canvas.save();
			canvas.translate((w - window.getMeasuredWidth()) / 2f, (h - window.getMeasuredHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		return bitmap;
	}

	private final java.util.TreeMap<Integer, float[]> pointers = new java.util.TreeMap<>();
	private long touchDownTime;

	/** touch down|move|up X Y [ID]: one finger (pointer id ID, default 0) of a multi-touch gesture. */
	private void touch(String what, float x, float y, int id) throws UnknownCommand
	{
		int action;
		if (what.equals("down") && !pointers.containsKey(id))
		{
			pointers.put(id, new float[] {x, y});
			action = pointers.size() == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN;
			if (action == MotionEvent.ACTION_DOWN)
			{
				touchDownTime = SystemClock.uptimeMillis();
			}
		}
		else if (what.equals("move") && pointers.containsKey(id))
		{
			pointers.put(id, new float[] {x, y});
			action = MotionEvent.ACTION_MOVE;
		}
		else if (what.equals("up") && pointers.containsKey(id))
		{
			pointers.put(id, new float[] {x, y});
			action = pointers.size() == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP;
		}
		else
		{
			throw new UnknownCommand("touch " + what + " does not fit: fingers down " + pointers.keySet());
		}
		int count = pointers.size();
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		int index = 0;
		int actionIndex = 0;
		for (Map.Entry<Integer, float[]> finger : pointers.entrySet())
		{
			properties[index] = new MotionEvent.PointerProperties();
			properties[index].id = finger.getKey();
			properties[index].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[index] = new MotionEvent.PointerCoords();
			coords[index].x = finger.getValue()[0];
			coords[index].y = finger.getValue()[1];
			coords[index].pressure = 1;
			coords[index].size = 1;
			if (finger.getKey() == id)
			{
				actionIndex = index;
			}
			index++;
		}
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
		{
			action |= actionIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		}
		if (what.equals("up"))
		{
			pointers.remove(id);
		}
		MotionEvent event = MotionEvent.obtain(touchDownTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
		draw();
		if (topActivity() != null)
		{
			topActivity().dispatchTouchEvent(event);
		}
		event.recycle();
	}

	/**
	 * call CLASS.METHOD [ARG...]: calls a static method, private ones too, of a class that the
	 * native game library calls through JNI, GLResLoader or GLMediaPlayer, as it does (e.g. call
	 * GLMediaPlayer.playSound 3 0 1.0). Arguments are whole numbers, decimal numbers, true/false or
	 * text; the result is printed.
	 */
	private void call(String[] w) throws Exception
	{
		int dot = w.length > 1 ? w[1].lastIndexOf('.') : -1;
		if (dot < 0)
		{
			throw new UnknownCommand("call takes CLASS.METHOD [ARG...]");
		}
		if (!w[1].substring(0, dot).matches("GLResLoader|GLMediaPlayer"))
		{
			throw new UnknownCommand("call reaches only the classes that the native library calls: GLResLoader, GLMediaPlayer");
		}
		Class<?> type = Class.forName(PACKAGE + "." + w[1].substring(0, dot));
		String name = w[1].substring(dot + 1);
		for (java.lang.reflect.Method method : type.getDeclaredMethods())
		{
			Class<?>[] params = method.getParameterTypes();
			if (!method.getName().equals(name) || params.length != w.length - 2)
			{
				continue;
			}
			Object[] args = new Object[params.length];
			for (int i = 0; i < params.length && args != null; i++)
			{
				String arg = w[i + 2];
				if (params[i] == int.class && arg.matches("-?\\d+"))
				{
					args[i] = Integer.parseInt(arg);
				}
				else if (params[i] == float.class && arg.matches("-?\\d+(\\.\\d+)?"))
				{
					args[i] = Float.parseFloat(arg);
				}
				else if (params[i] == boolean.class && arg.matches("true|false"))
				{
					args[i] = Boolean.parseBoolean(arg);
				}
				else if (params[i] == String.class)
				{
					args[i] = arg;
				}
				else
				{
					args = null;
				}
			}
			if (args != null)
			{
				method.setAccessible(true);
				Object result = method.invoke(null, args);
				System.out.println("device: " + w[1] + (method.getReturnType() == void.class ? " done" : " returned " + (result instanceof byte[] ? ((byte[]) result).length + " bytes" : result)));
				return;
			}
		}
		throw new UnknownCommand("no static method " + w[1] + " takes those " + (w.length - 2) + " arguments");
	}

	/** video: the state of the video on screen (what it plays, playing or not, where). */
	private void video() throws UnknownCommand
	{
		for (View view : views(topActivity().getWindow().getDecorView()))
		{
			if (view instanceof android.widget.VideoView)
			{
				org.robolectric.shadows.ShadowVideoView video = shadowOf((android.widget.VideoView) view);
				String[] states = {"stopped", "playing", "suspended", "paused", "resumed"};
				System.out.println("device: video " + video.getVideoPath() + " " + states[video.getCurrentVideoState()] + " at " + ((android.widget.VideoView) view).getCurrentPosition() + " ms");
				return;
			}
		}
		throw new UnknownCommand("no video on screen");
	}

	/** focus on|off: the top window gains or loses the focus (as under the notification shade). */
	private void focus(boolean on)
	{
		top().windowFocusChanged(on);
	}

	/**
	 * The device's media decoder: a file that exists, or a resource of the program, plays for two
	 * seconds; a missing file fails as it would on a device.
	 */
	public static void media()
	{
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
			String name = org.robolectric.util.ReflectionHelpers.getField(source, "dataSource");
			return name.startsWith("/") && !new File(name).exists() ? null : new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0);
		});
	}

	/** How long every media plays. */
	static final int MEDIA_MS = 2000;

	/**
	 * The media decoder's loop: each playback event of a player is pending once. (ShadowMediaPlayer
	 * schedules a looping player's next end both when it restarts and after the event, so without
	 * this the main looper's queue doubles with every loop.)
	 */
	@org.robolectric.annotation.Implements(android.media.MediaPlayer.class)
	public static class MediaStandIn extends org.robolectric.shadows.ShadowMediaPlayer
	{
		@Override
		public void postEventDelayed(MediaEvent event, long delay)
		{
			android.os.Handler handler = org.robolectric.util.ReflectionHelpers.getField(this, "handler");
			handler.removeMessages(1, event);
			super.postEventDelayed(event, delay);
		}
	}

	/**
	 * The video view's decoder: a video file that exists plays for MEDIA_MS, then the view's
	 * completion listener runs; a missing one fails as on a device: the view's error listener runs,
	 * or, without one or when it leaves the error unhandled, the can't-play dialog shows, whose
	 * button ends in the completion listener.
	 */
	@org.robolectric.annotation.Implements(android.widget.VideoView.class)
	public static class VideoStandIn extends org.robolectric.shadows.ShadowVideoView
	{
		private final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());

		@org.robolectric.annotation.Implementation
		@Override
		protected void start()
		{
			super.start();
			handler.removeCallbacksAndMessages(null);
			if (getVideoPath() != null && new File(getVideoPath()).exists())
			{
				handler.postDelayed(() -> {
					if (getCurrentVideoState() == START && getOnCompletionListener() != null)
					{
						getOnCompletionListener().onCompletion(null);
					}
				}, Math.max(0, MEDIA_MS - getCurrentPosition()));
			}
			else
			{
				handler.post(this::fail);
			}
		}

		private void fail()
		{
			if (getOnErrorListener() != null && getOnErrorListener().onError(null, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0))
			{
				return;
			}
			new AlertDialog.Builder(realView.getContext()).setTitle("Can't play video").setMessage("Sorry, this video cannot be played.").setCancelable(false)
					.setPositiveButton("OK", (dialog, which) -> {
						if (getOnCompletionListener() != null)
						{
							getOnCompletionListener().onCompletion(null);
						}
					}).show();
		}
	}

	/** rotate portrait|landscape: the device turns; the top activity gets the new configuration. */
	public void rotate(String to) throws UnknownCommand
	{
		if (!to.equals("portrait") && !to.equals("landscape"))
		{
			throw new UnknownCommand("rotate takes portrait or landscape, not '" + to + "'");
		}
		android.content.res.Configuration now = RuntimeEnvironment.getApplication().getResources().getConfiguration();
		int small = Math.min(now.screenWidthDp, now.screenHeightDp);
		int large = Math.max(now.screenWidthDp, now.screenHeightDp);
		boolean portrait = to.equals("portrait");
		RuntimeEnvironment.setQualifiers("w" + (portrait ? small : large) + "dp-h" + (portrait ? large : small) + "dp-" + (portrait ? "port" : "land") + "-mdpi");
		if (top() != null)
		{
			top().configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		}
	}

	/** sms sent|refused|delivered|undelivered: the radio's report on the last SMS that the program sent. */
	public void sms(String report) throws Exception
	{
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams last = ((org.robolectric.shadows.ShadowSmsManager) org.robolectric.shadow.api.Shadow.extract(android.telephony.SmsManager.getDefault())).getLastSentTextMessageParams();
		if (last == null)
		{
			throw new UnknownCommand("the program has sent no SMS");
		}
		System.out.println("device: the SMS to " + last.getDestinationAddress() + " says '" + last.getText() + "'");
		Context app = RuntimeEnvironment.getApplication();
		switch (report)
		{
			case "sent":
				last.getSentIntent().send(app, Activity.RESULT_OK, null);
				break;
			case "refused":
				last.getSentIntent().send(app, android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
				break;
			case "delivered":
				last.getDeliveryIntent().send(app, Activity.RESULT_OK, null);
				break;
			case "undelivered":
				last.getDeliveryIntent().send(app, Activity.RESULT_CANCELED, null);
				break;
			default:
				throw new UnknownCommand("sms takes sent, refused, delivered or undelivered, not '" + report + "'");
		}
	}

	/** type TEXT: the text goes into the text field that has the focus, as a keyboard puts it. */
	public void type(String text) throws UnknownCommand
	{
		View focus = topActivity() == null ? null : topActivity().getWindow().getDecorView().findFocus();
		if (!(focus instanceof android.widget.EditText))
		{
			throw new UnknownCommand("no text field has the focus");
		}
		android.widget.EditText field = (android.widget.EditText) focus;
		field.getText().replace(Math.max(field.getSelectionStart(), 0), Math.max(field.getSelectionEnd(), 0), text);
	}

	/** trackball DX DY: one roll of the trackball by DX, DY (in its own units) over the top activity. */
	private void trackball(float dx, float dy) throws UnknownCommand
	{
		if (topActivity() == null)
		{
			throw new UnknownCommand("no activity on screen");
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, dx, dy, 0);
		event.setSource(android.view.InputDevice.SOURCE_TRACKBALL);
		topActivity().dispatchTrackballEvent(event);
		event.recycle();
	}

	/** The names of an image view's resource pictures, "[image on background]", or null. */
	private static String image(android.widget.ImageView view)
	{
		String name = "";
		for (android.graphics.drawable.Drawable d : new android.graphics.drawable.Drawable[] {view.getDrawable(), view.getBackground()})
		{
			int id = d == null ? 0 : shadowOf(d).getCreatedFromResId();
			if (id > 0)
			{
				name += (name.isEmpty() ? "" : " on ") + view.getResources().getResourceEntryName(id);
			}
		}
		return name.isEmpty() ? null : "[" + name + "]";
	}

	/** The top-most web view on screen. */
	private android.webkit.WebView webView() throws UnknownCommand
	{
		android.webkit.WebView found = null;
		for (View view : views(topActivity().getWindow().getDecorView()))
		{
			if (view instanceof android.webkit.WebView && view.isShown())
			{
				found = (android.webkit.WebView) view;
			}
		}
		if (found == null)
		{
			throw new UnknownCommand("no web view on screen");
		}
		return found;
	}

	/**
	 * page [URL]: the web view on screen loads the page that it was asked for (URL: as if typed in;
	 * none asked: the page of its history that it is on, after a back step) from the stand-in server,
	 * and tells its client as a WebView does: started, an error if the host is unknown, the
	 * connection fails or the device has no network, finished.
	 */
	public void page(String typed) throws Exception
	{
		android.webkit.WebView view = webView();
		WebViewStandIn web = org.robolectric.shadow.api.Shadow.extract(view);
		if (typed != null)
		{
			view.loadUrl(typed);
		}
		String url;
		if (!web.pending.isEmpty())
		{
			url = web.pending.remove(0);
			web.pushEntryToHistory(url);
		}
		else if (view.copyBackForwardList().getCurrentItem() != null && view.copyBackForwardList().getCurrentIndex() != web.shown)
		{
			url = view.copyBackForwardList().getCurrentItem().getUrl();
		}
		else
		{
			throw new UnknownCommand("the web view is loading no page");
		}
		web.shown = view.copyBackForwardList().getCurrentIndex();
		android.webkit.WebViewClient client = web.getWebViewClient();
		client.onPageStarted(view, url, null);
		String html = "";
		int error = 0;
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		try
		{
			if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected())
			{
				throw new java.net.UnknownHostException("no network");
			}
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream())
			{
				html = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
			}
		}
		catch (java.net.UnknownHostException e)
		{
			error = android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
		}
		catch (java.io.IOException e)
		{
			error = android.webkit.WebViewClient.ERROR_CONNECT;
		}
		web.show(html);
		if (error != 0)
		{
			System.out.println("device: page " + url + " failed (error " + error + ")");
			client.onReceivedError(view, error, "net::ERR", url);
		}
		else
		{
			System.out.println("device: page " + url + ": '" + html.replaceAll("(?s).*<title>|</title>.*", "") + "' " + html.replaceAll("(?s).*<p>|</p>.*|<[^>]*>", "").trim());
			for (int i = 0; i < web.links.size(); i++)
			{
				System.out.println("device:   link " + (i + 1) + " " + web.links.get(i));
			}
		}
		client.onPageFinished(view, url);
	}

	/** link N|URL: the user follows a link of the page on screen (the N-th one that page listed). */
	public void link(String which) throws Exception
	{
		android.webkit.WebView view = webView();
		WebViewStandIn web = org.robolectric.shadow.api.Shadow.extract(view);
		String url = which;
		if (which.matches("\\d+"))
		{
			int n = Integer.parseInt(which);
			if (n < 1 || n > web.links.size())
			{
				throw new UnknownCommand("the page has no link " + n);
			}
			url = web.links.get(n - 1);
		}
		if (!web.getWebViewClient().shouldOverrideUrlLoading(view, url))
		{
			view.loadUrl(url);
		}
	}

	/** item N: the user picks the N-th item (from 1) of the list dialog on screen. */
	public void item(int n) throws UnknownCommand
	{
		Dialog dialog = dialog();
		if (!(dialog instanceof AlertDialog) || ((AlertDialog) dialog).getListView() == null || shadowOf((AlertDialog) dialog).getItems() == null || n < 1 || n > shadowOf((AlertDialog) dialog).getItems().length)
		{
			throw new UnknownCommand("no list dialog with an item " + n + " on screen");
		}
		shadowOf((AlertDialog) dialog).clickOnItem(n - 1);
	}

	/**
	 * The device's external storage: the folder target/sdcard, in the state DEVICE_STORAGE
	 * (default mounted) with DEVICE_FREE_MB MiB free (default 4096); and the phone's device id.
	 */
	private static void setUpStorage() throws Exception
	{
		File sdcard = new File("target/sdcard").getAbsoluteFile();
		sdcard.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		String state = System.getenv("DEVICE_STORAGE");
		storage(state == null ? "mounted" : state);
		String free = System.getenv("DEVICE_FREE_MB");
		space(free == null ? 4096 : Integer.parseInt(free));
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
	}

	/** The packages that DEVICE_PACKAGES names (comma-separated), installed beside the program. */
	private static void setUpPackages()
	{
		String names = System.getenv("DEVICE_PACKAGES");
		for (String name : names == null ? new String[0] : names.split(","))
		{
			if (!name.trim().isEmpty())
			{
				android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
				info.packageName = name.trim();
				info.applicationInfo = new android.content.pm.ApplicationInfo();
				info.applicationInfo.packageName = name.trim();
				shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
			}
		}
	}

	/** storage mounted|removed (or another Environment state): the external storage's state. */
	public static void storage(String state)
	{
		ShadowEnvironment.setExternalStorageState(state);
	}

	/** space MB: the free space of the external storage, in MiB. */
	public static void space(int mb)
	{
		int blocks = (int) (mb * 1048576L / ShadowStatFs.BLOCK_SIZE);
		ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), blocks + 1, blocks, blocks);
	}

	/** airplane on|off: the airplane mode setting. */
	public static void airplane(String onOff) throws UnknownCommand
	{
		if (!onOff.equals("on") && !onOff.equals("off"))
		{
			throw new UnknownCommand("airplane takes on or off, not '" + onOff + "'");
		}
		ShadowSettings.setAirplaneMode(onOff.equals("on"));
	}

	/** cut KB: the download stand-in's next answer stops after KB kilobytes of data. */
	public static void cut(long kb)
	{
		server.DownloadHost.cutNext(kb * 1024);
	}
}
