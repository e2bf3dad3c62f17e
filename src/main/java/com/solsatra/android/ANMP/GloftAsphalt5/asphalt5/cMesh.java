/*
 * Loads, places and draws 3D meshes. Every per-mesh resource lives in static arrays indexed by
 * mesh id: the vertex buffer, the triangle strips, the sub-mesh point tables and the bounds.
 * Instances that load the same id therefore share one copy, while each instance keeps its own
 * pose, texture and render settings. MESH_TABLE drives loading: column 0 picks a texture or a
 * default colour, column 1 holds the bits that hasFlag tests, and columns 2 to 4 feed
 * getStartFrame, getFrameCount and getFrontRange. loadMesh fills the static slots once;
 * setPlacement or setPose then builds the instance Transform, and render pushes the stored
 * settings into the single static Appearance before drawing.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public final class cMesh extends BaseObject  implements Effectable
{
	static final  int FLAG_SPLIT = 1;
	static final  int FLAG_ROTATE_X = 4;
	static final  int FLAG_ROTATE_Y = 5;
	static final  int FLAG_ROTATE_Z = 6;
	static final  int FLAG_SCALE = 2;
	static final  int FLAG_MAX = 6;
	static final  int FLAG_MIN = 2;
	static final  int FLAG_TEXTURED = 4;
	static final  int FLAG_NORMALS = 8;
	static final  int FLAG_SMALL = 16;
	static final  int FLAG_INDEXED = 32;
	static final  int FLAG_LARGE = 64;
	static final  int FLAG_1 = 1;
	static final  int FLAG_2 = 2;
	static final  int FLAG_4 = 4;
	static final  int FLAG_8 = 8;
	static final  int FLAG_16 = 16;
	static final  int FLAG_32 = 32;
	static final  int FLAG_64 = 64;
	static final  int KIND_0 = 0;
	static final  int KIND_1 = 1;
	static final  int KIND_2 = 2;
	static final  int KIND_3 = 3;
	static final  int KIND_4 = 4;
	static final  int ORDER_0 = 0;
	static final  int ORDER_1 = 1;
	static final  int TYPE_1 = 1;
	static final  int TYPE_2 = 2;
	static final  int TYPE_3 = 3;
	static final  int SIZE_2 = 2;
	static final  int SIZE_3 = 3;
	static final  int SIZE_4 = 4;
	static final  int SIZE_5 = 5;
	static final  int SIZE_6 = 6;

	/**
	 * Written only by applySubMeshTransform when its first boolean is true: the translation part
	 * of the computed matrix, truncated to short.
	 */
	static short lastX ,lastY ,lastZ;
	
	/**
	 * One row per mesh id: texture id or colour, flag bits, start frame, frame count, range base.
	 * A null row cannot be loaded, because loadMesh and hasFlag index into it and would throw
	 * NullPointerException. Example row 2 {27, 82, ...}: 82 = 64+16+2, so hasFlag(16) is true and
	 * hasFlag(4) and hasFlag(8) are false.
	 */
	static final short[][] MESH_TABLE = {
		null,
		null,
		{27, 82, 0, 0, 30},
		{28, 0x1a, 0, 500, 70},
		{29, 0x1a, 0, 200, 70},
		{30, 0x1a, 0, 400, 70},
		{31, 0x1a, 0, 2000, 100},
		{32, 0x4a, 0, 500, 50},
		{33, 0x42, 0, 0, 25},
		{35, 0x1a, 0, 5000, 100},
		{0x42, 0x1a, 0, 7000, 100},
		{34, 0x5a, 0, 8000, 150},
		{36, 0x1a, 0, 7000, 100},
		{0x41, 0x5a, 0, 0, 60},
		{0x40, 0x5a, 0, 0, 60},
		{37, 0x58, 0, 0, 40},
		{37, 0x58, 0, 0, 40},
		{37, 0x58, 0, 0, 40},
		{37, 0x58, 0, 0, 40},
		{37, 0x58, 0, 0, 40},
		{0x43, 0x5a, 0, 5000, 100},
		{0x44, 0x1a, 0, 1200, 80},
		null,
		{39, 0x70, 0, 0, 40},
		{40, 0x70, 0, 0, 40},
		{41, 0x70, 0, 0, 40},
		{43, 0x52, 0, 0, 25},
		{42, 0x12, 0, 0, 25},
		null,
		{63, 0x12, 0, 24000, 160},
		{45, 2, 0, 16000, 260},
		{44, 0x72, 0, 0, 40},
		{47, 0x1a, 0, 2500, 80},
		{48, 0x1a, 0, 1200, 50},
		{49, 0x1a, 0, 2500, 50},
		{50, 0x1a, 0, 5000, 120},
		{51, 0x1a, 0, 2500, 80},
		{52, 0x1a, 0, 4500, 60},
		{53, 0x1a, 0, 2500, 120},
		{54, 0x1a, 0, 2500, 120},
		{55, 0x1a, 0, 2500, 60},
		{56, 0x42, 0, 0, 40},
		{57, 0x42, 0, 0, 40},
		{57, 0x42, 0, 0, 40},
		{58, 0x12, 0, 12000, 160},
		{0x45, 0x12, 0, 12000, 120},
		{59, 0x50, 0, 0, 50},
		{60, 0x12, 0, 0, 50},
		{61, 0x52, 0, 0, 50},
		{62, 0x48, 0, 2000, 50},
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null,
		null, null, null,
		{111, 0x40, 2, 200, -1},
		{111, 0x40, 3, 200, -1},
		{112, 0x40, 4, 200, -1},
		{111, 0x40, 6, 200, -1},
		{111, 0x40, 5, 200, -1},
		null, null, null, null, null, null, null, null, null, null,
		null,
		{82, 80, 0, 0, 30},
		{71, 24, 0, 4000, 100},
		{73, 24, 0, 4000, 100},
		{74, 24, 0, 4000, 100},
		{72, 24, 0, 4000, 100},
		null,
		{75, 16, 0, 0, 40},
		{71, 16, 0, 4000, 100},
		{78, 24, 0, 0, 100},
		{84, 88, 0, 8000, 150},
		{85, 24, 0, 16000, 120},
		{81, 0x40, 0, 0, 35},
		{87, 24, 0, 4000, 100},
		{83, 0x40, 0, 0, 35},
		{79, 24, 0, 0, 100},
		{77, 0x40, 0, 0, 40},
		{76, 24, 0, 4000, 100},
		{70, 72, 0, 8000, 120},
		{70, 0x40, 0, 10000, 120},
		{80, 8, 0, 8000, 120},
		{86, 8, 0, 5000, 120},
		{86, 8, 0, 5000, 120},
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null,
		{107, 16, 0, 0, 50},
		{108, 16, 0, 0, 50},
		{109, 16, 0, 0, 50},
		{1, 25, 0, 0, -1},
		{17, 25, 0, 0, -1},
		{110, 16, 0, 0, -1},
		null,
		null,
		{2, 17, 0, 0, -1},
		null,
		{3, 17, 0, 0, -1},
		null,
		{4, 17, 0, 0, -1},
		null,
		{5, 17, 0, 0, -1},
		null,
		{6, 17, 0, 0, -1},
		null,
		{7, 17, 0, 0, -1},
		null,
		{8, 17, 0, 0, -1},
		null,
		{9, 25, 0, 0, -1},
		null,
		{22, 25, 0, 0, -1},
		{12, 25, 0, 0, -1},
		{13, 25, 0, 0, -1},
		{14, 25, 0, 0, -1},
		{15, 25, 0, 0, -1},
		{16, 25, 0, 0, -1},
		{18, 25, 0, 0, -1},
		{19, 25, 0, 0, -1},
		{10, 17, 0, 0, -1},
		{10, 1, 0, 0, -1},
		{0, 17, 0, 0, -1},
		{0xa2, 16, 0, 0, -1},
		{11, 25, 0, 0, -1},
		{0x72, 0, 0, 0, -1},
		{20, 25, 0, 0, -1},
		{21, 25, 0, 0, -1},
		{23, 25, 0, 0, -1},
		{24, 25, 0, 0, -1},
		null,
		null,
		null,
		{25, 24, 0, 0, -1},
		{26, 28, 0, 0, -1},
		{25, 0, 0, 0, -1},
		null,
		{100, 80, 0, 0, 30},
		{92, 24, 0, 4000, 100},
		{93, 24, 0, 4000, 100},
		{89, 88, 0, 0, 35},
		{99, 0x40, 0, 0, 35},
		{94, 24, 0, 4000, 200},
		{101, 88, 0, 8000, 200},
		{98, 80, 0, 0, 35},
		{89, 80, 0, 0, 35},
		{89, 80, 0, 0, 35},
		{89, 80, 0, 0, 35},
		{89, 80, 0, 0, 35},
		{88, 24, 0, 4000, 180},
		{90, 80, 0, 0, 35},
		{56, 0x40, 0, 0, 30},
		{98, 80, 0, 0, 30},
		{95, 24, 0, 4000, 100},
		{97, 24, 0, 4000, 100},
		{91, 16, 0, 0, 80},
		{96, 24, 0, 4000, 100},
		{102, 24, 0, 4000, 100},
		{103, 24, 0, 4000, 100},
		{104, 80, 0, 0, 35},
		{105, 24, 0, 4000, 100},
		{106, 72, 0, 4000, 100},
		null, null, null, null, null, null, null, null, null, null,
		null, null, null,
		{0xa3, 16, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{113, 16, 0, 0, -1},
		{113, 16, 0, 0, -1},
		{113, 16, 0, 0, -1},
		{115, 24, 0, 0, -1},
		{116, 8, 0, 0, -1},
		{17, 25, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{1, 17, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{2, 17, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{3, 17, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{4, 17, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{5, 17, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{6, 17, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{7, 17, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{8, 17, 0, 0, -1},
		{0xa3, 16, 0, 0, -1},
		{9, 17, 0, 0, -1},
		{22, 25, 0, 0, -1},
		{12, 25, 0, 0, -1},
		{13, 25, 0, 0, -1},
		{14, 25, 0, 0, -1},
		{15, 25, 0, 0, -1},
		{16, 25, 0, 0, -1},
		{18, 25, 0, 0, -1},
		{19, 25, 0, 0, -1},
		null,
		null,
		null,
		{0, 17, 0, 0, -1},
		{11, 25, 0, 0, -1},
		null,
		{20, 25, 0, 0, -1},
		{21, 25, 0, 0, -1},
		{23, 25, 0, 0, -1},
		{24, 25, 0, 0, -1},
		null, null, null, null, null, null, null,
		{117, 0x40, 0, 0, 40},
		{118, 24, 0, 6000, 100},
		{119, 0x40, 0, 0, 50},
		{120, 0x40, 0, 0, 43},
		{121, 24, 0, 6000, 100},
		{122, 0x40, 0, 0, 43},
		{123, 0x40, 0, 3000, 50},
		{124, 24, 0, 6000, 240},
		{56, 0x40, 0, 0, 30},
		{119, 0x40, 0, 0, 50},
		{125, 24, 0, 6000, 100},
		{126, 24, 0, 6000, 100},
		{127, 72, 1, 2000, 100},
		{128, 24, 0, 6000, 100},
		{129, 0x40, 0, 0, 50},
		{130, 24, 0, 6000, 120},
		{131, 24, 0, 6000, 120},
		{131, 24, 0, 6000, 120},
		{132, 24, 0, 6000, 120},
		{133, 24, 0, 6000, 120},
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null,
		{139, 8, 0, 0, 100},
		{140, 8, 0, 4000, 100},
		{138, 8, 0, 6000, 120},
		{141, 8, 0, 6000, 120},
		{134, 8, 0, 4000, 100},
		{135, 8, 0, 4000, 100},
		{136, 8, 0, 4000, 100},
		{142, 0x40, 0, 0, 45},
		{143, 8, 0, 4000, 100},
		{144, 8, 0, 4000, 100},
		{145, 8, 0, 6000, 120},
		{146, 8, 0, 4000, 100},
		{139, 8, 0, 4000, 100},
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null,
		{149, 8, 0, 6000, 120},
		{150, 8, 0, 6000, 120},
		{151, 8, 0, 6000, 120},
		{152, 8, 0, 6000, 120},
		{153, 8, 0, 6000, 120},
		{148, 8, 0, 6000, 120},
		{147, 72, 0, 6000, 120},
		{154, 8, 0, 0, 80},
		{154, 8, 0, 0, 80},
		{154, 8, 0, 0, 80},
		{154, 8, 0, 0, 80},
		{154, 8, 0, 0, 80},
		{154, 8, 0, 0, 80},
		{154, 8, 0, 0, 80},
		{155, 8, 0, 6000, 120},
		{156, 8, 0, 6000, 120},
		{157, 8, 0, 4000, 80},
		{158, 72, 0, 4000, 80},
		{159, 8, 0, 4000, 120},
		{156, 8, 0, 4000, 120},
		{160, 8, 0, 4000, 120},
		{161, 8, 0, 4000, 120}
	};

	/**
	 * Static per-id caches sized to MESH_TABLE, so any id that has a row also has a slot; a
	 * non-null vertexBuffers slot is what isLoaded reports.
	 */
	static VertexBuffer[] vertexBuffers = new VertexBuffer[MESH_TABLE.length];
	static TriangleStripArray[] stripArrays = new TriangleStripArray[MESH_TABLE.length];
	/**
	 * Sub-mesh tables from loadSubMeshData, laid out as [mesh id][slot 0..5][entry]; slots whose
	 * count was zero stay null.
	 */
	static short[][][] vertexX = new short[MESH_TABLE.length][][];
	static short[][][] vertexY = new short[MESH_TABLE.length][][];
	static short[][][] vertexZ = new short[MESH_TABLE.length][][];
	static short[][][] uvU = new short[MESH_TABLE.length][][];
	static short[][][] uvV = new short[MESH_TABLE.length][][];
	static short[][][] colorR = new short[MESH_TABLE.length][][];
	static short[][][] colorG = new short[MESH_TABLE.length][][];
	/**
	 * Filled by buildVertexBuffer from the vertex extremes: width from X, depth from Y, height
	 * from Z.
	 */
	static short[] boundsWidth = new short[MESH_TABLE.length];
	static short[] boundsHeight = new short[MESH_TABLE.length];
	static short[] boundsDepth = new short[MESH_TABLE.length];
	/**
	 * Scratch objects shared by all instances; they hold a value only within a single render or
	 * transform call and must not be relied on afterwards.
	 */
	static Transform tempTransform = new Transform();
	static float[] tempMatrix = new float[16];
	/**
	 * One PolygonMode, CompositingMode and Appearance serve every cMesh, so each draw must first
	 * re-apply the state it needs; render does this through the setters that write into these
	 * objects.
	 */
	private static PolygonMode polygonMode = new PolygonMode();
	private static CompositingMode compositingMode = new CompositingMode();
	private static Appearance appearance = new Appearance();
	/**
	 * Euler angles recorded by setPlacement; used by applySubMeshTransform when useEulerAngles is
	 * true.
	 */
	short angleX;
	short angleY;
	short angleZ;
	/**
	 * Axis-angle pose recorded by setPose: the raw angle and the normalised integer Z component of
	 * the axis.
	 */
	short angleAxisDeg;
	short angleAxisZ;
	boolean useEulerAngles;
	/**
	 * Raw, unscaled position as passed to setPlacement or setPose, truncated to short.
	 */
	short posX;
	short posY;
	short posZ;
	/**
	 * Index into MESH_TABLE and all static caches; loadMesh sets it before anything reads the
	 * flags.
	 */
	short meshIndex = 0;
	/**
	 * Extra rotation about Y that render applies to a copy of the transform, leaving the stored
	 * transform unchanged.
	 */
	short rotationY = 0;
	boolean mirrored = false;
	/**
	 * Per-instance render settings: the plain setters only record them, and render pushes them
	 * into the shared modes. The defaults match loadMesh's choice for a mesh whose flag 16 is set
	 * and flag 4 is clear.
	 */
	int renderMode = 160;
	int cullMode = 68;
	boolean depthWrite = true;
	boolean depthTest = true;
	boolean perspectiveCorrect = false;
	int fogOffset = 0;
	int fogScale = 0;
	/**
	 * Built by setPlacement or setPose and drawn by render; a child mesh holds its parent's object
	 * here instead of its own.
	 */
	private Transform transform = null;
	cTexture texture = null;
	cMesh parentMesh = null;

	/**
	 * Creates a standalone mesh with its own Transform. It re-attaches the shared modes to the
	 * shared Appearance so that every instance draws through the same objects.
	 */
	cMesh() {
		super(0);
		transform = new Transform();

		appearance.setCompositingMode(compositingMode);
		appearance.setPolygonMode(polygonMode);
	}

	/**
	 * Creates a child that shares the parent's Transform object; its setPlacement and setPose do
	 * nothing, so the parent's placement moves it. The parent must already be constructed and must
	 * not have been unloaded, or the shared transform is null.
	 */
	cMesh(cMesh parentMesh) {
		super(0);
		this.parentMesh = parentMesh;
		transform = parentMesh.transform;

		appearance.setCompositingMode(compositingMode);
		appearance.setPolygonMode(polygonMode);
	}

	/**
	 * Finds the range LIB_OFFSETS[i] <= libId < LIB_OFFSETS[i+1] and returns its file name. For
	 * example, libId 50 lies in 49..98, so i is 2 and the result is "/mesh3". An id below 0
	 * returns null.
	 */
	static String getLib(int libId) {
		for (int i = 0; i < LIB_OFFSETS.length - 1; i++) {
			if ((LIB_OFFSETS[i] <= libId) && (LIB_OFFSETS[(i + 1)] > libId)) {
				return LIB_NAMES[i];
			}
		}
		return null;
	}

	/**
	 * Uses the same range search as getLib but returns the range index. For example, 100 gives 3;
	 * an id below 0 gives -1.
	 */
	static int getLibId(int libId) {
		for (int i = 0; i < LIB_OFFSETS.length - 1; i++) {
			if ((LIB_OFFSETS[i] <= libId) && (LIB_OFFSETS[(i + 1)] > libId)) {
				return i;
			}
		}
		return -1;
	}

	public static boolean isLoaded(int libId) {
		return vertexBuffers[libId] != null;
	}

	/**
	 * Tests the bits of column 1 of the current row against the mask; any overlap counts. Because
	 * it reads meshIndex, the mesh id must be set before it is called.
	 */
	public boolean hasFlag(int libId) {
		return (MESH_TABLE[meshIndex][1] & libId) > 0;
	}

	public void setRenderMode(int libId) {
		renderMode = libId;
	}

	/**
	 * The "And" variants of the setters also write the value into the shared modes, whereas the
	 * plain setters only record it. render calls the "And" variants with the recorded values.
	 */
	public void setRenderModeAndPolygon(int libId) {
		polygonMode.setFaceMode(libId);
		renderMode = libId;
	}

	public void setCullMode(int libId) {
		cullMode = libId;
	}

	public void setCullModeAndComposite(int libId) {
		compositingMode.setBlendMode(libId);
		cullMode = libId;
	}

	@Override
	public void loadEffect(int libId) {
		loadMesh(libId, null);
	}

	@Override
	public void setRotationYRaw(int libId) {
		rotationY = (short) libId;
	}

	/**
	 * Order matters: meshIndex is set first because hasFlag reads it. The vertex buffer is built
	 * only if no instance has loaded this id yet, between Lib_Open and Lib_Close on the file that
	 * getLib picks. Sub-mesh data comes from "/meshprop" the same way. If every sub-mesh count in
	 * that data is zero, vertexX stays null and each later call reads the file again.
	 */
	public void loadMesh(int libId, cTexture mesh) {
		meshIndex = (short) libId;
		if (mesh != null) {
			texture = mesh;
		} else {
			int textureId = MESH_TABLE[libId][0];
			// Column 0 values from 0 to 999 name a texture, and flags 4, 2 and 1 select texture
			// options. A caller-supplied texture skips the lookup entirely.
			if ((textureId < 1000) && (textureId >= 0)) {
				texture = cTexture.getTexture(0, textureId, hasFlag(4), hasFlag(2), 10497, 10497, hasFlag(1), false);
			}
		}

		if (!isLoaded(libId)) {
			cGame.Lib_Open(getLib(libId), true);
			buildVertexBuffer(libId, cGame.Lib_GetData(libId, false));
			cGame.Lib_Close();
		}

		// Example for row 2 (flags 82): flag 4 is clear, so the cull setting is 68; flag 16 is
		// set, so the render setting is 160; flag 8 is clear, so perspectiveCorrect is false.
		setCullMode(hasFlag(4) ? 64 : 68);
		setRenderMode(hasFlag(16) ? 160 : 162);
		setPerspectiveFlag(hasFlag(8));

		if (vertexX[libId] == null) {
			cGame.Lib_Open("/meshprop", true);
			loadSubMeshData(libId, cGame.Lib_GetData(libId, false));
			cGame.Lib_Close();
		}
	}

	@Override
	public void loadMeshData(int libId, byte[] data) {
		loadMesh(libId, data, null);
	}

	/**
	 * Does the same as the file-based loadMesh, but builds from caller-supplied bytes and loads no
	 * sub-mesh data, so applySubMeshTransform cannot be used on a mesh loaded only this way.
	 */
	public void loadMesh(int libId, byte[] data, cTexture mesh) {
		meshIndex = (short) libId;

		if (mesh != null) {
			texture = mesh;
		} else {
			int textureId = MESH_TABLE[libId][0];
			if ((textureId < 1000) && (textureId >= 0)) {
				texture = cTexture.getTexture(0, textureId, hasFlag(4), hasFlag(2), 10497, 10497, hasFlag(1), false);
			}
		}

		if (!isLoaded(libId)) {
			buildVertexBuffer(libId, data);
		}

		setCullMode(hasFlag(4) ? 64 : 68);
		setRenderMode(hasFlag(16) ? 160 : 162);
		setPerspectiveFlag(hasFlag(8));
	}

	/**
	 * Draws the mesh untextured through cMath.scratchTransformB, using the stored position (Z
	 * raised by 20) and the axis-angle pose. It ignores the stored transform. Blend and face
	 * settings are forced for this draw, then they and the texture are put back so the shared
	 * Appearance keeps its previous state.
	 */
	public void renderAt(Graphics3D g3d, int px, int py, int ambientColor) {
		if (!visible) {
			return;
		}

		// The offset between the mesh and the point (px, py), turned into a cos/sin pair that
		// skewZonXY builds a matrix from.
		int tempInt = cMath.atan2(this.posX - px, this.posY - py) - 1024;
		int rotY = cMath.cos(tempInt);
		int rotZ = cMath.sin(tempInt);

		cMath.scratchTransformB.resetToIdentity();
		cMath.scratchTransformB.translate(this.posX / PLATFORM.maxZoom, this.posY / PLATFORM.maxZoom, (this.posZ + 20) / PLATFORM.maxZoom);

		if (this.angleAxisDeg != 0) {
			cMath.scratchTransformB.rotate(this.angleAxisDeg / 11.37F, 0.0F, 0.0F, this.angleAxisZ);
		}

		cMath.skewZonXY(1, rotY, rotZ, tempMatrix);
		tempTransform.set(tempMatrix);
		cMath.scratchTransformB.multiplyBy(tempTransform);

		cMath.scratchTransformB.rotate(180.0F, 0.0F, 0.0F, 1.0F);
		cMath.scratchTransformB.rotate(90.0F, 1.0F, 0.0F, 0.0F);

		// save states to be restored after rendering
		boolean oldColorWrite = appearance.getCompositingMode().isColorWrite();
		int oldCompositeFlag = appearance.getCompositingMode().getBlendMode();
		appearance.getCompositingMode().setBlendMode(64);
		int oldCullMode = appearance.getPolygonMode().getFaceMode();
		appearance.getPolygonMode().setFaceMode(162);

		TextureObject oldtex = appearance.getTexture(0);
		// render without texture
		appearance.setTexture(0, null);

		vertexBuffers[this.meshIndex].setDefaultColor(ambientColor);

		g3d.renderAppearance(vertexBuffers[this.meshIndex], stripArrays[this.meshIndex], appearance, cMath.scratchTransformB);

		// restore the states
		appearance.getPolygonMode().setFaceMode(oldCullMode);
		appearance.getCompositingMode().setBlendMode(oldCompositeFlag);
		appearance.getCompositingMode().setColorWrite(oldColorWrite);
		// restore the old texture
		appearance.setTexture(0, oldtex);
	}

	/**
	 * Rebuilds this.transform from the arguments and draws at once. Because a child shares its
	 * parent's transform, this also changes the pose that a later render of either one uses.
	 * Positions are divided by PLATFORM.maxZoom, and angles are divided by 11.37F before rotate.
	 */
	public void renderTransformed(Graphics3D g3d, int posX, int posY, int posZ, int rotYaw, int rotPitch, int px,
			int py, float scaleX, float scaleY, float scaleZ, int ambientColor) {
		if (!visible) {
			return;
		}

		int tempInt = cMath.atan2(posX - px, posY - py) - rotYaw + 1024;

		int rotY = cMath.cos(tempInt);
		int rotZ = cMath.sin(tempInt);

		transform.resetToIdentity();
		transform.translate(posX / PLATFORM.maxZoom, posY / PLATFORM.maxZoom, (posZ + 0) / PLATFORM.maxZoom);
		transform.rotate((rotYaw / 11.37F) - 90.0F, 0.0F, 0.0F, 1.0F);
		if (rotPitch != 0) {
			transform.rotate(rotPitch / 11.37F, 1.0F, 0.0F, 0.0F);
		}

		cMath.skewZonXY(1, rotY, rotZ, tempMatrix);
		tempTransform.set(tempMatrix);
		transform.multiplyBy(tempTransform);

		// Scaling is skipped when PLATFORM.usesTrialMode is set, so the mesh draws at its unit
		// size in that case.
		if (!PLATFORM.usesTrialMode) {
			transform.scale(scaleX, scaleY, scaleZ);
		}

		transform.rotate(90.0F, 1.0F, 0.0F, 0.0F);

		vertexBuffers[this.meshIndex].setDefaultColor(ambientColor);

		setRenderModeAndPolygon(this.renderMode);
		setPerspectiveCorrect(this.perspectiveCorrect);
		setCullModeAndComposite(this.cullMode);
		setCompositeFlag(this.depthTest);
		setFogFlag(this.depthWrite);
		applyFogParams(this.fogScale, this.fogOffset);

		if (this.texture != null) {
			appearance.setTexture(0, this.texture.textureObject);
			this.texture.textureObject.setEnvMode(8448);
		} else {
			appearance.setTexture(0, null);
		}

		g3d.renderAppearance(vertexBuffers[this.meshIndex], stripArrays[this.meshIndex], appearance, transform);
	}

	/**
	 * Calls renderTransformed with a scale of 1 on every axis.
	 */
	public void renderTransformedDefault(Graphics3D g3d, int posX, int posY, int posZ, int rotYaw, int rotPitch, int px,
			int py, int ambientColor) {
		renderTransformed(g3d, posX, posY, posZ, rotYaw, rotPitch, px, py, 1.0F, 1.0F, 1.0F, ambientColor);
	}

	/**
	 * Computes the transform of one sub-mesh point: the instance pose followed by the offset of
	 * entry meshIdx in sub-mesh slot libId. Both must exist in the tables for meshIndex. The Euler
	 * branch negates the Y offset and the axis-angle branch does not. Unlike setPlacement,
	 * position and offset are not divided by PLATFORM.maxZoom here.
	 */
	public void applySubMeshTransform(Transform subMeshTransform, int libId, int meshIdx, boolean a, boolean b) {
		subMeshTransform.resetToIdentity();
		subMeshTransform.translate(posX, posY, posZ);

		if (useEulerAngles) {
			subMeshTransform.rotate((angleX / 11.37F) - 90.0F, 0.0F, 0.0F, 1.0F);
			if (angleY != 0) {
				subMeshTransform.rotate(angleY / 11.37F, 1.0F, 0.0F, 0.0F);
			}
			if (angleZ != 0) {
				subMeshTransform.rotate(angleZ / 11.37F, 0.0F, 1.0F, 0.0F);
			}
			subMeshTransform.translate(vertexX[meshIndex][libId][meshIdx], -vertexY[meshIndex][libId][meshIdx],
					vertexZ[meshIndex][libId][meshIdx]);
		} else {
			if (angleAxisDeg != 0) {
				subMeshTransform.rotate(angleAxisDeg / 11.37F, 0.0F, 0.0F, angleAxisZ);
			}
			subMeshTransform.translate(vertexX[meshIndex][libId][meshIdx], vertexY[meshIndex][libId][meshIdx],
					vertexZ[meshIndex][libId][meshIdx]);
		}
		// With a, the translation (matrix elements 3, 7 and 11) is stored in lastX, lastY and
		// lastZ, and no final rotations are added unless b is also set.
		if (a) {
			subMeshTransform.getMatrix(tempMatrix);
			lastX = (short) tempMatrix[3];
			lastY = (short) tempMatrix[7];
			lastZ = (short) tempMatrix[11];
		}
		// With b, the rotation is dropped: only the translation is kept, scaled by
		// PLATFORM.maxZoom, and it is turned by cGame.cameraAngle.
		if (b) {
			subMeshTransform.getMatrix(tempMatrix);
			subMeshTransform.resetToIdentity();
			subMeshTransform.translate(tempMatrix[3] / PLATFORM.maxZoom, tempMatrix[7] / PLATFORM.maxZoom, tempMatrix[11] / PLATFORM.maxZoom);
			subMeshTransform.rotate(cGame.cameraAngle / 11.37F, 0.0F, 0.0F, 1.0F);
			subMeshTransform.rotate(90.0F, 1.0F, 0.0F, 0.0F);
		} else {
			if (!a) {
				subMeshTransform.rotate(90.0F, 0.0F, 0.0F, 1.0F);
				subMeshTransform.rotate(90.0F, 1.0F, 0.0F, 0.0F);
			}
		}
	}

	public void setDepthTestFlag(boolean a) {
		this.depthTest = a;
	}

	/**
	 * Returns column 3 of the current row.
	 */
	@Override
	public int getFrameCount() {
		return MESH_TABLE[meshIndex][3];
	}

	/**
	 * When column 4 is negative, returns a fixed value; otherwise scales it. For example, 40 gives
	 * 5200 with PLATFORM.usesWideScreen set and 4000 without it.
	 */
	@Override
	public int getFrontRange() {
		int duration = MESH_TABLE[meshIndex][4];

		if (duration < 0) {
			return PLATFORM.usesWideScreen ? 12000 : 8500;
		}

		return PLATFORM.usesWideScreen ? duration * 130 : duration * 100;
	}

	@Override
	public boolean isDirectional() {
		return hasFlag(32);
	}

	@Override
	public int getStartFrame() {
		return MESH_TABLE[meshIndex][2];
	}

	@Override
	public void setPlacement(int x, int y, int z, int rotYaw, int rotPitch, int rotRoll) {
		if (this.parentMesh == null) {
			transform.resetToIdentity();
			transform.translate(x / PLATFORM.maxZoom, y / PLATFORM.maxZoom, z / PLATFORM.maxZoom);

			transform.rotate(rotYaw / 11.37F - 90.0F, 0.0F, 0.0F, 1.0F);
			if (rotPitch != 0) {
				transform.rotate(rotPitch / 11.37F, 1.0F, 0.0F, 0.0F);
			}
			if (rotRoll != 0) {
				transform.rotate(rotRoll / 11.37F, 0.0F, 1.0F, 0.0F);
			}
			transform.rotate(90.0F, 1.0F, 0.0F, 0.0F);

			this.posX = (short) x;
			this.posY = (short) y;
			this.posZ = (short) z;

			this.angleX = (short) rotYaw;
			this.angleY = (short) rotPitch;
			this.angleZ = (short) rotRoll;

			this.useEulerAngles = true;
		}
	}

	@Override
	public void setPose(int x, int y, int z, int angle, int axisX, int axisY, int axisZ) {
		if (this.parentMesh == null) {
			transform.resetToIdentity();
			transform.translate(x / PLATFORM.maxZoom, y / PLATFORM.maxZoom, z / PLATFORM.maxZoom);
			if (angle != 0) {
				float l = (float) Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
				axisZ = (int) (axisZ / l);

				transform.rotate(angle / 11.37F, (int) (axisX / l), (int) (axisY / l), axisZ);
			}
			transform.rotate(180.0F, 0.0F, 0.0F, 1.0F);
			transform.rotate(90.0F, 1.0F, 0.0F, 0.0F);

			this.posX = (short) x;
			this.posY = (short) y;
			this.posZ = (short) z;

			this.angleAxisDeg = (short) angle;
			this.angleAxisZ = (short) axisZ;

			this.useEulerAngles = false;
		}
	}

	/**
	 * Parses one mesh from little-endian data: a vertex count, a format byte, per-vertex position
	 * and UV, then the strip lengths and indices. For example, bytes 0x34 0x12 read as 0x1234.
	 * Bounds and the three-id UV halving use meshIndex, not libId, so meshIndex must already equal
	 * libId, as loadMesh ensures.
	 */
	public void buildVertexBuffer(int libId, byte[] data) {
		int i = 0;
		int vertexCount = (data[i++] & 0xFF) + ((data[i++] & 0xFF) << 8);
		// format bits: 1/2/4 = 16-bit x/y/z, 8/16 = 16-bit u/v, 32/64 = 16-bit strip lengths/indices
		int format = data[i++] & 0xFF;

		byte[] positionBytes = null;
		byte[] texCoordBytes = null;
		short[] positionShorts;
		boolean shortPositions;
		// Positions are stored as shorts if any axis uses 16 bits, otherwise as bytes. Texture
		// coordinates follow the same rule with bits 8 and 16.
		if ((format & 1) != 1 && (format & 2) != 2 && (format & 4) != 4) {
			positionBytes = new byte[vertexCount * 3];
			positionShorts = null;
			shortPositions = false;
		} else {
			shortPositions = true;
			positionShorts = new short[vertexCount * 3];
		}
		short[] texCoordShorts;
		boolean shortTexCoords;
		if ((format & 8) != 8 && (format & 0x10) != 16) {
			texCoordBytes = new byte[vertexCount * 2];
			texCoordShorts = null;
			shortTexCoords = false;
		} else {
			shortTexCoords = true;
			texCoordShorts = new short[vertexCount * 2];
		}

		int maxX = -999999;
		int minZ = 999999;
		int maxY = -999999;
		int minY = 999999;
		int maxZ = -999999;
		int minX = 999999;

		for (int v = 0; v < vertexCount; v++) {
			short x;
			if ((format & 1) == 1) {
				// X and Z are negated on read and Y is not; single-byte values are sign-extended,
				// and 16-bit values are truncated to short.
				x = (short) -((data[i++] & 0xFF) + ((data[i++] & 0xFF) << 8));
			} else {
				x = (short) -data[i++];
			}
			short y;
			if ((format & 2) == 2) {
				y = (short) ((data[i++] & 0xFF) + ((data[i++] & 0xFF) << 8));
			} else {
				y = data[i++];
			}
			short z;
			if ((format & 4) == 4) {
				z = (short) -((data[i++] & 0xFF) + ((data[i++] & 0xFF) << 8));
			} else {
				z = (short) -data[i++];
			}

			if (x < minX) {
				minX = x;
			}
			if (x > maxX) {
				maxX = x;
			}
			if (y < minY) {
				minY = y;
			}
			if (y > maxY) {
				maxY = y;
			}
			if (z < minZ) {
				minZ = z;
			}
			if (z > maxZ) {
				maxZ = z;
			}

			if (shortPositions) {
				positionShorts[v * 3 + 0] = x;
				positionShorts[v * 3 + 1] = y;
				positionShorts[v * 3 + 2] = z;
			} else {
				positionBytes[v * 3 + 0] = (byte) x;
				positionBytes[v * 3 + 1] = (byte) y;
				positionBytes[v * 3 + 2] = (byte) z;
			}

			short texU;
			if ((format & 8) == 8) {
				texU = (short) ((data[i++] & 0xFF) + ((data[i++] & 0xFF) << 8));
			} else {
				// A single-byte UV is read unsigned, from 0 to 255.
				texU = (short) (data[i++] & 0xFF);
			}
			short texV;
			if ((format & 0x10) == 16) {
				texV = (short) ((data[i++] & 0xFF) + ((data[i++] & 0xFF) << 8));
			} else {
				texV = (short) (data[i++] & 0xFF);
			}

			if (meshIndex == 273 || meshIndex == 288 || meshIndex == 290) {
				texU >>= 1;
				texV >>= 1;
			}

			if (shortTexCoords) {
				texCoordShorts[v * 2 + 0] = texU;
				texCoordShorts[v * 2 + 1] = texV;
			} else {
				// Byte UVs are halved to fit a signed byte, and setTexCoords compensates with a
				// 1/128 scale instead of 1/256. For example, 200 is stored as 100, and 100/128
				// equals 200/256 = 0.78125.
				texCoordBytes[v * 2 + 0] = (byte) (texU >> 1);
				texCoordBytes[v * 2 + 1] = (byte) (texV >> 1);
			}
		}

		// Adds the absolute extremes. For example, an X range of -10 to 30 gives a width of 40.
		boundsWidth[meshIndex] = (short) (Math.abs(maxX) + Math.abs(minX));
		boundsDepth[meshIndex] = (short) (Math.abs(maxY) + Math.abs(minY));
		boundsHeight[meshIndex] = (short) (Math.abs(maxZ) + Math.abs(minZ));

		// The strip section is parsed only when this id has no strip array yet; since it comes
		// after the vertices, skipping it loses nothing.
		if (stripArrays[libId] == null) {
			int stripCount = (data[i++] & 0xFF) + ((data[i++] & 0xFF) << 8);
			int[] stripLengths = new int[stripCount];
			for (int k = 0; k < stripCount; k++) {
				if ((format & 0x20) == 32) {
					stripLengths[k] = (data[i++] & 0xFF) + ((data[i++] & 0xFF) << 8);
				} else {
					stripLengths[k] = data[i++] & 0xFF;
				}
			}

			int indexCount = (data[i++] & 0xFF) + ((data[i++] & 0xFF) << 8);
			int[] indices = new int[indexCount];
			for (int k = 0; k < indexCount; k++) {
				if ((format & 0x40) == 64) {
					indices[k] = (data[i++] & 0xFF) + ((data[i++] & 0xFF) << 8);
				} else {
					indices[k] = data[i++] & 0xFF;
				}
			}
			stripArrays[libId] = new TriangleStripArray(indices, stripLengths);
		}

		VertexArray positions;
		if (shortPositions) {
			positions = new VertexArray(vertexCount, 3, 2);
			positions.writePixels(0, vertexCount, positionShorts);
		} else {
			positions = new VertexArray(vertexCount, 3, 1);
			positions.writePixels(0, vertexCount, positionBytes);
		}
		VertexArray texCoords;
		if (shortTexCoords) {
			texCoords = new VertexArray(vertexCount, 2, 2);
			texCoords.writePixels(0, vertexCount, texCoordShorts);
		} else {
			texCoords = new VertexArray(vertexCount, 2, 1);
			texCoords.writePixels(0, vertexCount, texCoordBytes);
		}

		vertexBuffers[libId] = new VertexBuffer();
		// Positions are scaled by 1/PLATFORM.maxZoom, matching the divisions used in the placement
		// code.
		vertexBuffers[libId].setPositions(positions, 1.0F / PLATFORM.maxZoom, null);
		vertexBuffers[libId].setTexCoords(0, texCoords, 1.0F / (shortTexCoords ? 256.0F : 128.0F), null);
		vertexBuffers[libId].setNormals2(null);
		vertexBuffers[libId].setColors(null);

		// A column 0 value above 1000 is handed to setDefaultColor instead of naming a texture. loadMesh
		// fetches textures only for 0..999, so 1000 itself gets neither.
		short textureId = MESH_TABLE[libId][0];
		if (textureId > 1000) {
			vertexBuffers[libId].setDefaultColor(textureId);
		} else {
			vertexBuffers[libId].setDefaultColor(-1);
		}
	}

	/**
	 * Writes the value to the shared colour-write setting and records it in depthTest.
	 */
	public void setCompositeFlag(boolean a) {
		compositingMode.setColorWrite(a);
		this.depthTest = a;
	}

	@Override
	public void render(Graphics3D g3d) {
		if (!visible) {
			return;
		}

		setRenderModeAndPolygon(this.renderMode);
		setPerspectiveCorrect(this.perspectiveCorrect);
		setCullModeAndComposite(this.cullMode);
		setCompositeFlag(this.depthTest);
		setFogFlag(this.depthWrite);
		applyFogParams(this.fogScale, this.fogOffset);

		// Bind the texture
		if (this.texture != null) {
			appearance.setTexture(0, this.texture.textureObject);
		} else {
			appearance.setTexture(0, null);
		}

		Transform transform2;
		if (this.rotationY != 0 || this.mirrored) {
			transform2 = tempTransform;
			transform2.copyFrom(transform);
			transform2.rotate(this.rotationY / 11.37F, 0.0F, 1.0F, 0.0F);
		} else {
			transform2 = transform;
		}

		if (this.mirrored) {
			// Mirroring negates X after the Y rotation.
			transform2.scale(-1.0F, 1.0F, 1.0F);
		}
		g3d.renderAppearance(vertexBuffers[this.meshIndex], stripArrays[this.meshIndex], appearance, transform2);
	}

	public void setDepthWriteFlag(boolean a) {
		this.depthWrite = a;
	}

	void loadSubMeshDataIfNeeded(int libId, byte[] data) {
		if (vertexX[libId] == null) {
			loadSubMeshData(libId, data);
		}
	}

	/**
	 * Reads six slots, each a 16-bit count followed by that many entries of seven little-endian
	 * 16-bit values (14 bytes each). For example, a count of 2 means 28 bytes follow. The outer
	 * tables are allocated on the first non-empty slot only.
	 */
	void loadSubMeshData(int libId, byte[] data) {
		if (vertexX[libId] != null) {
			return;
		}
		boolean allocated = false;
		int i = 0;

		for (int j = 0; j < 6; j++) {
			int l = (data[i++] & 0xFF) + ((data[i++] & 0xFF) << 8);
			if (l > 0) {
				if (!allocated) {
					vertexX[libId] = new short[6][];
					vertexY[libId] = new short[6][];
					vertexZ[libId] = new short[6][];
					uvU[libId] = new short[6][];
					uvV[libId] = new short[6][];
					colorR[libId] = new short[6][];
					colorG[libId] = new short[6][];
					allocated = true;
				}

				vertexX[libId][j] = new short[l];
				vertexY[libId][j] = new short[l];
				vertexZ[libId][j] = new short[l];
				uvU[libId][j] = new short[l];
				uvV[libId][j] = new short[l];
				colorR[libId][j] = new short[l];
				colorG[libId][j] = new short[l];

				for (int k = 0; k < l; k++) {
					vertexX[libId][j][k] = (short) ((data[(i++)] & 0xFF) + ((data[(i++)] & 0xFF) << 8));
					vertexY[libId][j][k] = (short) ((data[(i++)] & 0xFF) + ((data[(i++)] & 0xFF) << 8));
					vertexZ[libId][j][k] = (short) ((data[(i++)] & 0xFF) + ((data[(i++)] & 0xFF) << 8));

					uvU[libId][j][k] = (short) ((data[(i++)] & 0xFF) + ((data[(i++)] & 0xFF) << 8));
					uvV[libId][j][k] = (short) ((data[(i++)] & 0xFF) + ((data[(i++)] & 0xFF) << 8));

					colorR[libId][j][k] = (short) ((data[(i++)] & 0xFF) + ((data[i++] & 0xFF) << 8));
					colorG[libId][j][k] = (short) ((data[(i++)] & 0xFF) + ((data[(i++)] & 0xFF) << 8));
				}
			}
		}
	}

	/**
	 * Writes the value to the shared depth-write setting and records it in depthWrite.
	 */
	public void setFogFlag(boolean a) {
		compositingMode.setDepthWrite(a);

		this.depthWrite = a;
	}

	public void setPerspectiveFlag(boolean a) {
		this.perspectiveCorrect = a;
	}

	/**
	 * Writes the value to the shared setCulled setting and records it in perspectiveCorrect.
	 */
	public void setPerspectiveCorrect(boolean a) {
		polygonMode.setCulled(a);
		this.perspectiveCorrect = a;
	}

	public void setMirrored(boolean a) {
		this.mirrored = a;
	}

	public int getWidth() {
		return boundsWidth[this.meshIndex];
	}

	public void setFogParams(int scale, int offset) {
		this.fogScale = scale;
		this.fogOffset = offset;
	}

	/**
	 * Writes both values to the shared setOffset call and records them.
	 */
	public void applyFogParams(int scale, int offset) {
		compositingMode.setOffset(scale, offset);

		this.fogScale = scale;
		this.fogOffset = offset;
	}

	@Override
	public void unload() {
		if (vertexX[this.meshIndex] != null) {
			for (int i = 0; i < vertexX[this.meshIndex].length; i++) {
				vertexX[this.meshIndex][i] = null;
				vertexY[this.meshIndex][i] = null;
				vertexZ[this.meshIndex][i] = null;
				uvU[this.meshIndex][i] = null;
				uvV[this.meshIndex][i] = null;
				colorR[this.meshIndex][i] = null;
				colorG[this.meshIndex][i] = null;
			}
			vertexX[this.meshIndex] = null;
			vertexY[this.meshIndex] = null;
			vertexZ[this.meshIndex] = null;
			uvU[this.meshIndex] = null;
			uvV[this.meshIndex] = null;
			colorR[this.meshIndex] = null;
			colorG[this.meshIndex] = null;
		}

		this.parentMesh = null;

		if (vertexBuffers[this.meshIndex] != null) {
			vertexBuffers[this.meshIndex].setNormals2(null);
			vertexBuffers[this.meshIndex].setColors(null);
			vertexBuffers[this.meshIndex].setPositions(null, 0.0F, null);
			vertexBuffers[this.meshIndex].setTexCoords(0, null, 0.0F, null);
			vertexBuffers[this.meshIndex] = null;
		}

		if (this.texture != null) {
			this.texture.unload();
			this.texture = null;
		}

		stripArrays[this.meshIndex] = null;
		this.transform = null;
		appearance.setTexture(0, null);
	}

	/**
	 * Range boundaries for getLib: ids from LIB_OFFSETS[i] up to, but not including,
	 * LIB_OFFSETS[i+1] belong to LIB_NAMES[i].
	 */
	static final int[] LIB_OFFSETS = { 0, 28, 49, 99, 149, 199, 251, 299, 349, 399, 421, 9999999 };

	static final String[] LIB_NAMES = { "/mesh1", "/mesh2", "/mesh3", "/mesh4", "/mesh5", "/mesh6", "/mesh7", "/mesh8",
			"/mesh9", "/mesh10" };
}
