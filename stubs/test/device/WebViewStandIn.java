// Stand-in for a WebView's page engine on the device stand-in (a Robolectric shadow over
// Robolectric's ShadowWebView): it keeps the pages asked of a web view until the device's "page"
// command delivers them, and it runs the one kind of script that the program sends,
// javascript:window.NAME.method(global), by calling the JavaScript interface NAME with the value that
// the page on screen gave that global. A global the page lacks is a ReferenceError: no call.
package device;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class WebViewStandIn extends ShadowWebView
{
	private static final Pattern CALL = Pattern.compile("javascript:window\\.(\\w+)\\.(\\w+)\\((\\w+)\\)");
	private static final Pattern GLOBAL = Pattern.compile("var\\s+(\\w+)\\s*=\\s*(\"[^\"]*\"|true|false|-?\\d+)\\s*;");

	/** Pages asked for and not delivered yet, oldest first. */
	public final List<String> pending = new ArrayList<>();
	/** The script globals of the page on screen. */
	public final Map<String, String> globals = new HashMap<>();
	/** The links of the page on screen. */
	public final List<String> links = new ArrayList<>();
	/** The history entry of the page on screen when it was delivered. */
	public int shown = -1;

	@Implementation
	@Override
	protected void loadUrl(String url)
	{
		if (url.startsWith("javascript:"))
		{
			run(url);
			return;
		}
		super.loadUrl(url);
		pending.add(url);
	}

	/** Takes the globals and links of a page's HTML. */
	public void show(String html)
	{
		globals.clear();
		links.clear();
		Matcher g = GLOBAL.matcher(html);
		while (g.find())
		{
			globals.put(g.group(1), g.group(2));
		}
		Matcher a = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
		while (a.find())
		{
			links.add(a.group(1).replace("&amp;", "&"));
		}
	}

	private void run(String script)
	{
		Matcher m = CALL.matcher(script);
		Object target = m.matches() ? getJavascriptInterface(m.group(1)) : null;
		String value = target == null ? null : globals.get(m.group(3));
		if (value == null)
		{
			return;
		}
		for (Method method : target.getClass().getMethods())
		{
			if (method.getName().equals(m.group(2)) && method.getParameterCount() == 1 && method.isAnnotationPresent(JavascriptInterface.class))
			{
				Class<?> type = method.getParameterTypes()[0];
				Object arg = type == int.class ? (Object) Integer.parseInt(value) : type == boolean.class ? (Object) Boolean.parseBoolean(value) : value.replaceAll("^\"|\"$", "");
				try
				{
					method.setAccessible(true);
					method.invoke(target, arg);
				}
				catch (ReflectiveOperationException e)
				{
					throw new IllegalStateException(script, e);
				}
			}
		}
	}
}
