/*
 * Places and animates an effect drawn from a shared cFx template. markTexturesAndMakeFxTemplate
 * creates a template's cFx and loads its texture from templateData, and createFxMeshes later sets
 * the frame and builds the mesh and appearance of every template present. Each instance keeps a
 * transform for its position and, when given a pathTable entry, steps through sequences of frames,
 * each of which translates the template's texture before drawing. render advances the animation
 * one tick and draws the current frame, or draws the whole mesh when no path is set.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class cFxObj extends BaseObject implements Effectable {

    public static float[] lookupFloats = new float[16];
    /**
     * Row [0] holds type, width, height, flags, the frame rectangle, texture id and flag, blend
     * mode, face mode, and the cull, color-write and depth-write flags. Row [1] is read as seven
     * setUvs values for type 1 and as two norm offsets for type 2; for type 0, a nonzero first
     * value turns on drawing aimed at the camera.
     */
    public static final int[][][] templateData = {{{2, 100, 100, 0, 0, 0, 32, 32, 6, 0, 65, 162, 1, 1, 0}, {3, 12}}, {{0, 80, 80, 0, 0, 0, 32, 32, 6, 0, 65, 162, 1, 0, 0}, {0}}, {{0, 300, 600, 1, 0, 0, 20, 32, 2, 0, 65, 162, 1, 0, 0}, {1}}, {{0, 50, 150, 1, 0, 0, 9, 16, 8, 0, 65, 162, 0, 0, 0}, {0}}, {{0, 50, 150, 1, 0, 0, 9, 16, 10, 0, 65, 162, 0, 0, 0}, {0}}, {{0, 50, 150, 1, 0, 0, 9, 16, 10, 0, 65, 162, 0, 0, 0}, {0}}, {{0, 10, 4, 2, 0, 0, 0, 0, -1, 0, 68, 162, 0, 0, 0}, {0}}, {{0, 50, 3, 2, 0, 0, 0, 0, -1, 0, 65, 162, 0, 0, 0}, {0}}, {{1, 80, 80, 0, 0, 0, 32, 32, 6, 0, 65, 162, 1, 0, 0}, {35, 15, 12, 15, 18, 0, 15}}, {{0, 500, 250, 0, 0, 0, 64, 32, 11, 1, 64, 162, 1, 0, 0}, {0}}, {{0, 100, 100, 0, 0, 0, 32, 32, 6, 0, 65, 162, 1, 1, 0}, {0}}, {{0, 10, 10, 0, 0, 0, 32, 32, 6, 0, 65, 162, 1, 0, 0}, {0}}, {{0, 10, 10, 0, 0, 0, 32, 32, 6, 0, 65, 162, 1, 0, 0}, {0}}};
    public static cFx[] templates = new cFx[20];
    /**
     * Each entry holds stepOffsets (u,v pixel pairs), frameTable and sequenceTable. In entry 5 the
     * frame pairs are (0,15), (-1,15) and (1,20), and the -1 fails drawFrame's range check, so
     * that frame draws nothing for its hold time.
     */
    public static final int[][][] pathTable = {{{0, 0}, {0, 5}, {0, 1}}, {{32, 0}, {0, 5}, {0, 1}}, {{0, 0, 20, 0, 40, 0}, {0, 1, 1, 1, 2, 1}, {0, 3}}, {{0, 0, 32, 0, 0, 32, 32, 32}, {0, 1, 1, 1, 2, 1, 3, 1}, {0, 4}}, {{0, 0, 32, 0, 64, 0, 96, 0}, {0, 1, 1, 1, 2, 1, 3, 1}, {0, 4}}, {{0, 0, 32, 0}, {0, 15, -1, 15, 1, 20}, {0, 3}}, {{0, 0, 9, 0, 18, 0, 0, 16, 9, 16}, {0, 1, 1, 1, 2, 1, 3, 1, 4, 1}, {0, 5}}, {{64, 0, 0, 32, 64, 32, 0, 0, 64, 64, 0, 96, 64, 96, 0, 64}, {0, 1, 1, 1, 2, 1, 3, 1, 4, 1, 5, 1, 6, 1, 7, 1}, {0, 8}}, {{0, 0, 32, 0}, {0, 1, 1, 1}, {0, 2}}};
    public int rotX;
    public int rotY;
    public int rotZ;
    public int posX;
    public int posY;
    public int posZ;
    public int rotAngle;
    public int axisX;
    public int axisY;
    public int axisZ;
    public Transform transform = null;
    public boolean useCustomTransform = false;
    public boolean autoSwitch = true;
    public boolean hasPath = false;
    private int[] stepOffsets = null;
    private int[] frameTable = null;
    private int[] sequenceTable = null;
    private int sequenceIndex = 0;
    private int frameIndex = 0;
    private int frameTicks = 0;
    private float scaleX = 1;
    private float scaleY = 1;
    private float scaleZ = 1;
    private float alphaScale = 1;
    private float fadeIn = 1;
    private float fadeOut = 1;
    private float stepX = 0.01f;
    private float stepY = 0.01f;
    private boolean loopFlag = false;
    private int timerA = 0;
    private int timerB = 0;
    int templateIndex;
    public cFx currentFx;

    /**
     * index picks the template and creates it if needed, and this instance draws that same
     * template object. A negative stepIndex leaves hasPath false, so render draws the whole mesh
     * with the current transform.
     */
    public cFxObj(int index, int stepIndex) {
        super(1);
        markTexturesAndMakeFxTemplate(index);
        this.transform = new Transform();
        this.transform.resetToIdentity();
        this.templateIndex = index;
        this.currentFx = templates[this.templateIndex];
        if (templateData[index][0][0] == 0) {
            setUseCustomTransform(templateData[index][1][0] != 0);
        }
        if (stepIndex >= 0) {
            setTables(pathTable[stepIndex][0], pathTable[stepIndex][1], pathTable[stepIndex][2]);
        }
    }

    /**
     * Each template's texture size becomes its reference size; without a texture both sizes are 0,
     * so its mesh gets no texture coordinates. This must run only after the templates and their
     * textures exist, since build and buildAppearance read them.
     */
    public static void createFxMeshes() {
        for (int i = 0; i < templateData.length; i++) {
            if (templates[i] != null) {
                templates[i].setFrame(templateData[i][0][4], templateData[i][0][5], templateData[i][0][6], templateData[i][0][7], templates[i].texture == null ? 0 : (int) templates[i].texture.width, templates[i].texture == null ? 0 : (int) templates[i].texture.height);
                switch (templates[i].getType()) {
                    case 1:
                        templates[i].setUvs(templateData[i][1][0], templateData[i][1][1], templateData[i][1][2], templateData[i][1][3], templateData[i][1][4], templateData[i][1][5], templateData[i][1][6]);
                        break;
                    case 2:
                        templates[i].setNormOffset(templateData[i][1][0], templateData[i][1][1]);
                        break;
                }
                templates[i].build();
                templates[i].buildAppearance(templateData[i][0][10], templateData[i][0][11], templateData[i][0][12] != 0, templateData[i][0][13] != 0, templateData[i][0][14] != 0);
            }
        }
    }

    public static void markTexturesAndMakeFxTemplate(int id) {
        // A row without exactly 15 values is cleared to null instead of producing a template, and
        // an existing template is reused as it is.
        if (templateData[id][0].length != 15) {
            templateData[id] = (int[][]) null;
        } else if (templates[id] == null) {
            templates[id] = new cFx(templateData[id][0][0], templateData[id][0][1], templateData[id][0][2], templateData[id][0][3]);
            boolean z = templateData[id][0][9] != 0;
            templates[id].texture = cTexture.getTexture(2, templateData[id][0][8], z, true, 10497, 10497, false, false);
        }
    }

    @Override
    public void loadEffect(int clock) {
    }

    /**
     * An index outside the stepOffsets pairs draws nothing. While autoSwitch is on, type 2 meshes
     * are re-placed at posX, posY, posZ and turned by the camera angle each frame, which discards
     * any rotation set earlier.
     */
    public void drawFrame(Graphics3D g3d, int index) {
        if (index >= 0 && index < this.stepOffsets.length / 2) {
            if (this.currentFx.getType() == 2 && this.autoSwitch) {
                applyTransform();
            }
            this.currentFx.scaleUv(this.stepOffsets[(index * 2) + 0], this.stepOffsets[(index * 2) + 1]);
            if (this.useCustomTransform) {
                this.currentFx.drawAtAngles(g3d, this.posX, this.posY, this.posZ, cGame.cameraX, cGame.cameraY, cGame.cameraZ);
            } else {
                this.currentFx.draw(g3d, this.transform);
            }
            this.currentFx.resetTextureTransform();
        }
    }

    public void drawSequenceFrame(Graphics3D g3d, int sequence, int frame) {
        // Example with pathTable entry 2: sequence 0 starts at 0, so frame 1 reads frameTable[2] =
        // 1, and drawFrame then shifts by stepOffsets pair 1, which is (20, 0).
        int slot = (this.sequenceTable[(sequence * 2) + 0] + frame) * 2;
        drawFrame(g3d, this.frameTable[slot + 0]);
    }

    public void multiplyTransform(Transform trans) {
        this.transform.copyFrom(trans);
    }

    public void setTables(int[] stepOffsets, int[] frameTable, int[] sequenceTable) {
        this.stepOffsets = stepOffsets;
        this.frameTable = frameTable;
        this.sequenceTable = sequenceTable;
        this.hasPath = true;
    }

    public Transform getTransform() {
        return this.transform;
    }

    /**
     * Each call either counts one tick or advances the frame. Advancing happens on the call after
     * the tick count reaches the hold time, resets the count to 0, and wraps the frame index to 0
     * after the sequence length.
     */
    public void advanceFrame() {
        // Sequence entries hold a start frame and a length; frame entries hold an offset index and a hold time in ticks.
        int frame = this.frameIndex + this.sequenceTable[(this.sequenceIndex * 2) + 0];
        int frameDuration = this.frameTable[(frame * 2) + 1];
        int frameCount = this.sequenceTable[(this.sequenceIndex * 2) + 1];
        if (this.frameTicks >= frameDuration) {
            this.frameIndex++;
            if (this.frameIndex >= frameCount) {
                this.frameIndex = 0;
            }
            this.frameTicks = 0;
        } else {
            this.frameTicks++;
        }
    }

    public void applyTransform() {
        this.transform.resetToIdentity();
        this.transform.translate(this.posX / PLATFORM.maxZoom, this.posY / PLATFORM.maxZoom, this.posZ / PLATFORM.maxZoom);
        this.transform.rotate(cGame.cameraAngle / 11.37f, 0.0f, 0.0f, 1.0f);
    }

    /**
     * Only ids 0 to 4 are accepted; other ids are ignored and the current animation continues. A
     * change restarts at the first frame with no ticks counted.
     */
    public void setSequence(int sequenceID) {
        if (sequenceID >= 0 && sequenceID < 5) {
            this.sequenceIndex = sequenceID;
            this.frameIndex = 0;
            this.frameTicks = 0;
        }
    }

    public int getSequenceLength(int sequenceId) {
        // Returns -1 when no path tables are set.
        return this.hasPath ? this.sequenceTable[(sequenceId * 2) + 1] : -1;
    }

    @Override
    public int getFrontRange() {
        return PLATFORM.usesWideScreen ? 3000 : 2000;
    }

    @Override
    public void setPlacement(int x, int y, int z, int rx, int ry, int rz) {
        // The rotation arguments are dropped: the pose gets a zero angle, so only the position is
        // applied.
        setPose(x, y, z, 0, 0, 0, 0);
    }

    @Override
    public void setPose(int x, int y, int z, int angle, int axisX, int axisY, int axisZ) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.transform.resetToIdentity();
        this.transform.translate(this.posX / PLATFORM.maxZoom, this.posY / PLATFORM.maxZoom, this.posZ / PLATFORM.maxZoom);
        this.rotAngle = angle;
        this.axisX = axisX;
        this.axisY = axisY;
        this.axisZ = axisZ;
        // A negative axisZ mirrors the stored angle, so angle 1000 gives rotX 3096.
        if (this.axisZ < 0) {
            this.rotX = 4096 - this.rotAngle;
        } else {
            this.rotX = this.rotAngle;
        }
        // A zero angle skips both the normalisation and the rotate.
        if (angle != 0) {
            // rotate takes a unit axis, so the axis is normalised first, as cMesh.setPose does.
            float l = (float) Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
            this.transform.rotate(angle / 11.37f, axisX / l, axisY / l, axisZ / l);
        }
    }

    @Override
    public void render(Graphics3D g3d) {
        if (this.hasPath) {
            advanceFrame();
            renderCurrentFrame(g3d);
        } else {
            this.currentFx.draw(g3d, this.transform);
        }
    }

    public void loadData(byte[] data) {
    }

    public void renderCurrentFrame(Graphics3D g3d) {
        int slot = ((this.frameIndex + this.sequenceTable[(this.sequenceIndex * 2) + 0]) * 2) + 0;
        drawFrame(g3d, this.frameTable[slot]);
    }

    /**
     * Resets the transform, so setRotation must follow this call rather than precede it.
     */
    public void setPosition(int posX, int posY, int posZ) {
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.transform.resetToIdentity();
        this.transform.translate(this.posX / PLATFORM.maxZoom, this.posY / PLATFORM.maxZoom, this.posZ / PLATFORM.maxZoom);
    }

    /**
     * Rotations compose onto the current transform instead of replacing it, so repeated calls
     * accumulate. They are applied about Z, then Y (negated), then X, in the same order as
     * cFx.drawAt.
     */
    public void setRotation(int rotX, int rotY, int rotZ) {
        this.rotX = rotX;
        this.rotY = rotY;
        this.rotZ = rotZ;
        if (rotX != 0) {
            this.transform.rotate(rotX / 11.37f, 0.0f, 0.0f, 1.0f);
        }
        if (rotY != 0) {
            this.transform.rotate((-rotY) / 11.37f, 0.0f, 1.0f, 0.0f);
        }
        if (rotZ != 0) {
            this.transform.rotate(rotZ / 11.37f, 1.0f, 0.0f, 0.0f);
        }
    }

    public void setUseCustomTransform(boolean flag) {
        this.useCustomTransform = flag;
    }

    /**
     * Also unloads and clears the template slot, so later objects with the same index recreate the
     * template through markTexturesAndMakeFxTemplate, and createFxMeshes must then run again to
     * build its mesh.
     */
    @Override
    public void unload() {
        this.stepOffsets = null;
        this.frameTable = null;
        this.sequenceTable = null;
        this.transform = null;
        if (templates != null) {
            if (templates[this.templateIndex] != null) {
                templates[this.templateIndex].unload();
            }
            templates[this.templateIndex] = null;
        }
        if (this.currentFx != null) {
            this.currentFx.unload();
        }
        this.currentFx = null;
    }
}
