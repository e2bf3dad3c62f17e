// Stand-in for a device's OpenGL ES 1.x driver: a proxy implementing GL10, GL11 and GL11Ext.
// Calls that return nothing do nothing, glGen* write fresh ids, every other call returns zero.
package device;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class GLStandIn
{
	private GLStandIn()
	{
	}

	/** A new GL whose generated ids count up from 1; calls are counted into the given map when not null. */
	public static GL11 create(java.util.Map<String, Integer> calls)
	{
		AtomicInteger nextId = new AtomicInteger(1);
		return (GL11) Proxy.newProxyInstance(GLStandIn.class.getClassLoader(), new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, (proxy, method, args) -> {
			String name = method.getName();
			if (calls != null)
			{
				calls.merge(name, 1, Integer::sum);
			}
			if (name.startsWith("glGen") && args != null && args.length >= 2)
			{
				int n = (Integer) args[0];
				if (args[1] instanceof int[])
				{
					int[] ids = (int[]) args[1];
					int offset = args.length > 2 ? (Integer) args[2] : 0;
					for (int i = 0; i < n; i++)
					{
						ids[offset + i] = nextId.getAndIncrement();
					}
				}
				else if (args[1] instanceof IntBuffer)
				{
					IntBuffer ids = (IntBuffer) args[1];
					for (int i = 0; i < n; i++)
					{
						ids.put(ids.position() + i, nextId.getAndIncrement());
					}
				}
				return null;
			}
			Class<?> type = method.getReturnType();
			if (type == void.class)
			{
				return null;
			}
			if (type == boolean.class)
			{
				return false;
			}
			if (type == int.class)
			{
				return 0;
			}
			if (type == float.class)
			{
				return 0f;
			}
			if (type == long.class)
			{
				return 0L;
			}
			if (type == String.class)
			{
				return "";
			}
			return null;
		});
	}
}
