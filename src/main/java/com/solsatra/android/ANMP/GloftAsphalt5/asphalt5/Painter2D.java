/*
 * Batches 2D sprites, filled rectangles and lines into short position and texture-coordinate
 * arrays and draws each batch with one GL call. A frame runs Begin, then any number of queued
 * items, then End. A textured sprite is queued by SetImage (which flushes when the texture or
 * blend changes or 128 items wait), SetDrawing or SetSourceRect plus SetDestRect to fill slot
 * quadCount, an optional transform, and Draw to commit the slot; FillRect and DrawLine do their
 * own flush check and commit. Render uploads the arrays, draws quadCount items with the batch's
 * state and empties it. All state is static, so there is only one painter.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import java.nio.Buffer;
import java.nio.ShortBuffer;

public final class Painter2D {
   /**
    * Direct buffers handed to GL; Render copies the whole short arrays into them before each draw.
    */
   static ShortBuffer vertexBuffer;
   static ShortBuffer texCoordBuffer;
   /**
    * Built once by Initialize and shared by every quad batch.
    */
   static ShortBuffer indexBuffer;
   private static int quadCount;
   /**
    * Screen positions with y measured upward from the bottom, four corners per quad in the order
    * top-left, bottom-left, bottom-right, top-right.
    */
   private static short[] vertices;
   /**
    * Source corners in texel units, in the same corner order as vertices; Render's scale by the
    * texture size maps them into 0..1.
    */
   private static short[] texCoords;
   /**
    * 64 draws with blending; any other value draws opaque.
    */
   private static int blendMode;
   /**
    * Packed with red in the top byte down to alpha in the low byte.
    */
   private static int color;
   private static short swapTemp;
   /**
    * Scratch index shared by every slot writer and recomputed at the start of each one.
    */
   private static int offset;
   private static int scratchCounter;
   private static final int VERTEX_CAPACITY = 1024;
   private static final int INDEX_CAPACITY = 1024;
   /**
    * 128 quads * 8 shorts = 1024, exactly the array capacity, and 128 * 6 = 768 indices, the size
    * of indexBuffer.
    */
   static final int FLUSH_THRESHOLD = 128;
   public static int drawTally;
   // Texture index of the current batch; -1 means filled rectangles, -2 means lines.
   private static int boundImage;

   /**
    * Empties the batch and sets up GL state for flat 2D drawing: no depth writes, white current
    * color, the blend function that blend 64 relies on, and an identity matrix for each matrix
    * mode it selects; Render's texture scale works on the mode selected last. Call after
    * Initialize and before queuing anything.
    */
   public static void Begin() {
      quadCount = 0;
      CGlobal.gl.glDepthMask(false);
      CGlobal.gl.glDisable(2929);
      CGlobal.gl.glHint(3152, 4353);
      CGlobal.gl.glDisable(2884);
      CGlobal.gl.glDisable(3042);
      CGlobal.gl.glMatrixMode(5888);
      CGlobal.gl.glLoadIdentity();
      // Fixed point 16.16: -65536 is a shift of -1 along z.
      CGlobal.gl.glTranslatex(0, 0, -65536);
      CGlobal.gl.glMatrixMode(5890);
      CGlobal.gl.glLoadIdentity();
      CGlobal.gl.glEnable(3553);
      CGlobal.gl.glTexParameterx(3553, 10242, 33071);
      CGlobal.gl.glTexParameterx(3553, 10243, 33071);
      CGlobal.gl.glColor4x(65536, 65536, 65536, 65536);
      CGlobal.gl.glBlendFunc(770, 771);
   }

   /**
    * Commits the slot just filled by SetSourceRect and SetDestRect; the next queued item writes
    * the following slot.
    */
   public static final void Draw() {
      ++quadCount;
   }

   /**
    * Rearranges the pending slot's corners before committing it, so the transform must come after
    * both rectangles are set. 0 and unlisted values draw unchanged; case 1 runs FlipH then
    * Rotate180 and falls into the break.
    */
   public static void Draw(int transform) {
      switch(transform) {
         case 1:
            FlipH();
            Rotate180();
         case 0:
         default:
            break;
         case 2:
            FlipH();
            break;
         case 3:
            Rotate180();
            break;
         case 4:
            FlipH();
            Rotate270();
            break;
         case 5:
            Rotate90();
            break;
         case 6:
            Rotate270();
            break;
         case 7:
            FlipH();
            Rotate90();
      }

      Draw();
   }

   /**
    * Lines are their own batch kind (boundImage -2) with one color, so a change of kind or color
    * flushes the queued items first. Each line takes 4 shorts at quadCount*4, so 128 lines fill
    * 512 of the 1024 shorts; y is flipped as for quads, e.g. y0 10 on a 480-high view stores 470.
    */
   public static void DrawLine(int x0, int y0, int x1, int y1, int color) {
      boolean cc = boundImage != -2 || Painter2D.color != color;
      if ((quadCount > 0 && cc) || quadCount >= FLUSH_THRESHOLD) {
         Render();
      }

      int flippedY0 = CGlobal.viewHeight - y0;
      int flippedY1 = CGlobal.viewHeight - y1;
      offset = quadCount << 2;
      vertices[offset++] = (short)x0;
      vertices[offset++] = (short)flippedY0;
      vertices[offset++] = (short)x1;
      vertices[offset] = (short)flippedY1;
      boundImage = -2;
      Painter2D.color = color;
      ++quadCount;
   }

   /**
    * Draws any leftover batch, then turns depth writing back on, re-enables the capability Begin
    * disabled first and resets the matrix of the mode it selects.
    */
   public static final void End() {
      if (quadCount > 0) {
         Render();
      }

      CGlobal.gl.glFlush();
      CGlobal.gl.glDepthMask(true);
      CGlobal.gl.glEnable(2929);
      CGlobal.gl.glMatrixMode(5890);
      CGlobal.gl.glLoadIdentity();
   }

   /**
    * Nothing is queued when intersectClip returns false. The corners come from g's dst fields read
    * after that call, not from the arguments, and the batch flushes on a change of kind, color or
    * blend, or at 128 queued items.
    */
   public static void FillRect(Graphics g, int x, int y, int width, int height, int color, int blend) {
      if (g.intersectClip(x, y, width, height)) {
         boolean cc = boundImage != -1 || Painter2D.color != color || blendMode != blend;
         if ((quadCount > 0 && cc) || quadCount >= FLUSH_THRESHOLD) {
            Render();
         }

         int left = g.dstX;
         // E.g. dstY 20, dstHeight 30, viewHeight 480: top 460, bottom 430.
         int top = CGlobal.viewHeight - g.dstY;
         int right = g.dstX + g.dstWidth;
         int bottom = top - g.dstHeight;
         offset = quadCount << 3;
         vertices[offset++] = (short)left;
         vertices[offset++] = (short)top;
         vertices[offset++] = (short)left;
         vertices[offset++] = (short)bottom;
         vertices[offset++] = (short)right;
         vertices[offset++] = (short)bottom;
         vertices[offset++] = (short)right;
         vertices[offset] = (short)top;
         boundImage = -1;
         blendMode = blend;
         Painter2D.color = color;
         ++quadCount;
      }
   }

   /**
    * Works on the pending slot: swaps the texture corners of top-left with top-right and
    * bottom-left with bottom-right, mirroring the image left to right.
    */
   static final void FlipH() {
      offset = quadCount << 3;
      swapTemp = texCoords[offset + 0];
      texCoords[offset + 0] = texCoords[offset + 6];
      texCoords[offset + 6] = swapTemp;
      swapTemp = texCoords[offset + 1];
      texCoords[offset + 1] = texCoords[offset + 7];
      texCoords[offset + 7] = swapTemp;
      swapTemp = texCoords[offset + 2];
      texCoords[offset + 2] = texCoords[offset + 4];
      texCoords[offset + 4] = swapTemp;
      swapTemp = texCoords[offset + 3];
      texCoords[offset + 3] = texCoords[offset + 5];
      texCoords[offset + 5] = swapTemp;
   }

   static final void FlipV() {
      offset = quadCount << 3;
      swapTemp = texCoords[offset + 0];
      texCoords[offset + 0] = texCoords[offset + 4];
      texCoords[offset + 4] = swapTemp;
      swapTemp = texCoords[offset + 1];
      texCoords[offset + 1] = texCoords[offset + 5];
      texCoords[offset + 5] = swapTemp;
      swapTemp = texCoords[offset + 2];
      texCoords[offset + 2] = texCoords[offset + 6];
      texCoords[offset + 6] = swapTemp;
      swapTemp = texCoords[offset + 3];
      texCoords[offset + 3] = texCoords[offset + 7];
      texCoords[offset + 7] = swapTemp;
   }

   /**
    * The body runs once; later calls are skipped while vertices is set.
    */
   public static void Initialize() {
      if (vertices == null) {
         vertices = new short[1024];
         texCoords = new short[1024];
         vertexBuffer = CGlobal.NewShortBuffer(1024);
         texCoordBuffer = CGlobal.NewShortBuffer(1024);
         // Two triangles per quad of four vertices.
         short[] indices = new short[768];
         int pos = 0;

         // 128 passes, base 0, 4, ..., 508, each writing triangles (TL, BR, BL) and (TL, TR, BR)
         // for the quad whose corners start at vertex base.
         for(int base = 0; base < 512; base += 4) {
            indices[pos + 0] = (short)base;
            indices[pos + 1] = (short)(base + 2);
            indices[pos + 2] = (short)(base + 1);
            indices[pos + 3] = (short)base;
            indices[pos + 4] = (short)(base + 3);
            indices[pos + 5] = (short)(base + 2);
            pos += 6;
         }

         indexBuffer = CGlobal.Array2Buffer(indices, 0, 768);
      }

   }

   /**
    * Copies all 1024 shorts of both arrays, stale slots included, though only the first quadCount
    * items are drawn; then picks the draw by boundImage and blendMode and resets quadCount. Both
    * pointers are set even for untextured batches, where the texture array is switched off.
    */
   public static final void Render() {
      vertexBuffer.put(vertices);
      ((Buffer) vertexBuffer).position(0);
      texCoordBuffer.put(texCoords);
      ((Buffer) texCoordBuffer).position(0);
      CGlobal.gl.glTexCoordPointer(2, 5122, 0, texCoordBuffer);
      CGlobal.gl.glVertexPointer(2, 5122, 0, vertexBuffer);
      // Untextured kinds turn texturing and the texture-coordinate array off, then restore them
      // with white color after the draw because textured batches need them.
      if (boundImage < 0) {
         CGlobal.gl.glDisable(3553);
         CGlobal.gl.glDisableClientState(32888);
         if (boundImage == -1) {
            if (blendMode == 64) {
               CGlobal.gl.glEnable(3042);
               CGlobal.gl.glBlendFunc(770, 771);
               // Each 8-bit channel shifted left by 8 gives 16.16 fixed point near one, e.g. 255
               // becomes 65280; blend 64 keeps the color's own alpha, with blending on only for
               // this draw.
               CGlobal.gl.glColor4x(((color >>> 24) & 255) << 8, ((
                     color >>> 16) & 255) << 8, ((color >>> 8) & 255) << 8, (
                     (color >>> 0) & 255) << 8);
               CGlobal.gl.glDrawElements(4, quadCount * 6, 5123, indexBuffer);
               CGlobal.gl.glDisable(3042);
            } else {
               // Other blends force alpha to 65536, a full 1.0.
               CGlobal.gl.glColor4x(((color >>> 24) & 255) << 8, ((
                     color >>> 16) & 255) << 8, ((color >>> 8) & 255) << 8,
                     65536);
               CGlobal.gl.glDrawElements(4, quadCount * 6, 5123, indexBuffer);
            }
         } else {
            CGlobal.gl.glColor4x(((color >>> 24) & 255) << 8, ((
                  color >>> 16) & 255) << 8, ((color >>> 8) & 255) << 8,
                  65536);
            // Two vertices per line, so quadCount lines draw quadCount*2 vertices.
            CGlobal.gl.glDrawArrays(1, 0, quadCount << 1);
         }

         CGlobal.gl.glEnable(3553);
         CGlobal.gl.glEnableClientState(32888);
         CGlobal.gl.glColor4x(65536, 65536, 65536, 65536);
      } else {
         // Texel coordinates become 0..1 by scaling the current matrix by one over the texture
         // size: width 256 gives 65536/256 = 256, which is 1/256 in 16.16, so texel 128 maps to
         // 0.5; sizes that don't divide 65536 round down. The matrix is reset after the draw.
         TextureManager.BindTexture(boundImage);
         CGlobal.gl.glScalex(65536 / TextureManager.widths[boundImage], 65536 / TextureManager.heights[boundImage], 65536);
         // Blend 64 uses the blend function set in Begin.
         if (blendMode == 64) {
            CGlobal.gl.glEnable(3042);
            CGlobal.gl.glDrawElements(4, quadCount * 6, 5123, indexBuffer);
            CGlobal.gl.glDisable(3042);
         } else {
            CGlobal.gl.glDrawElements(4, quadCount * 6, 5123, indexBuffer);
         }

         CGlobal.gl.glLoadIdentity();
      }

      // Counts two triangles per item, lines included.
      CGlobal.BenchmarkPoly(quadCount << 1);
      CGlobal.BenchmarkPass(1);
      quadCount = 0;
   }

   /**
    * Swaps opposite corner positions of the pending slot (top-left with bottom-right, bottom-left
    * with top-right), so the texture corner set for each lands half a turn away.
    */
   static final void Rotate180() {
      offset = quadCount << 3;
      swapTemp = vertices[offset + 0];
      vertices[offset + 0] = vertices[offset + 4];
      vertices[offset + 4] = swapTemp;
      swapTemp = vertices[offset + 1];
      vertices[offset + 1] = vertices[offset + 5];
      vertices[offset + 5] = swapTemp;
      swapTemp = vertices[offset + 2];
      vertices[offset + 2] = vertices[offset + 6];
      vertices[offset + 6] = swapTemp;
      swapTemp = vertices[offset + 3];
      vertices[offset + 3] = vertices[offset + 7];
      vertices[offset + 7] = swapTemp;
   }

   /**
    * Three swaps with slot 0 move each corner position one slot later: [A, B, C, D] becomes [D, A,
    * B, C].
    */
   static final void Rotate270() {
      offset = quadCount << 3;
      swapTemp = vertices[offset + 0];
      vertices[offset + 0] = vertices[offset + 2];
      vertices[offset + 2] = swapTemp;
      swapTemp = vertices[offset + 1];
      vertices[offset + 1] = vertices[offset + 3];
      vertices[offset + 3] = swapTemp;
      swapTemp = vertices[offset + 0];
      vertices[offset + 0] = vertices[offset + 4];
      vertices[offset + 4] = swapTemp;
      swapTemp = vertices[offset + 1];
      vertices[offset + 1] = vertices[offset + 5];
      vertices[offset + 5] = swapTemp;
      swapTemp = vertices[offset + 0];
      vertices[offset + 0] = vertices[offset + 6];
      vertices[offset + 6] = swapTemp;
      swapTemp = vertices[offset + 1];
      vertices[offset + 1] = vertices[offset + 7];
      vertices[offset + 7] = swapTemp;
   }

   /**
    * The same swaps in reverse order move each corner one slot earlier: [A, B, C, D] becomes [B,
    * C, D, A].
    */
   static final void Rotate90() {
      offset = quadCount << 3;
      swapTemp = vertices[offset + 0];
      vertices[offset + 0] = vertices[offset + 6];
      vertices[offset + 6] = swapTemp;
      swapTemp = vertices[offset + 1];
      vertices[offset + 1] = vertices[offset + 7];
      vertices[offset + 7] = swapTemp;
      swapTemp = vertices[offset + 0];
      vertices[offset + 0] = vertices[offset + 4];
      vertices[offset + 4] = swapTemp;
      swapTemp = vertices[offset + 1];
      vertices[offset + 1] = vertices[offset + 5];
      vertices[offset + 5] = swapTemp;
      swapTemp = vertices[offset + 0];
      vertices[offset + 0] = vertices[offset + 2];
      vertices[offset + 2] = swapTemp;
      swapTemp = vertices[offset + 1];
      vertices[offset + 1] = vertices[offset + 3];
      vertices[offset + 3] = swapTemp;
   }

   /**
    * Fills the pending slot's positions, turning top-down y into bottom-up y; e.g. x 10, y 0,
    * 32x16 on a 480-high view gives left 10, right 42, top 480, bottom 464.
    */
   public static void SetDestRect(int x, int y, int width, int height) {
      int top = CGlobal.viewHeight - y;
      int bottom = top - height;
      int right = x + width;
      offset = quadCount << 3;
      vertices[offset++] = (short)x;
      vertices[offset++] = (short)top;
      vertices[offset++] = (short)x;
      vertices[offset++] = (short)bottom;
      vertices[offset++] = (short)right;
      vertices[offset++] = (short)bottom;
      vertices[offset++] = (short)right;
      vertices[offset] = (short)top;
   }

   /**
    * Stores sx and sy in g before clipTo, and the source origin is read back from g afterward; on
    * success the slot gets that origin with the clipped size for both source and destination, a
    * 1:1 copy. Returns false with the slot untouched when clipTo rejects the rectangle.
    */
   public static boolean SetDrawing(Graphics g, int sx, int sy, int dw, int dh, int anchor, int rotate, int clipX, int clipY, int clipFlags) {
      g.srcX = sx;
      g.srcY = sy;
      if (g.clipTo(clipX, clipY, dw, dh, clipFlags)) {
         SetSourceRect(g.srcX, g.srcY, g.dstWidth, g.dstHeight);
         SetDestRect(g.dstX, g.dstY, g.dstWidth, g.dstHeight);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Maps a srcW x srcH source onto a clipW x clipH destination, so the source offset and size
    * follow the clipped part in proportion: with srcW 64 onto clipW 32, if g.srcX ends 4 past srcX
    * and dstWidth is 16, the source starts at srcX+8 and spans 32 texels. clipW and clipH must be
    * nonzero when clipTo succeeds, or the division throws.
    */
   public static boolean SetDrawing(Graphics g, int srcX, int srcY, int srcW, int srcH, int anchor, int rotate, int clipX, int clipY, int clipW, int clipH, int clipFlags) {
      g.srcX = srcX;
      g.srcY = srcY;
      if (g.clipTo(clipX, clipY, clipW, clipH, clipFlags)) {
         SetSourceRect(srcX + (g.srcX - srcX) * srcW / clipW, srcY + (g.srcY - srcY) * srcH / clipH, srcW * g.dstWidth / clipW, srcH * g.dstHeight / clipH);
         SetDestRect(g.dstX, g.dstY, g.dstWidth, g.dstHeight);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Selects a texture index with blend 68. The batch-full check lives here, so each textured quad
    * needs a SetImage first; at 128 queued quads the next SetSourceRect would write from index
    * 1024, past the arrays.
    */
   public static void SetImage(int textureId) {
      boolean dt = boundImage != textureId || blendMode != 68;
      if ((quadCount > 0 && dt) || quadCount >= FLUSH_THRESHOLD) {
         Render();
      }

      boundImage = textureId;
      blendMode = 68;
   }

   /**
    * As above with the caller's blend; 64 turns blending on in Render.
    */
   public static void SetImage(int textureId, int blend) {
      boolean dt = boundImage != textureId || blendMode != blend;
      if ((quadCount > 0 && dt) || quadCount >= FLUSH_THRESHOLD) {
         Render();
      }

      boundImage = textureId;
      blendMode = blend;
   }

   /**
    * Texel corners in the same order as SetDestRect, e.g. x 16, y 8, 32x32 spans x 16..48 and y
    * 8..40.
    */
   public static void SetSourceRect(int x, int y, int w, int h) {
      offset = quadCount << 3;
      int x2 = x + w;
      int y2 = y + h;
      texCoords[offset + 0] = (short)x;
      texCoords[offset + 1] = (short)y;
      texCoords[offset + 2] = (short)x;
      texCoords[offset + 3] = (short)y2;
      texCoords[offset + 4] = (short)x2;
      texCoords[offset + 5] = (short)y2;
      texCoords[offset + 6] = (short)x2;
      texCoords[offset + 7] = (short)y;
   }
}
