/*
 * Draws indexed triangle meshes through the fixed-function OpenGL ES pipeline held in CGlobal.gl.
 * Instance fields mirror the state last sent to GL, so depth, blending, culling, shading-hint and
 * texture-environment calls go out only when a value changes. The shared instance returned by
 * getInstance is built once by Initialize. bindGraphics clears depth, resets the mirrored state
 * and sets the viewport; renderAppearance then draws one mesh per call, and restoreFullViewport
 * returns to a full-window orthographic projection for 2D painting. setCamera only stores the
 * camera and its inverted transform, which take effect at the next resetRenderState. Viewport
 * values are static and shared.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.opengl.GLU;

import java.util.Hashtable;

public class Graphics3D
{
  /**
   * This field through texEnvMode mirror what was last sent to GL. resetRenderState puts them in
   * step with GL, and -1 in cullMode or texEnvMode makes the next comparison differ.
   */
  private boolean depthTestEnabled;
  private boolean depthWriteEnabled;
  private int blendMode;
  private int cullMode;
  private boolean smoothShading;
  private int texEnvMode;
  /**
   * Set by setCamera; when non-null, resetRenderState builds a perspective projection from its
   * field of view, aspect ratio and near and far planes.
   */
  private Camera camera;
  private static Graphics3D instance;
  public static int viewportX;
  public static int viewportY;
  public static int viewportWidth;
  public static int viewportHeight;
  private static int currentColor;
  /**
   * Holds the inverse of the camera transform from setCamera. resetRenderState loads it as the
   * modelview matrix, so each mesh transform is multiplied onto this view.
   */
  public Transform modelViewTransform;
  public static Transform scratchTransform;
  public static int FLAG_TWO = 2;
  public static int FLAG_FOUR = 4;
  public static int FLAG_SIXTEEN = 16;
  public static int FLAG_EIGHT = 8;

  /**
   * Set once a texture carries its own matrix; after each draw while it is set, the GL texture
   * matrix is reset to identity.
   */
  private static boolean textureMatrixActive = false;

  Graphics3D()
  {
    this.modelViewTransform = new Transform();
  }

  /**
   * Vertex and strip buffers are initialised on every call, but the instance and scratch transform
   * only on the first. The projection matrix (5889, GL_PROJECTION) is then pushed and replaced by
   * an orthographic one spanning the view in pixels, with depth 0.1 to 11000, leaving projection
   * mode current.
   */
  public static void Initialize()
  {
    VertexBuffer.Initialize();
    TriangleStripArray.Initialize();
    if (instance == null)
    {
      instance = new Graphics3D();
      scratchTransform = new Transform();
    }
    instance.resetRenderState();

    CGlobal.gl.glMatrixMode(5889);
    CGlobal.gl.glPushMatrix();
    CGlobal.gl.glLoadIdentity();

    CGlobal.gl.glOrthof(0.0F, CGlobal.viewWidth, 0.0F, CGlobal.viewHeight, 0.1F, 11000.0F);
  }

  /**
   * The depth test (2929) follows the mode's colorWrite flag and the depth mask follows
   * depthWrite, each sent only on change. Polygon offset is sent on every call. Blend modes 64 to
   * 68 each map to one GL setup, with 68 disabling blending; any other value updates the mirror
   * but leaves GL blending as it was.
   */
  private final void applyCompositingMode(CompositingMode compositingMode)
  {
    if (this.depthTestEnabled != compositingMode.colorWrite)
    {
      this.depthTestEnabled = compositingMode.colorWrite;
      if (this.depthTestEnabled)
        CGlobal.gl.glEnable(2929);
      else
        CGlobal.gl.glDisable(2929);
    }
    if (this.depthWriteEnabled != compositingMode.depthWrite)
    {
      this.depthWriteEnabled = compositingMode.depthWrite;
      CGlobal.gl.glDepthMask(this.depthWriteEnabled);
    }

    CGlobal.gl.glPolygonOffset(compositingMode.offsetX, compositingMode.offsetY);
    if (this.blendMode != compositingMode.blendMode)
    {
      this.blendMode = compositingMode.blendMode;
      switch (this.blendMode)
      {
      // Source factor destination colour, destination factor zero: the framebuffer colour is
      // multiplied by the incoming colour.
      case 66:
        CGlobal.gl.glEnable(3042);
        CGlobal.gl.glBlendFunc(774, 0);
        break;
      // Destination-colour and source-colour factors sum to twice the product of the two colours,
      // clamped by GL.
      case 67:
        CGlobal.gl.glEnable(3042);
        CGlobal.gl.glBlendFunc(774, 768);
        break;
      // Additive blending, with the incoming colour weighted by its own alpha.
      case 65:
        CGlobal.gl.glEnable(3042);
        CGlobal.gl.glBlendFunc(770, 1);
        break;
      case 68:
        CGlobal.gl.glDisable(3042);
        break;
      // Standard alpha blending: source times alpha plus destination times one minus alpha.
      case 64:
        CGlobal.gl.glEnable(3042);
        CGlobal.gl.glBlendFunc(770, 771);
      }
    }
  }

  /**
   * The mode's culled flag picks the perspective-correction hint (3152): true gives GL_NICEST and
   * false GL_FASTEST. resolvedMode 0 disables face culling, 1 enables it with clockwise front
   * faces, and any other value with counter-clockwise ones.
   */
  private final void applyPolygonMode(PolygonMode polygonMode)
  {
    if (this.smoothShading != polygonMode.culled)
    {
      this.smoothShading = polygonMode.culled;
      if (this.smoothShading)
        CGlobal.gl.glHint(3152, 4354);
      else
        CGlobal.gl.glHint(3152, 4353);
    }
    if (this.cullMode != polygonMode.resolvedMode)
    {
      this.cullMode = polygonMode.resolvedMode;
      if (this.cullMode == 0)
      {
        CGlobal.gl.glDisable(2884);
      }
      else
      {
        CGlobal.gl.glEnable(2884);
        if (this.cullMode == 1)
        {
          CGlobal.gl.glFrontFace(2304);
        }
        else
        {
          CGlobal.gl.glFrontFace(2305);
        }
      }
    }
  }

  public final int addLight(Light light, Transform transform)
  {
    return 0;
  }

  /**
   * target must be a Graphics, or the cast throws ClassCastException. The 2D painter is ended
   * first; then the depth buffer (256) is cleared and state is reset before the viewport is taken
   * from the target's clip rectangle.
   */
  public final void bindGraphics(Object target)
  {
    Painter2D.End();
    CGlobal.gl.glClear(256);
    resetRenderState();

    Graphics graphics = (Graphics)target;
    setViewport(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
  }

  public final void bindGraphicsWithFlags(Object target, boolean isDoFlush, int flag)
  {
    bindGraphics(target);
  }

  public final Camera getCamera(Transform t)
  {
    return null;
  }

  public static final Graphics3D getInstance() {
    return instance;
  }

  public static final Hashtable getProperties() {
    return null;
  }

  public final float getScaleX() {
    return 0.0F;
  }

  public final float getScaleY() {
    return 0.0F;
  }

  public final int getTextureUnitCount() {
    return 0;
  }

  public final int getMaxLights() {
    return 0;
  }

  public final Object getNativeTarget() {
    return null;
  }

  public final int getViewportHeight() {
    return viewportHeight;
  }

  public final int getViewportWidth() {
    return viewportWidth;
  }

  public final int getViewportX() {
    return viewportX;
  }

  public final int getViewportY() {
    return viewportY;
  }

  public final Light getLight(int index, Transform t) {
    return null;
  }

  public final boolean isRenderingToTexture() {
    return false;
  }

  /**
   * Reverses bindGraphics: full-window viewport, then the same orthographic bounds as Initialize,
   * then the 2D painter resumes.
   */
  public final void restoreFullViewport()
  {
    CGlobal.gl.glViewport(0, 0, CGlobal.viewWidth, CGlobal.viewHeight);
    CGlobal.gl.glMatrixMode(5889);
    CGlobal.gl.glLoadIdentity();

    CGlobal.gl.glOrthof(0.0F, CGlobal.viewWidth, 0.0F, CGlobal.viewHeight, 0.1F, 11000.0F);
    Painter2D.Begin();
  }

  public final void flush() {
  }

  /**
   * A null appearance is only logged. Otherwise the texture, if any, is bound with its wrap modes,
   * the current matrix is pushed and multiplied by transform, and compositing and polygon state
   * are applied. The default colour is then set and indexed triangles are drawn. Pushing and
   * popping relies on modelview mode being current, as resetRenderState leaves it, so transforms
   * don't accumulate across calls.
   */
  public final void renderAppearance(VertexBuffer vertexBuffer, IndexBuffer indexBuffer, Appearance appearance, Transform transform) {
    if (appearance == null)
    {
      CGlobal.Log("appearance null");
    }
    else
    {
      if (appearance.texture != null)
      {
        CGlobal.gl.glEnable(3553);

        TextureManager.BindTexture(appearance.texture.getTextureId());
        CGlobal.gl.glTexParameterx(3553, 10242, appearance.texture.wrapS);
        CGlobal.gl.glTexParameterx(3553, 10243, appearance.texture.wrapT);

        if (this.texEnvMode != appearance.texture.envMode)
        {
          this.texEnvMode = appearance.texture.envMode;

          // Texture environment mode is sent only when it differs from the mirrored value.
          CGlobal.gl.glTexEnvx(8960, 8704, this.texEnvMode);
        }

        if (appearance.texture.transform != null)
        {
          // The texture's own transform goes into the texture matrix, and modelview mode is
          // restored before the push below.
          CGlobal.gl.glMatrixMode(5890);
          CGlobal.gl.glLoadMatrixf(appearance.texture.transform.matrix, 0);
          CGlobal.gl.glMatrixMode(5888);
          textureMatrixActive = true;
        }
      }
      else
      {
        CGlobal.gl.glDisable(3553);
      }

      CGlobal.gl.glPushMatrix();
      if (transform != null)
      {
        CGlobal.gl.glMultMatrixf(transform.matrix, 0);
      }

      applyCompositingMode(appearance.getCompositingMode());

      applyPolygonMode(appearance.getPolygonMode());

      // The colour keeps alpha in the top byte and R, G, B below it; for example 0x80FF0000
      // becomes 0xFFFF0000 when blending is off.
      currentColor = vertexBuffer.getDefaultColor();

      // Without blending the colour is drawn fully opaque
      if (this.blendMode == 68)
        currentColor |= -16777216;

      // glColor4x takes 16.16 fixed point, so each 8-bit channel shifted left by 8 reaches about
      // 1.0 at 255: 255 << 8 = 65280, roughly 0.996.
      CGlobal.gl.glColor4x((currentColor >>> 16 & 0xFF) << 8, (currentColor >>> 8 & 0xFF) << 8, (currentColor & 0xFF) << 8, (currentColor >>> 24 & 0xFF) << 8);

      // With texture coordinates the mesh is drawn textured from GL_FIXED arrays with unsigned
      // short indices. Without them, the texture-coordinate array is disabled for the draw,
      // per-vertex colours are used when present, and the coordinate array is enabled again
      // afterwards.
      if (vertexBuffer.texCoords != null)
      {
        CGlobal.gl.glTexCoordPointer(2, 5132, 0, vertexBuffer.texCoords);
        CGlobal.gl.glVertexPointer(3, 5132, 0, vertexBuffer.positions);
        CGlobal.gl.glDrawElements(4, indexBuffer.indexCount, 5123, indexBuffer.shortBuffer);
      }
      else
      {
        CGlobal.gl.glDisableClientState(32888);
        if (vertexBuffer.colors != null)
        {
          CGlobal.gl.glEnableClientState(32886);
          CGlobal.gl.glColorPointer(4, 5132, 0, vertexBuffer.colors);
          CGlobal.gl.glVertexPointer(3, 5132, 0, vertexBuffer.positions);
          CGlobal.gl.glDrawElements(4, indexBuffer.indexCount, 5123, indexBuffer.shortBuffer);
          CGlobal.gl.glDisableClientState(32886);
        }
        else
        {
          CGlobal.gl.glVertexPointer(3, 5132, 0, vertexBuffer.positions);
          CGlobal.gl.glDrawElements(4, indexBuffer.indexCount, 5123, indexBuffer.shortBuffer);
        }
        CGlobal.gl.glEnableClientState(32888);
      }

      // GL_TRIANGLES uses three indices per triangle, so 36 indices count as 12 polygons.
      CGlobal.BenchmarkPoly(indexBuffer.indexCount / 3);
      CGlobal.BenchmarkPass(1);

      if (textureMatrixActive)
      {
        CGlobal.gl.glMatrixMode(5890);
        CGlobal.gl.glLoadIdentity();
        CGlobal.gl.glMatrixMode(5888);
      }

      CGlobal.gl.glPopMatrix();
    }
  }

  /**
   * numVertices is not read; the draw is identical to renderAppearance.
   */
  public final void renderAppearanceIndexed(VertexBuffer vertexBuffer, IndexBuffer indexBuffer, Appearance appearance, Transform transform, int numVertices)
  {
    renderAppearance(vertexBuffer, indexBuffer, appearance, transform);
  }

  public final void renderWorld(TextureHandle world)
  {
    CGlobal.Log("NO IMPLEMENTATION - Graphics3D::render( World )");
  }

  public final void renderNode(Node node, Transform transform)
  {
    CGlobal.Log("NO IMPLEMENTATION - Graphics3D::render( Node, Transform )");
  }

  /**
   * Rebuilds the perspective projection only when a camera is set, otherwise keeping the current
   * projection. It then loads the view matrix in modelview mode and turns depth test and depth
   * writes on, blending off and the perspective hint to fastest, issuing each GL call alongside
   * its mirror.
   */
  public final void resetRenderState()
  {
    if (this.camera != null)
    {
      CGlobal.gl.glMatrixMode(5889);
      CGlobal.gl.glLoadIdentity();
      GLU.gluPerspective(CGlobal.gl, this.camera.fieldOfView, this.camera.aspectRatio, this.camera.near, this.camera.far);
    }

    CGlobal.gl.glMatrixMode(5888);
    CGlobal.gl.glLoadMatrixf(this.modelViewTransform.matrix, 0);

    this.depthTestEnabled = true;
    CGlobal.gl.glEnable(2929);

    this.depthWriteEnabled = true;
    CGlobal.gl.glDepthMask(this.depthWriteEnabled);

    this.blendMode = 68;
    CGlobal.gl.glDisable(3042);

    this.smoothShading = false;
    CGlobal.gl.glHint(3152, 4353);

    // -1 differs from any resolvedMode except -1, so the next applyPolygonMode sends culling
    // again; texEnvMode -1 likewise forces the next textured draw to resend its mode.
    this.cullMode = -1;

    this.texEnvMode = -1;
  }

  public final void setBackground(Background background)
  {
  }

  /**
   * Nothing reaches GL here; the inverted transform becomes the view matrix at the next
   * resetRenderState, for example through bindGraphics.
   */
  public final void setCamera(Camera camera, Transform transform)
  {
    this.camera = camera;
    this.modelViewTransform.copyFrom(transform);
    this.modelViewTransform.invert();
  }

  public final void setLight(int index, Light light, Transform transform)
  {
  }

  public final void setOffset(float dx, float dy)
  {
  }

  public final void setViewport(int x, int y, int width, int height)
  {
    // Stored values stay in top-left coordinates for the getters. For example, screenHeight 480, y
    // 100 and height 200 give GL y = 480 - 100 - 200 = 180.
    viewportX = x;
    viewportY = y;
    viewportWidth = width;
    viewportHeight = height;

    // GL viewport origin is bottom-left, so flip the y coordinate
    CGlobal.gl.glViewport(viewportX, Graphics.screenHeight - viewportY - viewportHeight, viewportWidth, viewportHeight);
  }
}
