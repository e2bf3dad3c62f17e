/*
 * Builds and draws one effect mesh. A caller creates it with a shape type and size, then sets the
 * source frame and any type-specific data through setFrame, setUvs or setNormOffset. build then
 * runs buildQuad, buildCross or buildFan, which fill the static position and texture-coordinate
 * scratch arrays, and copies those arrays into a VertexBuffer; buildAppearance runs after build.
 * drawAt, drawAtAngles and draw each pass the vertex buffer, the strip stored per type in
 * stripCache and the appearance to Graphics3D.renderAppearance. scaleUv and resetTextureTransform
 * move the texture between draws, and unload releases the components.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class cFx {

    /**
     * One strip per shape type, indexed 0 to 2. build creates each strip on first use with that
     * call's vertex count, so later meshes of the same type reuse that count.
     */
    public static TriangleStripArray[] stripCache = null;
    /**
     * Scratch arrays shared by every instance. A buildQuad, buildCross or buildFan call fills
     * them, and build copies them out and nulls them, so a builder call and its build must run
     * back to back.
     */
    private static short[] positions = null;
    private static short[] texCoords = null;
    static float[] matrixTemp = new float[16];
    private static Transform tempTransform = new Transform();
    private short frameX;
    private short frameY;
    private short frameW;
    private short frameH;
    private short refW;
    private short refH;
    /**
     * The larger of refW and refH, set by setFrame. It is zero when both reference sizes are zero,
     * and then build skips texture coordinates.
     */
    private int texScale;
    private short zDepth;
    private short uvX1;
    private short uvY1;
    private short uvX2;
    private short uvY2;
    private short uvX3;
    private short uvY3;
    private short normX;
    private short normY;
    private byte type;
    private short flags = 0;
    private short width;
    private short height;
    /**
     * Half-size shifts set from the constructor flags and used only by buildQuad.
     */
    private short offsetX = 0;
    private short offsetY = 0;
    /**
     * Integer ratios texScale / refW and texScale / refH, recomputed by each builder. Combined
     * with the 1/texScale texture scale in build, they turn pixel coordinates into the 0..1 range.
     */
    private int uScale = 1;
    private int vScale = 1;
    private Transform modelTransform = new Transform();
    private Transform cachedTransform;
    public VertexBuffer vertices = null;
    public IndexBuffer primitive = null;
    public Appearance appearance = null;
    public int renderColor = -256;
    public cTexture texture = null;

    public cFx() {
    }

    /**
     * Bit 2 of flags moves the quad by half its width and bit 1 moves it by half its height. For
     * example, width 50 with flags 2 gives offsetX 25, so the quad spans 0..50 instead of -25..25
     * on its second axis.
     */
    public cFx(int type, int width, int height, int flags) {
        this.type = (byte) type;
        this.width = (short) width;
        this.height = (short) height;
        this.flags = (short) flags;
        if ((flags & 2) != 0) {
            this.offsetX = (short) (this.width >> 1);
        }
        if ((flags & 1) != 0) {
            this.offsetY = (short) (this.height >> 1);
        }
    }

    /**
     * The color is kept for buildAppearance, and it is pushed to the vertex buffer at once only if
     * build has already created one.
     */
    public void setRenderColor(int renderColor) {
        this.renderColor = renderColor;
        if (this.vertices != null) {
            this.vertices.setDefaultColor(this.renderColor);
        }
    }

    public void setFrame(int frameX, int frameY, int frameW, int frameH, int refW, int refH) {
        this.frameX = (short) frameX;
        this.frameY = (short) frameY;
        this.frameW = (short) frameW;
        this.frameH = (short) frameH;
        this.refW = (short) refW;
        this.refH = (short) refH;
        // The texture scale is the larger of the two reference dimensions.
        this.texScale = this.refW;
        if (refW > refH) {
            this.texScale = refW;
        } else {
            if (refW >= refH) {
                return;
            }
            this.texScale = refH;
        }
    }

    public void setUvs(int zDepth, int uvX1, int uvY1, int uvX2, int uvY2, int uvX3, int uvY3) {
        this.zDepth = (short) zDepth;
        this.uvX1 = (short) uvX1;
        this.uvY1 = (short) uvY1;
        this.uvX2 = (short) uvX2;
        this.uvY2 = (short) uvY2;
        this.uvX3 = (short) uvX3;
        this.uvY3 = (short) uvY3;
    }

    /**
     * build must run first, because an untextured effect writes the color into vertices. Color
     * writing is turned off only when colorWrite is false, and depth writing only when color is
     * still written and depthWrite is false; otherwise the CompositingMode settings are left as
     * constructed. Texture unit 0 gets the texture when one is loaded.
     */
    public void buildAppearance(int blendMode, int faceMode, boolean culled, boolean colorWrite, boolean depthWrite) {
        this.appearance = new Appearance();
        PolygonMode polygonMode = new PolygonMode();
        CompositingMode compositingMode = new CompositingMode();
        compositingMode.setBlendMode(blendMode);
        if (!colorWrite) {
            compositingMode.setColorWrite(colorWrite);
        }
        if (colorWrite && !depthWrite) {
            compositingMode.setDepthWrite(depthWrite);
        }
        polygonMode.setCulled(culled);
        polygonMode.setFaceMode(faceMode);
        this.appearance.setCompositingMode(compositingMode);
        this.appearance.setPolygonMode(polygonMode);
        this.appearance.setFog((ColorHolder) null);
        this.appearance.setMaterial((RenderParams) null);
        if (this.texture != null && this.texture.textureObject != null) {
            this.appearance.setTexture(0, this.texture.textureObject);
        } else {
            this.vertices.setDefaultColor(this.renderColor);
        }
    }

    /**
     * Rebuilds modelTransform on every call. It translates by the position divided by
     * PLATFORM.maxZoom, then turns about Z by the pitch argument, about Y by the negated yaw and
     * about X by roll, with each angle divided by 11.37 (1137 gives 100). A zero yaw or roll skips
     * that rotate, but the Z turn is always applied.
     */
    public void drawAt(Graphics3D g3d, int x, int y, int z, int yaw, int pitch, int roll) {
        this.modelTransform.resetToIdentity();
        this.modelTransform.translate(x / PLATFORM.maxZoom, y / PLATFORM.maxZoom, z / PLATFORM.maxZoom);
        this.modelTransform.rotate(pitch / 11.37f, 0.0f, 0.0f, 1.0f);
        if (yaw != 0) {
            this.modelTransform.rotate((-yaw) / 11.37f, 0.0f, 1.0f, 0.0f);
        }
        if (roll != 0) {
            this.modelTransform.rotate(roll / 11.37f, 1.0f, 0.0f, 0.0f);
        }
        g3d.renderAppearance(this.vertices, this.primitive, this.appearance, this.modelTransform);
    }

    /**
     * Uses the caller's transform as given and leaves modelTransform untouched.
     */
    public void draw(Graphics3D g3d, Transform transform) {
        g3d.renderAppearance(this.vertices, this.primitive, this.appearance, transform);
    }

    /**
     * Needs setFrame first, plus setUvs for type 1 or setNormOffset for type 2. Unknown types fall
     * back to the quad and to strip slot 0.
     */
    public void build() {
        int vertexCount;

        switch (this.type) {
            case 0:
                vertexCount = buildQuad();
                break;
            case 1:
                vertexCount = buildCross();

                break;
            case 2:
                vertexCount = buildFan();
                break;
            default:
                vertexCount = buildQuad();
                break;
        }

        this.vertices = new VertexBuffer();

        VertexArray vaPositions = new VertexArray(vertexCount, 3, 2);
        vaPositions.writePixels(0, vertexCount, positions);
        // Positions are stored as shorts and scaled by 1/PLATFORM.maxZoom, the same divisor drawAt
        // applies to its translation.
        this.vertices.setPositions(vaPositions, 1.0f / PLATFORM.maxZoom, null);
        positions = null;
        // Without a reference size there is nothing to normalise against, so the mesh gets no
        // texture coordinates and keeps only its default color.
        if (this.texScale > 0) {
            VertexArray vaTexCoords = new VertexArray(vertexCount, 2, 2);
            vaTexCoords.writePixels(0, vertexCount, texCoords);
            this.vertices.setTexCoords(0, vaTexCoords, 1.0f / this.texScale, null);
            texCoords = null;
        }
        this.vertices.setColors(null);
        // Strip arrays are shared between all effects of the same type.
        if (stripCache == null) {
            stripCache = new TriangleStripArray[3];
        }

        byte idx = this.type;
        if (idx < 0 || idx > 2) {
            idx = 0;
        }

        if (stripCache[idx] == null) {
            int[] indices = {vertexCount};
            stripCache[idx] = new TriangleStripArray(0, indices);
        }
        this.primitive = stripCache[idx];
        this.modelTransform.resetToIdentity();
    }

    /**
     * Produces four vertices in the strip order (+w,+h), (+w,-h), (-w,+h), (-w,-h) on the plane
     * whose first coordinate is zero, forming two triangles. u runs from frameX to frameX + frameW
     * and v from frameY to frameY + frameH, each multiplied by its scale. For refW 64 and refH 32
     * (texScale 64, uScale 1, vScale 2) and frame 0,0,32,32, u reaches 32 and v reaches 64, which
     * 1/64 maps to 0.5 and 1.
     */
    public int buildQuad() {
        int h2 = this.width >> 1;
        int h1 = this.height >> 1;

        // Zero or negative reference sizes set both scales to zero, so every texture coordinate
        // becomes 0.
        if (this.refW <= 0 || this.refH <= 0) {
            this.uScale = 0;
            this.vScale = 0;
        } else {
            this.uScale = this.texScale / this.refW;
            this.vScale = this.texScale / this.refH;
        }

        // Each vertex takes three position shorts and two texture-coordinate shorts.
        positions = null;
        texCoords = null;
        positions = new short[30];
        texCoords = new short[20];
        int vIdx = 0;

        short f1 = (short) ((this.frameX + this.frameW) * this.uScale);
        short f2 = (short) (this.frameX * this.uScale);
        short f3 = (short) (this.frameY * this.vScale);
        short f4 = (short) ((this.frameY + this.frameH) * this.vScale);

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = (short) (this.offsetX + h2);
        positions[vIdx * 3 + 2] = (short) (this.offsetY + h1);
        texCoords[vIdx * 2 + 0] = f1;
        texCoords[vIdx * 2 + 1] = f3;
        vIdx++;

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = (short) (this.offsetX + h2);
        positions[vIdx * 3 + 2] = (short) (this.offsetY - h1);
        texCoords[vIdx * 2 + 0] = f1;
        texCoords[vIdx * 2 + 1] = f4;
        vIdx++;

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = (short) (-h2 + this.offsetX);
        positions[vIdx * 3 + 2] = (short) (h1 + this.offsetY);
        texCoords[vIdx * 2 + 0] = f2;
        texCoords[vIdx * 2 + 1] = f3;
        vIdx++;

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = (short) (-h2 + this.offsetX);
        positions[vIdx * 3 + 2] = (short) (-h1 + this.offsetY);
        texCoords[vIdx * 2 + 0] = f2;
        texCoords[vIdx * 2 + 1] = f4;
        vIdx++;
        return vIdx;
    }

    /**
     * Produces nine vertices: the quad's four corners without its offsets, then a repeat of the
     * fourth corner that joins the next section through zero-area triangles. After that come
     * points on the centre line at -h1 + zDepth and h1 - zDepth, and one at -10 on the first axis,
     * textured from the frame centre and the three uv points given to setUvs. Together they fill
     * 27 of the 30 position shorts and 18 of the 20 texture shorts.
     */
    public int buildCross() {
        int h2 = this.width >> 1;
        int h1 = this.height >> 1;
        short zVal = this.zDepth;
        if (this.refW <= 0 || this.refH <= 0) {
            this.uScale = 0;
            this.vScale = 0;
        } else {
            this.uScale = this.texScale / this.refW;
            this.vScale = this.texScale / this.refH;
        }

        positions = null;
        texCoords = null;
        positions = new short[30];
        texCoords = new short[20];
        int vIdx = 0;

        short f1 = (short) ((this.frameX + this.frameW) * this.uScale);
        short f2 = (short) (this.frameX * this.uScale);
        short f3 = (short) (this.frameY * this.vScale);
        short f4 = (short) ((this.frameY + this.frameH) * this.vScale);

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = (short) h2;
        positions[vIdx * 3 + 2] = (short) h1;
        texCoords[vIdx * 2 + 0] = f1;
        texCoords[vIdx * 2 + 1] = f3;
        vIdx++;

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = (short) h2;
        positions[vIdx * 3 + 2] = (short) -h1;
        texCoords[vIdx * 2 + 0] = f1;
        texCoords[vIdx * 2 + 1] = f4;
        vIdx++;

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = (short) -h2;
        positions[vIdx * 3 + 2] = (short) h1;
        texCoords[vIdx * 2 + 0] = f2;
        texCoords[vIdx * 2 + 1] = f3;
        vIdx++;

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = (short) -h2;
        positions[vIdx * 3 + 2] = (short) -h1;
        texCoords[vIdx * 2 + 0] = f2;
        texCoords[vIdx * 2 + 1] = f4;
        vIdx++;

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = (short) -h2;
        positions[vIdx * 3 + 2] = (short) -h1;
        texCoords[vIdx * 2 + 0] = f2;
        texCoords[vIdx * 2 + 1] = f4;
        vIdx++;

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = 0;
        positions[vIdx * 3 + 2] = (short) (-h1 + zVal);
        // Takes u at the horizontal middle of the frame: frameX 12 and frameW 15 give (12 + 7)
        // times uScale.
        texCoords[vIdx * 2 + 0] = (short) ((this.frameX + (this.frameW >> 1)) * this.uScale);
        texCoords[vIdx * 2 + 1] = f4;
        vIdx++;

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = 0;
        positions[vIdx * 3 + 2] = (short) (-h1 + zVal);
        texCoords[vIdx * 2 + 0] = (short) (this.uvX2 * this.uScale);
        texCoords[vIdx * 2 + 1] = (short) (this.uvY2 * this.vScale);
        vIdx++;

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = 0;
        positions[vIdx * 3 + 2] = (short) (h1 - zVal);
        texCoords[vIdx * 2 + 0] = (short) (this.uvX1 * this.uScale);
        texCoords[vIdx * 2 + 1] = (short) (this.uvY1 * this.vScale);
        vIdx++;

        positions[vIdx * 3 + 0] = -10;
        positions[vIdx * 3 + 1] = 0;
        positions[vIdx * 3 + 2] = 0;
        texCoords[vIdx * 2 + 0] = (short) (this.uvX3 * this.uScale);
        texCoords[vIdx * 2 + 1] = (short) (this.uvY3 * this.vScale);
        vIdx++;

        return vIdx;
    }

    /**
     * Produces six vertices: three frame corners, an interior point placed by setNormOffset, the
     * fourth corner moved to -10 on the first axis, and a repeat of the second corner.
     */
    public int buildFan() {
        int h2 = this.width >> 1;
        int h1 = this.height >> 1;
        // The offset is measured in frame pixels and rescaled to mesh size. For example, normX 16
        // in a frameW of 32 on a width of 100 gives -50 + 50 = 0, the centre; Y is measured
        // downward from the top edge h1.
        int normXPos = -h2 + (int) ((float) (this.normX * this.width) / this.frameW);
        int normYPos = h1 - (int) ((float) (this.normY * this.height) / this.frameH);
        if (this.refW <= 0 || this.refH <= 0) {
            this.uScale = 0;
            this.vScale = 0;
        } else {
            this.uScale = this.texScale / this.refW;
            this.vScale = this.texScale / this.refH;
        }

        positions = null;
        texCoords = null;
        positions = new short[30];
        texCoords = new short[20];
        int vIdx = 0;

        short u1 = (short) ((this.frameX + this.frameW) * this.uScale);
        short u0 = (short) (this.frameX * this.uScale);
        short v1 = (short) (this.frameY * this.vScale);
        short v0 = (short) ((this.frameY + this.frameH) * this.vScale);

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = (short) h2;
        positions[vIdx * 3 + 2] = (short) h1;
        texCoords[vIdx * 2 + 0] = u1;
        texCoords[vIdx * 2 + 1] = v1;
        vIdx++;

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = (short) h2;
        positions[vIdx * 3 + 2] = (short) -h1;
        texCoords[vIdx * 2 + 0] = u1;
        texCoords[vIdx * 2 + 1] = v0;
        vIdx++;

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = (short) -h2;
        positions[vIdx * 3 + 2] = (short) h1;
        texCoords[vIdx * 2 + 0] = u0;
        texCoords[vIdx * 2 + 1] = v1;
        vIdx++;

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = (short) normXPos;
        positions[vIdx * 3 + 2] = (short) normYPos;
        // Its texture coordinate is the same offset taken from the frame's corner, so the interior
        // point keeps its place in the image.
        texCoords[vIdx * 2 + 0] = (short) ((this.frameX + this.normX) * this.uScale);
        texCoords[vIdx * 2 + 1] = (short) ((this.frameY + this.normY) * this.vScale);
        vIdx++;

        positions[vIdx * 3 + 0] = -10;
        positions[vIdx * 3 + 1] = (short) -h2;
        positions[vIdx * 3 + 2] = (short) -h1;
        texCoords[vIdx * 2 + 0] = u0;
        texCoords[vIdx * 2 + 1] = v0;
        vIdx++;

        positions[vIdx * 3 + 0] = 0;
        positions[vIdx * 3 + 1] = (short) h2;
        positions[vIdx * 3 + 2] = (short) -h1;
        texCoords[vIdx * 2 + 0] = u1;
        texCoords[vIdx * 2 + 1] = v0;
        vIdx++;

        return vIdx;
    }

    /**
     * drawFrame calls this after each draw, composing the texture object with
     * cMath.scratchTransformA after scaleUv has moved it.
     */
    public void resetTextureTransform() {
        if (this.texture != null && this.texture.textureObject != null) {
            this.texture.textureObject.compose(cMath.scratchTransformA);
        }
    }

    /**
     * Requires a texture to be set, because there is no null check here.
     */
    public TextureObject getTextureImage() {
        return this.texture.textureObject;
    }

    /**
     * The horizontal heading comes from atan2(dx, dy) and the elevation from atan2 of the
     * horizontal distance and dz; for dx 3 and dy 4 the distance is 5. The squares are taken in
     * double so large offsets cannot overflow int. The heading is passed in drawAt's pitch slot,
     * which turns about Z, and the elevation in its yaw slot, with no roll.
     */
    public void drawAtAngles(Graphics3D g3d, int srcX, int srcY, int srcZ, int destX, int destY, int destZ) {
        int dx = destX - srcX;
        int dy = destY - srcY;
        int dz = destZ - srcZ;
        int yaw = cMath.atan2(dx, dy);
        int dist = (int) Math.sqrt((double) dx * dx + (double) dy * dy);
        int pitch = cMath.atan2(dist, dz);
        drawAt(g3d, srcX, srcY, srcZ, pitch, yaw, 0);
    }

    public int getHeight() {
        return this.height;
    }

    public int getType() {
        return this.type;
    }

    public int getWidth() {
        return this.width;
    }

    public void setNormOffset(int x, int y) {
        this.normX = (short) x;
        this.normY = (short) y;
    }

    /**
     * Shifts the texture by a pixel offset in the reference image. For example, offsetU 20 with
     * uScale 1 and texScale 64 translates by 0.3125, using the same 1/texScale normalisation as
     * the texture coordinates. Nothing happens without a loaded texture, and the appearance must
     * already exist.
     */
    public void scaleUv(int offsetU, int offsetV) {
        if (this.texture != null && this.texture.textureObject != null) {
            float scaleU = (float) (this.uScale * offsetU) / (float) this.texScale;
            float scaleV = (float) (this.vScale * offsetV) / (float) this.texScale;
            this.texture.textureObject.setTranslation(scaleU, scaleV, 0.0f);
            this.appearance.setTexture(0, this.texture.textureObject);
        }
    }

    /**
     * Detaches every component before dropping each reference. Because modelTransform becomes
     * null, drawAt and build must not be called on this instance afterwards.
     */
    public void unload() {
        if (this.texture != null) {
            this.texture.unload();
            this.texture = null;
        }

        if (this.appearance != null) {
            this.appearance.setCompositingMode((CompositingMode) null);
            this.appearance.setPolygonMode((PolygonMode) null);
            this.appearance.setFog((ColorHolder) null);
            this.appearance.setTexture(0, null);
            this.appearance = null;
        }
        if (this.vertices != null) {
            this.vertices.setNormals2(null);
            this.vertices.setColors(null);
            this.vertices.setPositions(null, 0.0f, null);
            this.vertices.setTexCoords(0, null, 0.0f, null);
            this.vertices = null;
        }

        this.modelTransform = null;
        this.cachedTransform = null;
    }
}
