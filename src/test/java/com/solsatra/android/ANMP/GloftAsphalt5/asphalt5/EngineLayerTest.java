package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.GLStandIn;

/**
 * The Java game's render layer (meshes, transforms, 2D batches, camera pass, textures, effects,
 * trig) driving the GL stand-in, set up as Asphalt3.InitAsphalt does at 480x320.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineLayerTest
{
	/** Every GL call in order: the method name, then its arguments. */
	private final List<Object[]> calls = new ArrayList<>();
	private Graphics3D g3d;

	@Before
	public void setUp()
	{
		GL11 standIn = GLStandIn.create(null);
		CGlobal.gl = (GL11) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, (proxy, method, args) -> {
			calls.add(new Object[] {method.getName(), args});
			return method.invoke(standIn, args);
		});
		CGlobal.gl11Ext = (GL11Ext) CGlobal.gl;
		CGlobal.InitOpenGL(480, 320);
		Graphics3D.Initialize();
		TextureManager.Reset();
		TextureManager.Initialize();
		Painter2D.Initialize();
		Graphics.InitGraphics(480, 320);
		Graphics.getDefault().setClip(0, 0, 480, 320);
		cTexture.initTextures();
		g3d = Graphics3D.getInstance();
		calls.clear();
	}

	@Test
	public void meshBlobRendersItsStripsAsIndexedTriangles()
	{
		renderMesh(3, 0, 0, 0);

		Object[] draw = last("glDrawElements");
		assertEquals(9, draw[1]);
		assertArrayEquals(new short[] {0, 1, 2, 2, 1, 3, 2, 3, 4}, shorts((ShortBuffer) draw[3], 9));
		// x and z are negated on load, and positions are scaled by 1/maxZoom into 16.16.
		int[] positions = ints((IntBuffer) last("glVertexPointer")[3], 15);
		assertArrayEquals(new int[] {-65536, 131072, -196608}, new int[] {positions[3], positions[4], positions[5]});
	}

	@Test
	public void malformedMeshBlobThrowsAndLeavesTheMeshUnloaded()
	{
		byte[] blob = meshBlob();
		cMesh mesh = new cMesh();
		try
		{
			mesh.loadMeshData(5, Arrays.copyOf(blob, blob.length - 3));
			fail("a blob cut inside its indices must not load");
		}
		catch (ArrayIndexOutOfBoundsException expected)
		{
		}
		assertFalse(cMesh.isLoaded(5));

		renderMesh(5, 0, 0, 0);
		assertEquals(9, last("glDrawElements")[1]);
	}

	@Test
	public void placementBuildsTranslationThenTurn()
	{
		// A yaw of 1024 is a quarter turn, which setPlacement takes back by 90 degrees; then the
		// model is stood up by 90 degrees about x. Positions are divided by maxZoom (16).
		renderMesh(4, 160, 320, 480);

		float[] m = (float[]) last("glMultMatrixf")[0];
		float[] expected = {1, 0, 0, 0, 0, 0, 1, 0, 0, -1, 0, 0, 10, 20, 30, 1};
		assertArrayEquals(expected, m, 0.002f);
	}

	@Test
	public void painterBatchesQuadsUntilColourOrCapacityChanges()
	{
		Graphics g = Graphics.getDefault();
		Painter2D.Begin();
		g.setColor(0xFF0000);
		for (int i = 0; i < 130; i++)
		{
			g.fillRect(i, 10, 4, 4);
		}
		g.setColor(0x00FF00);
		g.fillRect(0, 0, 480, 8);
		Painter2D.End();

		List<Integer> counts = new ArrayList<>();
		for (Object[] call : calls)
		{
			if (call[0].equals("glDrawElements"))
			{
				counts.add((Integer) ((Object[]) call[1])[1]);
			}
		}
		// 128 quads fill a batch; the colour change ends the second one.
		assertEquals(List.of(768, 12, 6), counts);
		// The last quad: top-left corner with y flipped against the 320-pixel view.
		short[] vertices = shorts(Painter2D.vertexBuffer, 2);
		assertArrayEquals(new short[] {0, 320}, vertices);
	}

	@Test
	public void trigAndArcTangentComeFromTheTables()
	{
		cMath.sineTable = new short[1025];
		for (int i = 0; i <= 1024; i++)
		{
			cMath.sineTable[i] = (short) Math.round(4096 * Math.cos(i * Math.PI / 2048));
		}
		cMath.arcTanTable = new byte[513];
		for (int i = 0; i <= 512; i++)
		{
			cMath.arcTanTable[i] = (byte) Math.min(255, Math.round(Math.atan(i / 512.0) * 4096 / (2 * Math.PI) / 2));
		}

		assertEquals(4096, cMath.cos(0));
		assertEquals(4096, cMath.sin(1024));
		assertEquals(-4096, cMath.cos(2048));
		assertEquals(-4096, cMath.sin(3072));
		assertEquals(-cMath.sineTable[952], cMath.cos(3000));
		// atan2(y, x): angle 0 points along +y and 1024 along +x; (50, 100) lies 26.6 degrees
		// from +y, which is 302 units.
		assertEquals(0, cMath.atan2(100, 0));
		assertEquals(1024, cMath.atan2(0, 100));
		assertEquals(3072, cMath.atan2(0, -100));
		assertEquals(302, cMath.atan2(100, 50));
		assertEquals(1024 - 302, cMath.atan2(50, 100));
		assertEquals(2048 + 302, cMath.atan2(-100, -50));
	}

	@Test
	public void spriteModuleDecodesIntoAnImageRegionAsTheSkyIsBuilt()
	{
		// One 2x1 module, placed at (3, 4) by frame 0; two 8888 colours; pixels 1, 0 in 8 bits.
		byte[] tex = {
			(byte) 0xDF, 3, 0, 0, 0, 1, 1, 0, 2, 1,
			1, 0, 0, 3, 4, 0,
			1, 0, 1, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0,
			(byte) 0x88, (byte) 0x88, 1, 2, 0, 0, -1, -1, -1, 0, 0, -1,
			2, 0x56, 2, 0, 1, 0,
			1, 1, 0, 2, 0, 1, 0, 0, 0, 0, 0};
		ASprite sprite = new ASprite();
		sprite.loadFromBytes(tex, 0);
		byte[] rgb = new byte[6];
		sprite.decodeModuleToRgbBytes(rgb, 0, false, false);
		Image2D sky = new Image2D(Image2D.FORMAT_LUMINANCE, 8, 8);
		sky.set(sprite.getFrameModuleX(0, 0), sprite.getFrameModuleY(0, 0), sprite.getFrameModuleWidth(0, 0), sprite.getFrameModuleHeight(0, 0), rgb);

		assertEquals(1, sprite.getFrameModuleCount(0));
		assertArrayEquals(new int[] {0x0000FFFF, 0xFF0000FF}, Arrays.copyOfRange(sky.pixels, 4 * 8 + 3, 4 * 8 + 5));
	}

	@Test
	public void cameraPassSetsPerspectiveViewAndViewport()
	{
		Camera camera = new Camera();
		camera.fieldOfView = 60;
		camera.aspectRatio = 1.5f;
		camera.near = 1;
		camera.far = 1000;
		Transform eye = new Transform();
		eye.translate(0, 0, 10);
		Graphics g = Graphics.getDefault();
		g.setClip(0, 20, 480, 200);

		g3d.setCamera(camera, eye);
		g3d.bindGraphics(g);

		float top = (float) Math.tan(Math.PI / 6);
		Object[] frustum = last("glFrustumf");
		assertArrayEquals(new float[] {-1.5f * top, 1.5f * top, -top, top, 1, 1000}, new float[] {(Float) frustum[0], (Float) frustum[1], (Float) frustum[2], (Float) frustum[3], (Float) frustum[4], (Float) frustum[5]}, 0.0001f);
		assertEquals(-10, ((float[]) last("glLoadMatrixf")[0])[14], 0.0001f);
		// The clip 20..220 from the top is 100..300 from the bottom in GL.
		assertArrayEquals(new Object[] {0, 100, 480, 200}, last("glViewport"));

		g3d.restoreFullViewport();
		assertArrayEquals(new Object[] {0, 0, 480, 320}, last("glViewport"));
		g.setClip(0, 0, 480, 320);
	}

	@Test
	public void drawBindsItsTextureAgainAfterAnotherUpload()
	{
		cTexture texture = cTexture.getTexture(1, 3, false, false, 10497, 10497, false, false);
		cMesh mesh = new cMesh();
		mesh.loadMesh(6, meshBlob(), texture);
		mesh.render(g3d);
		new TextureObject(new Image2D(Image2D.FORMAT_LUMINANCE, 2, 2));
		mesh.render(g3d);

		int bound = -1;
		for (Object[] call : calls)
		{
			if (call[0].equals("glBindTexture"))
			{
				bound = (Integer) ((Object[]) call[1])[1];
			}
		}
		assertEquals(TextureManager.textureIds[texture.textureObject.getTextureId()], bound);
	}

	@Test
	public void imageRegionsUploadInRgbaOrder()
	{
		Image2D rgb = new Image2D(Image2D.FORMAT_LUMINANCE, 2, 1);
		rgb.set(0, 0, 2, 1, new byte[] {0x11, 0x22, 0x33, 0x44, 0x55, 0x66});
		new TextureObject(rgb);
		assertArrayEquals(new byte[] {0x11, 0x22, 0x33, -1, 0x44, 0x55, 0x66, -1}, uploaded(8));

		Image2D rgba = new Image2D(Image2D.FORMAT_ALPHA_ONLY, 1, 1);
		rgba.set(0, 0, 1, 1, new byte[] {0x11, 0x22, 0x33, 0x44});
		new TextureObject(rgba);
		assertArrayEquals(new byte[] {0x11, 0x22, 0x33, 0x44}, uploaded(4));
	}

	@Test
	public void imageBlobTextureTakesItsSizeFromTheHeader()
	{
		// Three bytes before the blob, then width 2, height 1, a format byte and two RGBA pixels.
		byte[] data = {9, 9, 9, 2, 0, 1, 0, 4, 1, 2, 3, 4, 5, 6, 7, 8};
		Image image = Image.createImage(1, 1);
		image.loadTexture(data, 3, 13);

		Object[] upload = last("glTexImage2D");
		assertEquals(2, upload[3]);
		assertEquals(1, upload[4]);
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, uploaded(8));
	}

	@Test
	public void vertexColoursReachGlWithFourComponents()
	{
		// As the road stripes are built: three byte components per vertex colour.
		VertexArray positions = new VertexArray(3, 3, 2);
		positions.writePixels(0, 3, new short[] {0, 0, 0, 16, 0, 0, 0, 16, 0});
		VertexArray colours = new VertexArray(3, 3, 1);
		colours.writePixels(0, 3, new byte[] {-1, 0, 0, 0, -1, 0, 0, 0, -1});
		VertexBuffer vertices = new VertexBuffer();
		vertices.setPositions(positions, 1 / 16f, null);
		vertices.setColors(colours);
		g3d.renderAppearance(vertices, new TriangleStripArray(0, new int[] {3}), new Appearance(), null);

		Object[] pointer = last("glColorPointer");
		assertEquals(4, pointer[0]);
		assertArrayEquals(new int[] {65536, 0, 0, 65536, 0, 65536, 0, 65536, 0, 0, 65536, 65536}, ints((IntBuffer) pointer[3], 12));
	}

	@Test
	public void effectPoseTurnsAboutItsAxisWithoutScaling()
	{
		cFxObj effect = new cFxObj(2, -1);
		// The track gives the axis as (0, 0, rotX); any length means the same axis.
		effect.setPose(0, 0, 0, 1024, 0, 0, 5);

		float[] m = effect.transform.matrix;
		assertEquals(1, m[1], 0.001f);
		assertEquals(1, m[10], 0.001f);
	}

	@Test
	public void effectTemplatesDrawOnlyOnceCreateFxMeshesHasRun()
	{
		cFxObj effect = new cFxObj(1, -1);
		effect.setPosition(0, 0, 0);
		effect.render(g3d);
		assertNull(last("glDrawElements"));

		cFxObj.createFxMeshes();
		effect.render(g3d);
		assertEquals(6, last("glDrawElements")[1]);
	}

	/** Loads the blob of meshBlob as mesh id, places it facing yaw 1024 and draws it. */
	private void renderMesh(int id, int x, int y, int z)
	{
		cMesh mesh = new cMesh();
		mesh.loadMeshData(id, meshBlob());
		mesh.setPlacement(x, y, z, 1024, 0, 0);
		mesh.render(g3d);
	}

	/**
	 * Five vertices in bytes (format 0), vertex 1 at (16, 32, 48); strips of 4 and 3 over indices
	 * 0 1 2 3 and 2 3 4.
	 */
	private static byte[] meshBlob()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {5, 0, 0});
		int[][] vertices = {{0, 0, 0}, {16, 32, 48}, {32, 0, 0}, {32, 32, 0}, {48, 16, 0}};
		for (int[] v : vertices)
		{
			out.writeBytes(new byte[] {(byte) v[0], (byte) v[1], (byte) v[2], 10, 20});
		}
		out.writeBytes(new byte[] {2, 0, 4, 3, 7, 0, 0, 1, 2, 3, 2, 3, 4});
		return out.toByteArray();
	}

	/** The arguments of the last call of that name, or null when there was none. */
	private Object[] last(String name)
	{
		Object[] found = null;
		for (Object[] call : calls)
		{
			if (call[0].equals(name))
			{
				found = (Object[]) call[1];
			}
		}
		return found;
	}

	private byte[] uploaded(int count)
	{
		ByteBuffer pixels = (ByteBuffer) last("glTexImage2D")[8];
		byte[] bytes = new byte[count];
		for (int i = 0; i < count; i++)
		{
			bytes[i] = pixels.get(i);
		}
		return bytes;
	}

	private static short[] shorts(ShortBuffer buffer, int count)
	{
		short[] values = new short[count];
		for (int i = 0; i < count; i++)
		{
			values[i] = buffer.get(i);
		}
		return values;
	}

	private static int[] ints(IntBuffer buffer, int count)
	{
		int[] values = new int[count];
		for (int i = 0; i < count; i++)
		{
			values[i] = buffer.get(i);
		}
		return values;
	}
}
