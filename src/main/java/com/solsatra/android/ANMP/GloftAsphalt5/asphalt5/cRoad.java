/*
 * Loads one race track from a little-endian byte stream into static tables, builds render meshes
 * from those tables, answers geometry queries for the game and draws the track. loadRoadGeometry,
 * loadObjects and loadSky read in turn through the shared readOffset cursor. The road load then
 * calls createIndexes, buildFences and buildStripes, which turn the left and right edge vertices
 * of each segment into road, fence and edge-stripe buffers drawn in strips of four segments. For
 * each frame, setSegment and setYaw feed initializeRender, which picks the strip that render and
 * renderObjects draw. getTriangle, getDistance and the lane getters wrap segment indices so the
 * track forms a closed loop, renderSky scrolls two sky layers with the view angle, and unload
 * drops the per-track data but keeps vertex and index buffers for reuse.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

/**
 * Every member is static, so only one track is held at a time and every caller shares it.
 */
class cRoad implements Effectable {

	static final int SIDE_LEFT = 0;

	static final int SIDE_RIGHT = 1;

	/**
	 * Lane positions step from the right edge (0) to the left edge (8) in eighths of the road
	 * width, as interpolated by getLaneX, getLaneY and getLaneZ. LANE_NONE matches no case there
	 * and yields 0.
	 */
	static final int LANE_RIGHT_EDGE = 0;
	
	static final int LANE_RIGHT_QUARTER = 1;
	
	static final int LANE_RIGHT_HALF = 2;
	
	static final int LANE_RIGHT_THREE_QUARTER = 3;
	
	static final int LANE_CENTER = 4;
	
	static final int LANE_LEFT_THREE_QUARTER = 5;
	
	static final int LANE_LEFT_HALF = 6;
	
	static final int LANE_LEFT_QUARTER = 7;	
	
	static final int LANE_LEFT_EDGE = 8;
	
	static final int LANE_NONE = 9;

	// <editor-fold defaultstate="collapsed" desc="road data values">
	
	//Road geometry - static
	static int[] pieceFlags; //road piece flags - loaded
    static byte[] pieceKinds; //road piece kinds - loaded
    /**
     * Besides serving as the ground colour in setSegment, this is the alternating stripe colour in
     * buildStripe and the fill below the far sky in renderSky. setSegment ignores values that are
     * not positive.
     */
    static int[] pieceSkyColors; //road piece ground colors - loaded
	/**
	 * Packed RGB stripe colour per piece for the left edge, read by buildStripe. rightLaneColors
	 * is the right-edge counterpart.
	 */
	static int[] leftLaneColors;
	static int[] rightLaneColors;
	/**
	 * A non-zero entry gives that side's stripe a single solid colour and a wider band. Zero lets
	 * the strips alternate between the lane colour and the sky colour.
	 */
	static byte[] leftLaneMarks;
	static byte[] rightLaneMarks;	
	/**
	 * The vertex count is twice this value, because each segment stores one left and one right
	 * edge vertex.
	 */
	static int segmentCount; //road triangles pairs count- loaded
	/**
	 * Holds two vertices per segment, left then right, each as x, y, z. Segment s starts at s*6,
	 * so its right x is at s*6+3. As a vertex index, 2s is the left vertex and 2s+1 the right one;
	 * getTriangle, getTriangleHeight and setRoadRatio take indices in this form.
	 */
	static short[] segmentVertices; //triangle pairs of nodes defining road surface - loaded
	/**
	 * Holds one running total per vertex. Left and right edges accumulate separately with stride
	 * 2, so even entries are left-edge distances and odd entries are right-edge distances.
	 */
	static int[] segmentDistances; // dist from start for each segment - loaded
	/**
	 * Set from the last entry of segmentDistances, which is the accumulated distance of the final
	 * right-edge vertex.
	 */
	static int trackLength; //total road length
	/**
	 * Each call of the four-argument getTriangle overwrites this flag; it is true when that search
	 * found nothing.
	 */
	static boolean noTriangleFound; //road surface triangle found flag
	/**
	 * The vertex list is written here twice in a row, so index strips near the end of the track
	 * can run on into the second copy.
	 */
	static VertexArray roadVertexArray; //road vertex positions
	static VertexArray roadTexCoordArray; //road texture coords
	static VertexBuffer roadVertexBuffer; //road primitive buffer
	
	//Road geometry - dynamic
	static int stripCount; //road indexed strips count
	static short[] stripIndexCache;
	/**
	 * Strip k starts at segment 4k. Only segmentCount/4 strips exist, so up to three trailing
	 * segments start no strip.
	 */
	static short[] stripSegments; //first segment of each strip
	/**
	 * Indexed by segment. The value is the strip two strips before the segment's own, wrapped into
	 * 0..stripCount-1.
	 */
	static short[] rearSegments; //strip to render when facing forward
	/**
	 * Indexed by segment. The value is the strip N/4-2 strips back, wrapped, where N is the strip
	 * length in segments.
	 */
	static short[] frontSegments; //strip to render when facing backward
	static Appearance trackAppearance; //road appearance settings
	static cTexture trackTexture; //road texture reference
	/**
	 * Direction of travel per segment in cMath angle units, taken as the blend of the left-edge
	 * and right-edge directions. getOrientation compares it with yaw.
	 */
	static short[] segmentHeadings;	//Segment headings - Y rotation for faces
	/**
	 * Set by setSegment; it keeps its old value when no piece range contains the segment.
	 */
	static int currentPiece; //current road piece id
	static short pieceCount; //road pieces count
	/**
	 * Must be in ascending order. setSegment, buildFence and the texture loop all treat piece i as
	 * the segments from pieceStarts[i] up to pieceStarts[i+1], with the last piece running to the
	 * end.
	 */
	static short[] pieceStarts; //road piece first segment id - loaded
	/**
	 * setSegment copies this into roadRatioScale only when it is positive, so zero or negative
	 * entries inherit the previous piece's scale.
	 */
	static short[] pieceRatioA; //road piece ratio A
	static short[] pieceRatioB; //road piece ratio B
	static short[] pieceEdgeTypes; //road piece texture column per piece
	static byte[] pieceLaneCodes; //loaded
    static byte[] pieceFlagsB; //road piece flags
    static short[] pieceHeights; //loaded
	
	/**
	 * Index 0 is the left side and 1 the right. A value above zero gives the piece a fence, which
	 * buildFence builds and render draws.
	 */
	static short[][] laneTextureIds = new short[2][]; //fence texture ids per piece
	/**
	 * Added to the edge vertex z to give the height of the fence top.
	 */
	static short[][] laneTextureOffsets = new short[2][]; //fence heights per piece
	static short[][] laneTextureRows = new short[2][]; //loaded
	
	//Road array poligon mode/texture - static
    static IndexBuffer[] roadStripArrays = new IndexBuffer[150]; //ROAD_MAX_STRIPS 150
    /**
     * One shared instance, reconfigured by each loadTrackTexture call.
     */
    static PolygonMode trackPolygonMode = new PolygonMode(); //road appearance settings
	
	//Fences data 
    static VertexArray[][] fenceVertices = new VertexArray[2][]; //fence vertices
	static VertexArray[][] fenceTexCoords = new VertexArray[2][]; //fence texture coords 
	static VertexBuffer[][] fenceBuffers = new VertexBuffer[2][]; //fence primitive buffer
	/**
	 * One per side, shared by every fence piece of that side. render swaps in each piece's texture
	 * before drawing it.
	 */
	static PolygonMode[] fenceModes = new PolygonMode[2]; //fence appearance settings
	static cTexture[][] fenceTextures = new cTexture[2][]; //fence texture reference
	static Appearance[] fenceAppearances = new Appearance[2]; //Appearance reference
    
	//Strips data 
	static VertexArray[] stripVertices = new VertexArray[2]; //strip(s) vertices
	static VertexArray[] stripNormals = new VertexArray[2];
	static VertexArray[] stripColors = new VertexArray[2]; //strip(s) vertex colors
	static VertexBuffer[] stripBuffers = new VertexBuffer[2]; //strip(s) primitive buffer
	/**
	 * Entry k draws N/4*2 stripe vertices starting at vertex 2k, where N is 45 with usesWideScreen
	 * and 35 otherwise. Like roadStripArrays, an entry is built only while it is null.
	 */
	static IndexBuffer[] stripArrays = new IndexBuffer[150]; //ROAD_MAX_STRIPS 150
	static PolygonMode[] stripModes = new PolygonMode[2]; //strip(s) polygon mode
	static CompositingMode[] stripCompositing = new CompositingMode[2]; //strip(s) compositing mode
	static Appearance[] stripAppearances = new Appearance[2]; //strip(s) appearance settings
	
    //Objects data
	static int objectCount; //road generic objects count
    /**
     * A slot stays null when the object's stage value exceeds PLATFORM.startStage. Every loop over
     * this array skips null slots.
     */
    static BaseObject[] objects; // road/track objects
    static short[] objectLibIds; //road objects lib ids
    /**
     * The segment each object is attached to. loadObjects measures visibility distances from here.
     */
    static short[] objectSegments; //road objects segment ids
	/**
	 * An entry is null when no object qualifies. Each list holds indices into objects.
	 */
	static short[][] objectsAhead; //objects visible per segment when facing forward
	static short[][] objectsBehind; //objects visible per segment when facing backward

	//Particle data
    static cFxObj extraFxObject; //road extra effect
    /**
     * renderObjects draws it once at every position in a mesh's submesh list 0.
     */
    static cFxObj mainFxObject; //road main effect
	
	//Sky data
	static ASprite skyNearSprite; //sky near sprite
	static int skyNearWidth; //sky near sprite width
	static int skyNearHeight; //sky near sprite height
	/**
	 * renderSky multiplies this by its h argument and divides by 3500 to shift the near layer
	 * vertically.
	 */
	static int skyNearSpeed; //sky near sprite speed	
	static ASprite skyFarSprite; //sky far sprite
	static int skyFarWidth; //sky far sprite width
	static int skyFarHeight; //sky far sprite height
	/**
	 * Plays the same vertical-shift role for the far layer.
	 */
	static int skyFarSpeed; //sky far sprite speed	
	/**
	 * Both layers rest with their bottom edge at this y before the vertical shift is applied.
	 */
	static int skyBaseY; //sky start y coord	
    /**
     * Built only when PLATFORM.usesLowMemory is set. The back-buffer path of renderSky and the
     * low-memory branch of unload both depend on it.
     */
    public static ImageNode skyNearBackground;
    public static ImageNode skyFarBackground;
    public static ImageNode skyGroundBackground;
    public static Transform skyTransform;
	
	//Camera data
	static final int MAX_SKY_SPRITES = 12;

	/**
	 * The value getRoadRatio returns for a point on the right edge. It is seeded from piece 0 and
	 * updated by setSegment.
	 */
	static int roadRatioScale; //road pieces ratio scale A
	static int roadRatioScaleB; //road pieces ratio scale B
	static int currentSegment; //current road segment id
	/**
	 * Stored in normalised form by setYaw.
	 */
	static int yaw; //car Y rotation value
	/**
	 * Strip index chosen by initializeRender. render uses it for the stripes and the road alike.
	 */
	static int renderPiece; //strip to render
	/**
	 * renderObjects resets this to -1, and pendingObjectAngle to 512, after walking any non-null
	 * list.
	 */
	static int pendingObjectIndex; //pending flag for showing objects
	static int pendingObjectAngle; //pending flag for showing objects	
	/**
	 * First read from the sky data, then replaced by setSegment with the current piece's colour
	 * whenever that colour is positive.
	 */
	static int groundColor; //ground color
	static int skyColor; //sky color
	static int skyBandOffset;
	/**
	 * Set by buildStripe to the number of strips it emitted, one vertex pair each.
	 */
	static int stripVertexCount; //road stripe count
	static int skyTimeOffset;
	static int skyFarOffset;
	/**
	 * Base outward width of an edge stripe. Only loadSky assigns it and buildStripe reads it, so
	 * the stripes use whatever value the last loadSky call left.
	 */
	static int stripWidth; //road stripe width
	/**
	 * Holds -1, 0 or 1 from getOrientation, cached by initializeRender for render.
	 */
	static int orientation; //car rotation - used for objects render	
	/**
	 * Output of setRoadRatio, together with roadPointY.
	 */
	static int roadPointX; //road point x coord
	static int roadPointY; //road point y coord
	
	//Terrain names
    static final String[] skyTextureNames = new String[] 
		{
        "hawaii_sky", "hawaii", "", "", 
		"san_francisco_sky", "san_francisco", "", "", 
		"vegas_sky", "vegas", "", "", 
		"roma_sky", "roma", "", "",
		"petersburg_sky", "petersburg", "", "",
		"bombay_sky", "bombay", "", "",
		"tokyo_sky", "tokyo", "", ""
		};

    /**
     * Read cursor shared by loadRoadGeometry, loadObjects and loadSky. Each continues from where
     * the previous one stopped, so they must run in the order the data was written. Nothing in
     * this class resets it to zero.
     */
    static int readOffset = 0;
    static byte[] pendingData = null;
	
	// </editor-fold>	

	/**
     * Gets the value of ROAD_EDGE_COUNT.
     */
	public static int getROAD_EDGE_COUNT() { 
		// Matches the two vertices, left and right edge, stored for each segment.
		return 2; 
	}

    /**
     * Reads the piece table and then the segment table from p at readOffset. It then derives
     * headings, fills the road position and texture buffers, and calls the index, fence and stripe
     * builders. Each of those builders depends on arrays filled before it.
     */
    static boolean loadRoadGeometry(byte[] p)
    {
        try
        {
			int i;
            // <editor-fold defaultstate="collapsed" desc="load road wsegs">
            
			//Load road piece data
            pieceCount = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
            pieceStarts = new short[pieceCount];
            pieceRatioA = new short[pieceCount];
            pieceRatioB = new short[pieceCount];	
            pieceEdgeTypes = new short[pieceCount];	
            pieceLaneCodes = new byte[pieceCount];
            pieceFlagsB = new byte[pieceCount];
            pieceHeights = new short[pieceCount];	            			
            laneTextureIds[0] = new short[pieceCount];
            laneTextureIds[1] = new short[pieceCount];
            laneTextureOffsets[0] = new short[pieceCount];
            laneTextureOffsets[1] = new short[pieceCount];
            laneTextureRows[0] = new short[pieceCount];
            laneTextureRows[1] = new short[pieceCount];
            pieceFlags = new int[pieceCount];
            pieceKinds = new byte[pieceCount];
            pieceSkyColors = new int[pieceCount];
            leftLaneColors = new int[pieceCount];
            rightLaneColors = new int[pieceCount];
            leftLaneMarks = new byte[pieceCount];
            rightLaneMarks = new byte[pieceCount];
            // Each piece record is 41 bytes in this order. Changing it shifts every later read,
            // including those of loadObjects and loadSky.
            for (i = 0; i < pieceCount; i++)
            {
                pieceStarts[i] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
                pieceRatioA[i] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
                pieceRatioB[i] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
                pieceEdgeTypes[i] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
                laneTextureIds[0][i] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
                laneTextureIds[1][i] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
                laneTextureOffsets[0][i] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
                laneTextureOffsets[1][i] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
                laneTextureRows[0][i] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
                laneTextureRows[1][i] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
                pieceLaneCodes[i] = (byte)(p[readOffset++]&0xff);
                pieceFlagsB[i] = (byte)(p[readOffset++]&0xff);
                pieceHeights[i] = (short)((p[ readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));	
                // Cast to short before widening, so bit 15 sign-extends into the int.
                pieceFlags[i] = (short)((p[readOffset++]&0xff) + (((p[readOffset++]&0xff)<<8)));
                pieceKinds[i] = (byte)(p[readOffset++]&0xff);
                pieceSkyColors[i] = (p[readOffset++]&0xff)+((p[readOffset++]&0xff)<<8)+((p[readOffset++]&0xff)<<16)+((p[readOffset++]&0xff)<<24);
                leftLaneColors[i] = (p[readOffset++]&0xff)+((p[readOffset++]&0xff)<<8)+((p[readOffset++]&0xff)<<16)+((p[readOffset++]&0xff)<<24);
                rightLaneColors[i] = (p[readOffset++]&0xff)+((p[readOffset++]&0xff)<<8)+((p[readOffset++]&0xff)<<16)+((p[readOffset++]&0xff)<<24);
                leftLaneMarks[i] = (byte)(p[readOffset++]&0xff);
                rightLaneMarks[i] = (byte)(p[readOffset++]&0xff);
            }
            // Piece 0's ratios seed the scales so getRoadRatio gives sensible results before the
            // first setSegment call.
            roadRatioScale = pieceRatioA[0];
            roadRatioScaleB = pieceRatioB[0];
            // Read as unsigned, without the short cast applied to pieceCount.
            segmentCount = (p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8));
            segmentVertices = new short[segmentCount*3*2]; 
            segmentDistances = new int[segmentCount*2];
			
            // Each of the 2*segmentCount vertex records is 8 bytes: a distance step, then x, y and
            // z. Steps are summed with stride 2 so each edge gets its own total. For example, left
            // steps of 10 and 20 give 10 and 30 at indices 0 and 2.
            for (i = 0; i < segmentCount*2; i++)
            {
                // The step is sign-extended by the short cast before it is added to the running
                // total.
                segmentDistances[i] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
                if (i >= 2)
                {
                    segmentDistances[i] += segmentDistances[i-2];
                }
                segmentVertices[i*3+0] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
                segmentVertices[i*3+1] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
                segmentVertices[i*3+2] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
            }

            // </editor-fold>
			// <editor-fold defaultstate="collapsed" desc="calcNormalYs();">
			segmentHeadings = new short[segmentCount];
            short prevLeftX, prevLeftY, prevRightX, prevRightY, leftX, leftY, rightX, rightY;
            int mx1, mx2;
            // The heading of segment i blends the direction of the left-edge step and the
            // right-edge step from segment i-1. Segment 0 takes segment segmentCount-2 as its
            // predecessor, which requires at least two segments.
            for ( i = 0; i < segmentCount; i++)
            {
                if (i == 0)
                {
                    prevLeftX = segmentVertices[(segmentCount-2)*2*3+0];
                    prevLeftY = segmentVertices[(segmentCount-2)*2*3+1];
                    prevRightX = segmentVertices[(segmentCount-2)*2*3+3];
                    prevRightY = segmentVertices[(segmentCount-2)*2*3+4];
                }
                else
                {
                    prevLeftX = segmentVertices[(i-1)*2*3+0];
                    prevLeftY = segmentVertices[(i-1)*2*3+1];
                    prevRightX = segmentVertices[(i-1)*2*3+3];
                    prevRightY = segmentVertices[(i-1)*2*3+4];
                }
                leftX = segmentVertices[i*2*3+0];
                leftY = segmentVertices[i*2*3+1];
                rightX = segmentVertices[i*2*3+3];
                rightY = segmentVertices[i*2*3+4];
                // A step whose left-edge distance does not grow inherits the previous heading,
                // instead of taking atan2 of a step that may have no length.
                if (i > 0 && segmentDistances[i*2] - segmentDistances[(i-1)*2] <= 0) {
                    segmentHeadings[i] = segmentHeadings[i-1];
                }
                else
                {
                    // atan2 receives dx first and dy second, the same order buildStripe and
                    // setRoadRatio use. interpolateAngle with weight 50 blends the two edge
                    // directions.
                    mx1 = cMath.normAngle(cMath.atan2((leftX-prevLeftX), (leftY-prevLeftY)));
                    mx2 = cMath.normAngle(cMath.atan2((rightX-prevRightX), (rightY-prevRightY)));                
                    segmentHeadings[i] = (short)cMath.interpolateAngle(mx1, mx2, 50);
                }    
            }
            // Replaces segment 0's heading, which came from the wrap-around predecessor, with
            // segment 1's.
            segmentHeadings[0] = segmentHeadings[1];

			// </editor-fold>		
			// <editor-fold defaultstate="collapsed" desc="build road primitive">
			int len2 = segmentCount*2;

			// Created once and reused by later loads, since unload leaves it in place.
			if( roadVertexArray == null )
			{
				roadVertexArray = new VertexArray( 5000 , 3 , 2);
				roadVertexBuffer = new VertexBuffer();
			}

			// The second write places a full copy directly after the first, starting at vertex
			// segmentCount*2. A strip starting near the end of the track can then read on into the
			// copy instead of needing wrapped indices. The 5000-vertex array has to hold both
			// copies.
			roadVertexArray.writePixels(0, segmentVertices.length/3, segmentVertices);
			roadVertexArray.writePixels( segmentVertices.length/3 , len2 , segmentVertices );
			// The 1/PLATFORM.maxZoom scale is applied to the stored short coordinates.
			roadVertexBuffer.setPositions(roadVertexArray, 1.0f / PLATFORM.maxZoom, null);

			// </editor-fold>    
			// <editor-fold defaultstate="collapsed" desc="set road vertices tex coords">
			short[] texCoords = new short[segmentCount * 2 * 2];
			int piece = 0;
			int texV = 0;
			short edge = 0;
			// piece moves forward by at most one per segment, when seg reaches
			// pieceStarts[piece+1]. The two branches differ only in whether a piece after that one
			// exists, so the final boundary is still honoured.
			for (int seg = 0; seg < segmentCount; seg++)
			{
				if (piece < pieceStarts.length - 2 && seg >= pieceStarts[piece + 1] && seg < pieceStarts[piece + 2])
				{
					piece++;
				}
				else if (piece < pieceStarts.length - 1 && seg >= pieceStarts[piece + 1])
				{
					piece++;
				}
				// A negative edge type keeps the column of the preceding piece.
				if (pieceEdgeTypes[piece] >= 0)
				{
					edge = pieceEdgeTypes[piece];
				}
				// The raw value is edge*128, and the 1/128 scale set below turns it into u = edge
				// for the left vertex and edge+1 for the right. For example, edge 2 gives raw 256
				// and 384, which become 2.0 and 3.0.
				int texU = edge * 256 / 2;
				for (int side = 0; side < 2; side++)
				{
					texCoords[(seg * 2 + side) * 2 + 0] = (short) texU;
					texCoords[(seg * 2 + side) * 2 + 1] = (short) texV;
					texU += 128;
				}
				// The last two segments stop advancing texV. Besides enabling the snap below, this
				// keeps the final segment from reading segmentDistances[seg*2+2] past the end of
				// the array.
				if (seg >= segmentCount - 2)
				{
					//snap to a whole texture repeat at the end of the track
					texV = texV >> 7 << 7;
				}
				else
				{
					// Adds the left-edge step divided by 12. At the 1/128 scale, one texture
					// repeat covers 1536 distance units; a 600-unit step adds 50 raw.
					texV += (segmentDistances[seg * 2 + 2] - segmentDistances[seg * 2]) / 12;
				}
			}
			if (roadTexCoordArray == null)
			{
				roadTexCoordArray = new VertexArray(5000, 2, 2);
			}
			// Duplicated like the positions, so the second vertex copy gets matching texture
			// coordinates.
			roadTexCoordArray.writePixels(0, texCoords.length / 2, texCoords);
			roadTexCoordArray.writePixels(texCoords.length / 2, len2, texCoords);
			// A scale of 1/128 maps 128 raw units to one texture width.
			roadVertexBuffer.setTexCoords(0, roadTexCoordArray, 0.0078125f, null);
			// </editor-fold>    

			trackLength = segmentDistances[segmentDistances.length - 1];
			// createIndexes must come first, because buildStripes reads the stripCount and
			// stripSegments it fills. The fence builder uses the piece and segment tables read
			// above.
			createIndexes();
			buildFences();
			buildStripes();
        }
        catch (Exception e)
        {
        }
        // Returned on every path, including after the catch block above swallows an exception, so
        // the result does not report success.
        return true;
    }

	/**
	 * Groups segments into strips of four. For each strip it builds an index list covering N
	 * segments from the strip's start, where N is 45 with PLATFORM.usesWideScreen and 35
	 * otherwise. It then maps every segment to the strip to draw when facing forward or backward.
	 */
	public static void createIndexes() {
		// Integer division: 101 segments give 25 strips, so segment 100 starts no strip.
		stripCount = segmentCount / 4;

		if (stripCount >= 150) //ROAD_MAX_STRIPS 150
		{
			System.out.println("!!!" + "TRACK TOO BIG - increase ROAD_MAX_STRIPS from 150 to " + (stripCount + 1));
        	// Division by zero throws ArithmeticException and ends the build. When called from
        	// loadRoadGeometry, the exception lands in that method's catch block.
        	int ii = 1/0;
		}
		stripSegments = new short[stripCount];

		//Build index list for strip streps
		int triangleCount = 2 * (PLATFORM.usesWideScreen ? 45 : 35) - 2;
		int[] v = new int[triangleCount * 3];
		int[] vi = new int[triangleCount];
		int firstVertex = 0;
		
		for( int index = 0; index < stripCount; index++){
			
			// Strip k begins at segment 4k, which is vertex 8k. firstVertex advances in steps of 4
			// and is doubled below to reach that vertex.
			stripSegments[index] = (short)(index * 4); //ROAD_STRIP_EDGE_COUNT
			
			// Skipped when an entry already exists from an earlier load; firstVertex still
			// advances, so later strips keep their offsets.
			if( roadStripArrays[index] == null)
			{
				int indexOffset = 0;
				for( int f = 2; f < 2 * (PLATFORM.usesWideScreen ? 45 : 35); f++)
				{
					final int vi0;
					final int vi1;
					final int vi2;
					// Even and odd triangles swap two indices so every triangle keeps the same
					// winding: f=2 gives 0,1,2 and f=3 gives 1,3,2.
					if ((f & 1) == 0)
					{
						vi1 = f - 1;
						vi0 = f - 2;
						vi2 = f;
					}
					else
					{
						vi0 = f - 2;
						vi2 = f - 1;
						vi1 = f;
					}

					v[indexOffset++] = vi0 + (firstVertex*2);
					v[indexOffset++] = vi1 + (firstVertex*2);
					v[indexOffset++] = vi2 + (firstVertex*2);
					vi[f - 2] = 3;
				}
				
				roadStripArrays[index] = new TriangleStripArray( v, vi );
			}

			firstVertex += 4;
		}
		
		// rearSegments starts the drawn strip eight segments behind the current one. frontSegments
		// starts it N/4-2 strips back, which is 6 strips for N=35 and 9 for N=45. For example,
		// with N=35 and segment 40 (strip 10), rear strip 8 covers segments 32 to 66 and front
		// strip 4 covers 16 to 50. A negative result wraps once by stripCount.
		rearSegments = new short[segmentCount];
		frontSegments = new short[segmentCount];		
		for ( int i = 0; i < segmentCount; i++) {			
			int strip = i/4; //ROAD_STRIP_EDGE_COUNT
			int index = strip - 2;
			if (index < 0) index += stripCount;
			rearSegments[i] = (short)index;
			
			index = strip - (PLATFORM.usesWideScreen ? 45 : 35) / 4 + 2;
			if ( index < 0) index += stripCount; 		    
			frontSegments[i] = (short)index;
		}
	}

	/**
	 * Builds a vertical wall along one road edge for each piece whose laneTextureIds entry is
	 * positive, with a bottom and a top vertex per segment. The wall is padded to N pairs so it
	 * can be drawn with roadStripArrays[0], whose indices cover vertices 0 to 2N-1.
	 */
	public static void buildFence(int side) {
		// The 100-slot per-side arrays are allocated once and reused, so pieceCount must not
		// exceed 100.
		if (fenceBuffers[side] == null) {
			fenceVertices[side] = new VertexArray[100];
			fenceTexCoords[side] = new VertexArray[100];
			fenceBuffers[side] = new VertexBuffer[100];
		}
		// Rebuilt on each load; slots for pieces without a fence stay null.
		fenceTextures[side] = new cTexture[pieceCount];
		for (int piece = 0; piece < pieceCount; piece++) {
			if (laneTextureIds[side][piece] > 0) {
				// Sized for the whole track, although only the piece's own segments plus the
				// padding are written.
				short[] positions = new short[segmentCount * 3 * 2];
				short[] texCoords = new short[segmentCount * 2 * 2];
				short start = pieceStarts[piece];
				int end = piece < pieceCount - 1 ? (int) pieceStarts[piece + 1] : segmentCount;
				short y = 0;
				int count = 0;
				short topZ = 0;
				short texV = 0;
				short x = 0;
				// side*3 selects the left or right vertex of each segment pair.
				for (int seg = start; seg < end; seg++) {
					x = segmentVertices[seg * 2 * 3 + 0 + side * 3];
					y = segmentVertices[seg * 2 * 3 + 1 + side * 3];
					short z = segmentVertices[seg * 2 * 3 + 2 + side * 3];
					positions[count * 2 * 3 + 0] = x;
					positions[count * 2 * 3 + 1] = y;
					positions[count * 2 * 3 + 2] = z;
					// The fence top rises laneTextureOffsets above the edge height at each
					// segment.
					topZ = (short) (z + laneTextureOffsets[side][piece]);
					positions[count * 2 * 3 + 3] = x;
					positions[count * 2 * 3 + 4] = y;
					positions[count * 2 * 3 + 5] = topZ;
					texCoords[count * 2 * 2 + 0] = 0;
					texCoords[count * 2 * 2 + 1] = texV;
					texCoords[count * 2 * 2 + 2] = 256;
					texCoords[count * 2 * 2 + 3] = texV;
					// v advances by a quarter of this side's step, so at the 1/256 scale one
					// repeat spans 1024 units. The final segment reuses its previous step, because
					// seg*2+2 would run past the end of segmentDistances.
					texV += (short) (seg == segmentCount - 1 ? segmentDistances[seg * 2 + side] - segmentDistances[seg * 2 - 2 + side]
							: segmentDistances[seg * 2 + 2 + side] - segmentDistances[seg * 2 + side]) / 4;
					count++;
				}
				//pad up to the drawn strip length with degenerate vertices
				for (; count < (PLATFORM.usesWideScreen ? 45 : 35); count++) {
					// Degenerate copies of the last top vertex fill the rest up to N pairs, so the
					// triangles over them have no area. A 20-segment piece with N=35 gets 15
					// padded pairs.
					positions[count * 2 * 3 + 0] = x;
					positions[count * 2 * 3 + 1] = y;
					positions[count * 2 * 3 + 2] = topZ;
					positions[count * 2 * 3 + 3] = x;
					positions[count * 2 * 3 + 4] = y;
					positions[count * 2 * 3 + 5] = topZ;
					texCoords[count * 2 * 2 + 0] = 0;
					texCoords[count * 2 * 2 + 1] = 0;
					texCoords[count * 2 * 2 + 2] = 0;
					texCoords[count * 2 * 2 + 3] = 0;
				}
				// Buffers for a piece slot survive unload and are refilled here on the next load.
				if (fenceBuffers[side][piece] == null) {
					fenceBuffers[side][piece] = new VertexBuffer();
					fenceVertices[side][piece] = new VertexArray(100, 3, 2);
					fenceTexCoords[side][piece] = new VertexArray(100, 2, 2);
				}
				// Writes count*2 vertices, so a 100-vertex array holds at most 50 segment pairs
				// per piece.
				fenceVertices[side][piece].writePixels(0, count * 2, positions);
				fenceBuffers[side][piece].setPositions(fenceVertices[side][piece], 1.0F / PLATFORM.maxZoom, null);
				fenceTexCoords[side][piece].writePixels(0, count * 2, texCoords);
				// At a scale of 1/256, u runs from 0 to 256 raw, which is one texture width from
				// the bottom of the wall to the top.
				fenceBuffers[side][piece].setTexCoords(0, fenceTexCoords[side][piece], 0.00390625F, null);
				fenceTextures[side][piece] = cTexture.getTexture(2, laneTextureIds[side][piece], false, true, 10497, 10497, false, false);
				// The appearance and mode are recreated for every fenced piece, and the last ones
				// per side are kept. render only swaps the texture.
				fenceAppearances[side] = new Appearance();
				fenceModes[side] = new PolygonMode();
				// Both walls use the same bottom-then-top vertex order but stand on opposite
				// edges, so the side selects the face mode.
				fenceModes[side].setFaceMode(side == 0 ? 161 : 160);
				fenceModes[side].setCulled(true);
				fenceAppearances[side].setPolygonMode(fenceModes[side]);
			}
		}
	}

	public static void buildFences() {
		buildFence(0);
		buildFence(1);
	}

	/**
	 * Builds the coloured band along one road edge, with one vertex on the edge and one outer
	 * vertex per strip start, so the band follows the road at four-segment resolution. The width
	 * swells over raised or marked stretches and relaxes elsewhere.
	 */
	public static void buildStripe(int side) {
		int width = stripWidth;
		stripVertexCount = stripCount;
		short[] positions = new short[stripVertexCount * 4 * 3];
		byte[] colors = new byte[stripVertexCount * 4 * 3];
		short[] stripStarts = new short[stripVertexCount];
		int color = leftLaneColors[0];
		int altColor = pieceSkyColors[0];
		// Stripe index arrays are cached like roadStripArrays. Strip k draws N/4*2 vertices from
		// vertex 2k, which spans N/4 strips, close to the N segments a road strip covers.
		for (int strip = 0; strip < stripCount; strip++) {
			if (stripArrays[strip] == null) {
				// The first element of cMath.scratchInt carries the strip length.
				cMath.scratchInt[0] = (PLATFORM.usesWideScreen ? 45 : 35) / 4 * 2;
				stripArrays[strip] = new TriangleStripArray(strip * 2, cMath.scratchInt);
			}
		}
		int positionIndex = 0;
		int marked = 0;
		int raisedStart = -1;
		int indexTally = 0;
		int piece = 0;
		int vertexTally = 0;
		int colorIndex = 0;
		int count = 0;
		for (int strip = 0; strip < stripVertexCount; strip++) {
			short seg = stripSegments[strip];
			// piece advances by at most one per strip, and only once seg is strictly past the next
			// piece's start. The last piece holds to the end.
			if (piece < pieceCount - 1) {
				if (seg > pieceStarts[piece + 1]) {
					piece++;
				}
			} else {
				piece = pieceCount - 1;
			}
			if (piece >= 0) {
				color = side == 0 ? leftLaneColors[piece] : rightLaneColors[piece];
				altColor = pieceSkyColors[piece];
			}
			stripStarts[count] = (short) (positionIndex / 3);
			short x = segmentVertices[seg * 2 * 3 + 0 + side * 3];
			short y = segmentVertices[seg * 2 * 3 + 1 + side * 3];
			short z = segmentVertices[seg * 2 * 3 + 2 + side * 3];
			short nextSeg;
			// The final strip aims at strip 0's start, which closes the loop.
			if (strip >= stripVertexCount - 1) {
				nextSeg = stripSegments[0];
			} else {
				nextSeg = stripSegments[strip + 1];
			}
			short nextX = segmentVertices[nextSeg * 2 * 3 + 0 + side * 3];
			short nextY = segmentVertices[nextSeg * 2 * 3 + 1 + side * 3];
			short nextZ = segmentVertices[nextSeg * 2 * 3 + 2 + side * 3];
			// A strip counts as raised when its edge z is 100 or more, or when the previous
			// strip's piece was marked; marked is set further down, so it lags by one strip.
			// Raising moves width a quarter of the way toward four times stripWidth. With
			// stripWidth 100, starting from 100 it goes 175, 231, 273.
			if (z >= 100 || marked != 0) {
				raisedStart = raisedStart < 0 ? positionIndex : raisedStart;
				width = width * 3 + stripWidth * 4 >> 2;
			}
			if (side == 0) {
				if (leftLaneMarks[piece] != 0) {
					marked = 1;
				} else {
					marked = 0;
				}
			} else if (rightLaneMarks[piece] != 0) {
				marked = 1;
			} else {
				marked = 0;
			}
			// The direction to the next strip start is turned by 1024 angle units, with opposite
			// signs for the two sides. cos and sin carry 12 fraction bits, so shifting by 12 gives
			// a length in width units.
			int angle = cMath.atan2(nextX - x, nextY - y) - (side * 2 - 1) * 1024;
			int outerX = (cMath.cos(angle) * width >> 12) + x;
			int outerY = (cMath.sin(angle) * width >> 12) + y;
			int stripeColor;
			// Odd strips of unmarked pieces use the piece sky colour, giving an alternating
			// pattern. Marked pieces keep the lane colour on every strip.
			if ((strip & 1) == 1 && marked == 0) {
				stripeColor = altColor;
			} else {
				stripeColor = color;
			}
			// Coordinates are stored divided by 16 so outer points, which can exceed short range,
			// still fit. The factor 16 in the setPositions scale below restores them.
			positions[positionIndex++] = (short) (x >> 4);
			positions[positionIndex++] = (short) (y >> 4);
			positions[positionIndex++] = (short) (z >> 4);
			colors[colorIndex++] = (byte) (stripeColor >> 16 & 0xff);
			colors[colorIndex++] = (byte) (stripeColor >> 8 & 0xff);
			colors[colorIndex++] = (byte) (stripeColor & 0xff);
			positions[positionIndex++] = (short) (outerX >> 4);
			positions[positionIndex++] = (short) (outerY >> 4);
			// The outer vertex takes the next strip's z, so the band tilts toward where the edge
			// goes next.
			positions[positionIndex++] = (short) (nextZ >> 4);
			colors[colorIndex++] = (byte) (stripeColor >> 16 & 0xff);
			colors[colorIndex++] = (byte) (stripeColor >> 8 & 0xff);
			colors[colorIndex++] = (byte) (stripeColor & 0xff);
			vertexTally += 4;
			indexTally += 10;
			// While raised, width stops relaxing until a strip with z under 100 clears
			// raisedStart. Otherwise width eases a quarter of the way back toward stripWidth on
			// each strip: 175 becomes 156 when stripWidth is 100.
			if (raisedStart >= 0) {
				if (z < 100) {
					raisedStart = -1;
				}
			} else {
				width = width * 3 + stripWidth >> 2;
			}
			count++;
		}
		stripVertexCount = count;
		stripModes[side] = new PolygonMode();
		// The band is not culled, so it shows from either side. Depth writes are turned off below,
		// so the road that render draws right after the stripes is not rejected where they
		// overlap.
		stripModes[side].setFaceMode(162);
		stripModes[side].setCulled(false);
		stripCompositing[side] = new CompositingMode();
		stripCompositing[side].setDepthWrite(false);
		stripAppearances[side] = new Appearance();
		stripAppearances[side].setCompositingMode(stripCompositing[side]);
		stripAppearances[side].setPolygonMode(stripModes[side]);
		if (stripVertices[side] == null) {
			stripVertices[side] = new VertexArray(1000, 3, 2);
			stripBuffers[side] = new VertexBuffer();
		}
		// Written twice, like the road vertices, so a run starting near the last strip continues
		// into the copy.
		stripVertices[side].writePixels(0, positionIndex / 3, positions);
		stripVertices[side].writePixels(positionIndex / 3, positionIndex / 3, positions);
		stripBuffers[side].setPositions(stripVertices[side], 1.0F / PLATFORM.maxZoom * 16.0F, null);
		if (stripColors[side] == null) {
			stripColors[side] = new VertexArray(1000, 3, 1);
		}
		stripColors[side].writePixels(0, colorIndex / 3, colors);
		stripColors[side].writePixels(colorIndex / 3, colorIndex / 3, colors);
		stripBuffers[side].setColors(stripColors[side]);
		// The stripes are coloured per vertex only and carry no texture.
		stripAppearances[side].setTexture(0, null);
	}

	public static void buildStripes() {
		buildStripe(0);
		buildStripe(1);
	}
	
	/**
	* Inits road ingame object list and data
	* @param p : byte array containing the object data
	*/
    public static void loadObjects(byte[] p)
    {
        int i;
        // Each object record holds a stage byte, an effect-flag byte, a library id, an extra short
        // for effects only, then x, y, z, two rotations and the segment. Every field is consumed
        // even when the object is skipped, so the cursor stays aligned.
        objectCount = ((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
        objects = new BaseObject[objectCount];
        objectLibIds = new short[objectCount];
        objectSegments = new short[objectCount];
        for (i = 0; i < objectCount; i++)
        {

            int value = (int)(p[readOffset++]&0xff);
            int useEffect =  (int)(p[readOffset++]&0xff);
            objectLibIds[i] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
            if (useEffect == 0)
            {
                // An object whose stage value is above PLATFORM.startStage leaves a null slot.
                if (value <= PLATFORM.startStage)
                {
                    objects[i] = new cMesh();
                }
            }
            else
            {
                int s = (int)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
                if (value <= PLATFORM.startStage)
                {
                    objects[i] = new cFxObj(objectLibIds[i], s);
                }
            }
            short x = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
            short y = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
            short z = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
            short rotX = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));
            short rotY = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8)));	                
            if (objects[i] != null)
            {
                // rotY goes in the fourth argument position and rotX in the last.
                objects[i].setPose(x, y, z, rotY, 0, 0, rotX);
            }
            objectSegments[i] = (short)((p[readOffset++]&0xff)+(((p[readOffset++]&0xff)<<8))); 
        }
        String libName = null;
        int lmi = 0;
        // Mesh objects load their data from the library that cMesh.getLib names for them. Library
        // ids are stored 1-based and used minus one.
        for (i = 0; i < objectCount; i++)
        {
            if (objects[i] == null) continue;
            if (objects[i].getType() == 0)
            {
                lmi = objectLibIds[i]-1;
                String cname = cMesh.getLib(lmi);
                // Compared by reference, so the library is reopened whenever getLib returns a
                // different String object. Consecutive meshes from one library share a single
                // open.
                if (cname != libName)
                {
                    cGame.Lib_Open(cname, true);
                    libName = cname;
                }
                byte[] e = (cGame.Lib_GetData(lmi, false));
                objects[i].loadMeshData((objectLibIds[i]-1), e);                
            }
            else
            {
                objects[i].loadEffect(objectLibIds[i]);
            }
        }
        // The mesh library is released before /meshprop is opened for a second pass, which adds
        // submesh data to mesh objects only.
        cGame.Lib_UnBindData();
        cGame.Lib_Close();
        cGame.Lib_Open("/meshprop", true);
        for (i = 0; i < objectCount; i++)
        {
            if (objects[i] == null || objects[i].getType() != 0) continue;
            lmi = objectLibIds[i]-1;
            byte[] buf = (cGame.Lib_GetData(lmi, false));
            ((cMesh)objects[i]).loadSubMeshDataIfNeeded(lmi, buf);
        }
        cGame.Lib_Close();
        objectsAhead = new short[segmentCount][];
        objectsBehind = new short[segmentCount][];
        int dist;
        int revDist;
        int besta;
        int bestb;
        int lookBackCount;
        int lookAheadCount;
        // Scratch lists sized for the worst case, in which every object is visible from one
        // segment.
        short[] la = new short[objectCount];
        short[] lb = new short[objectCount];
        // For each segment and object, dist is the forward distance to the object, or minus the
        // backward distance when that is shorter. The ahead list accepts from getFrameCount behind
        // to getFrontRange ahead, and the behind list the mirrored range. With 500 and 3000, an
        // object 1000 ahead appears only in the ahead list, while one 200 behind appears in both.
        // The pass costs segmentCount times objectCount pairs of getDistance calls.
        for (i = 0; i < segmentCount; i++)
        {
            lookAheadCount = 0;
            lookBackCount = 0;
            for (int j = 0; j < objectCount; j++)
            {
                if (objects[j] != null)
                {
                    dist = getDistance(i, objectSegments[j]);
                    revDist = getDistance(objectSegments[j], i);
                    besta = objects[j].getFrameCount();
                    bestb = objects[j].getFrontRange();
                    if (revDist < dist)
                    {
                        dist = -revDist;
                    }
                    if (dist >= -besta && dist < bestb)
                    {
                        la[lookAheadCount] = (short)j;
                        lookAheadCount++;
                    }
                    if (dist < besta && dist > -bestb)
                    {
                        lb[lookBackCount] = (short)j;
                        lookBackCount++;
                    }
                }
            }
            // Segments with no candidates keep a null entry, which renderObjects skips.
            if (lookAheadCount > 0)
            {
                objectsAhead[i] = new short[lookAheadCount];
                System.arraycopy(la, 0, objectsAhead[i], 0, lookAheadCount);
            }
            if (lookBackCount > 0)
            {
                objectsBehind[i] = new short[lookBackCount];
                System.arraycopy(lb, 0, objectsBehind[i], 0, lookBackCount);
            }
        }
        mainFxObject = new cFxObj(0, 0);
        if (cGame.effectLevel == 1)
        {
            extraFxObject = new cFxObj(0, 1);
        }
    }

	/**
	* Loads the sky settings and background sprites
    * @param p : byte array containing the sky data
	* @param skyIndex : index of the near background name
	* @param grassIndex : index of the far background name
	*/
    public static void loadSky(byte[] p,  int skyIndex, int grassIndex)
    {
        // Sky record, all low byte first: a 4-byte base y, a 2-byte far speed, a 2-byte stripe
        // width, a 4-byte sky colour, a 4-byte ground colour and a 4-byte near speed.
        skyBaseY = (p[readOffset++]&0xff)+((p[readOffset++]&0xff)<<8)+((p[readOffset++]&0xff)<<16)+((p[readOffset++]&0xff)<<24);
        skyFarSpeed = (p[readOffset++]&0xff)+((p[readOffset++]&0xff)<<8);
        stripWidth = (p[readOffset++]&0xff)+((p[readOffset++]&0xff)<<8);
        skyColor = (p[readOffset++]&0xff)+((p[readOffset++]&0xff)<<8)+((p[readOffset++]&0xff)<<16)+((p[readOffset++]&0xff)<<24);
        groundColor = (p[readOffset++]&0xff)+((p[readOffset++]&0xff)<<8)+((p[readOffset++]&0xff)<<16)+((p[readOffset++]&0xff)<<24);
        // Reading the near speed as three low bytes plus a high byte yields the same value as the
        // four-byte reads above.
        int bandLow = (p[readOffset++]&0xff)+((p[readOffset++]&0xff)<<8)+((p[readOffset++]&0xff)<<16);
        skyNearSpeed = ((p[readOffset++]&0xff)<<24) + bandLow;
        skyNearSprite = null;
        skyNearSprite = new ASprite();
        skyNearSprite.setScreenMode(1, false, 11);
        // The file is loaded into cGame.tempBuffer, which the sprite then reads from offset 0.
        cGame.LoadFile("/res/bg_" + skyTextureNames[skyIndex] + ".tex");
        skyNearSprite.loadFromBytes(cGame.tempBuffer, 0);
        skyNearSprite.rebuildTransformedFrames();
        // Tracks whose setting at index 2 equals 8 advance frame offsets in two ranges, 0 to 6 and
        // from 6 on; every other track does it in a single call.
        if (cGame.trackSettings[cGame.cityIndex][cGame.trackIndex][2] == 8)
        {
            skyNearSprite.advanceFrameOffsets(0, 0, 6);
            skyNearSprite.advanceFrameOffsets(0, 6, -1);
        }
        else
        {
            skyNearSprite.advanceFrameOffsets(0, 0, -1);
        }
        skyNearWidth = skyNearSprite.getFrameWidth(0);
        skyNearHeight = skyNearSprite.getFrameHeight(0);
        skyFarSprite = null;
        skyFarSprite = new ASprite();
		// The far file is loaded into the same cGame.tempBuffer.
		cGame.LoadFile("/res/bg_" + skyTextureNames[grassIndex ] + ".tex");
        // The far sprite's screen mode is set only when the view is wider than 240.
        if (CGlobal.viewWidth > 240)
        {
            skyFarSprite.setScreenMode(1, false, 12);
            skyFarSprite.loadFromBytes(cGame.tempBuffer, 0);
            skyFarSprite.rebuildTransformedFrames();
        }
        else
        {
            skyFarSprite.loadFromBytes(cGame.tempBuffer, 0);
        }
        skyFarWidth = skyFarSprite.getFrameWidth(0);
        skyFarHeight = skyFarSprite.getFrameHeight(0);
        // Without PLATFORM.usesLowMemory, the sprites build their frame images for the 2D path of
        // renderSky. With it, the frames are copied into Image2D objects wrapped in ImageNodes for
        // the back-buffer path.
        if (!PLATFORM.usesLowMemory)
        {
            skyNearSprite.buildFrameImages(0, 0, -1, -1);
            skyNearSprite.freeCache();
            skyFarSprite.buildFrameImages(0, 0, -1, -1);
            skyFarSprite.freeCache();
        }
        else
        {
            // cGame.tempBuffer serves as the scratch pixel buffer, so its earlier contents are
            // overwritten from here on.
            byte[] tmp = cGame.tempBuffer;
            Image2D skyNearImageData = 
                new Image2D(
                    Image2D.FORMAT_LUMINANCE, 
                    skyNearWidth, 
                    skyNearHeight);
            // Filled with skyColor first, so any area no module covers shows the sky colour.
            fillImage2D(skyNearImageData, tmp, false, skyColor);
            int frameId;
            // Each module of frame 0 is decoded into tmp and set at its place in the image. The
            // module id is the low byte of the 4-byte entry at (frameStart[0]+i)*4 in
            // frameMetrics.
            for (int i = 0; i < skyNearSprite.getFrameModuleCount(0); i++)
            {
                frameId = (skyNearSprite.frameStart[0]+i)<<2;
                frameId = (skyNearSprite.frameMetrics[frameId]&0xff);
                skyNearSprite.decodeModuleToRgbBytes(tmp, frameId, false, false);
                skyNearImageData.
                    set(
                        skyNearSprite.getFrameModuleX(0, i), 
                        skyNearSprite.getFrameModuleY(0, i), 
                        skyNearSprite.getFrameModuleWidth(0, i), 
                        skyNearSprite.getFrameModuleHeight(0, i), 
                        tmp);
            }
            Image2D skyFarImageData = 
                new Image2D(
                    Image2D.FORMAT_ALPHA_ONLY, 
                    skyFarWidth, 
                    skyFarHeight);
            // The far image starts with zero in all four channels.
            fillImage2D(skyFarImageData, tmp, true, 0);
            for (int i = 0; i < skyFarSprite.getFrameModuleCount(0); i++)
            {
                frameId = (skyFarSprite.frameStart[0]+i)<<2;
                frameId = (skyFarSprite.frameMetrics[frameId]&0xff);
                skyFarSprite.decodeModuleToRgbBytes(tmp, frameId, true, false);
                skyFarImageData.
                    set(
                        skyFarSprite.getFrameModuleX(0, i), 
                        skyFarSprite.getFrameModuleY(0, i), 
                        skyFarSprite.getFrameModuleWidth(0, i), 
                        skyFarSprite.getFrameModuleHeight(0, i), 
                        tmp);
            }
            // A block screenWidth+10 wide and 140 high in the sky colour. The back-buffer path of
            // renderSky draws it instead of the 2D sky fill.
            Image2D skyNearGroundImageData = 
                new Image2D(
                    Image2D.FORMAT_LUMINANCE, 
                    cGame.screenWidth+10, 140);
            fillImage2D(skyNearGroundImageData, tmp, false, skyColor);
            // The near background node and the ground node share this appearance.
            Appearance menuSpriteAppearance = new Appearance();
            CompositingMode mode = new CompositingMode();
            mode.setBlendMode(68);
            mode.setColorWrite(false);
            mode.setDepthWrite(false);
            menuSpriteAppearance.setCompositingMode(mode);
            skyNearBackground = 
                new ImageNode(
                    false, 
                    skyNearImageData, 
                    menuSpriteAppearance);
            Appearance farSkyAppearance = new Appearance();
            CompositingMode compMode = new CompositingMode();
            compMode.setBlendMode(64);
            compMode.setColorWrite(false);
            compMode.setDepthWrite(false);
            farSkyAppearance.setCompositingMode(compMode);
            skyFarBackground = 
                new ImageNode(
                    false, 
                    skyFarImageData, 
                    farSkyAppearance);
            skyGroundBackground = 
                new ImageNode(
                    false, 
                    skyNearGroundImageData, 
                    menuSpriteAppearance);
            skyTransform = new Transform();
        }
    }

    /**
     * Paints a whole image in one colour. It fills tmp with as many full-height columns as tmp can
     * hold, then sets that block repeatedly across the width. blockWidth is bytes per pixel (4
     * when pack adds a zero alpha) and blockHeight is the number of columns per block. For
     * example, 30000 bytes with h 100 and RGB give 100 columns, so a 250-wide image is set at x 0,
     * 100 and 200, the last band 50 wide. tmp must hold at least h*blockWidth bytes for the band
     * width to be positive.
     */
    static void fillImage2D(
        Image2D data, 
        byte[] tmp, 
        boolean pack, 
        int rgb)
    {
        int w = data.getWidth();
        int h = data.getHeight();
        int blockWidth = pack ? 4 : 3;
        int blockHeight = 
            tmp.length/(h*blockWidth);
        byte r = (byte)((rgb>>16)&0xff);
        byte g = (byte)((rgb>>8)&0xff);
        byte b = (byte)(rgb&0xff);
        
        for (int i = 0; i < blockHeight*h*blockWidth; i += blockWidth)
        {
            tmp[i] = r;
            tmp[i+1] = g;
            tmp[i+2] = b;            
            if (pack)
            {
                tmp[i+3] = 0;
            }
        }
        // The last band narrows to the width that remains.
        for (int i = 0; i < w; i += blockHeight)
        {
            data.
                set(
                    i, 
                    0, 
                    ((i+blockHeight)>w ? 
                        (w-i) : 
                        blockHeight), 
                    h, 
                    tmp);            
        }
    }

	/**
	 * Must run before render, which draws the road with trackAppearance. The shared
	 * trackPolygonMode is reconfigured on every call.
	 */
	static void loadTrackTexture( int textureId )
	{	    		
		trackTexture = cTexture.getTexture( 1 , textureId, false, false, 
				10497, 10497, false, false) ; 		
		trackPolygonMode.setFaceMode( 160 );
		trackPolygonMode.setCulled(true);		
		trackAppearance = new Appearance();
		trackAppearance.setPolygonMode(trackPolygonMode);
		trackAppearance.setTexture( 0, trackTexture.textureObject );
	}
	
	/**
	* Returns the first vertex index of the road triangle containing the given point,
	* searching the vertices from segmentA to segmentB, or -999999 when none does
	* @param x x coord
	* @param y y coord
	* @param segmentA first vertex index
	* @param segmentB end vertex index
	*/
	public static int getTriangle(int x, int y, int segmentA, int segmentB)
    {
        noTriangleFound = false;
        short x0 = segmentVertices[segmentA*3+0];
        short y0 = segmentVertices[segmentA*3+1];
        short x1 = segmentVertices[segmentA*3+3];
        short y1 = segmentVertices[segmentA*3+4];
        short x2;
        short y2;
        long a;
        long b;
        long e;
        boolean v;
        // Walks the vertices as one long strip, so each step tests triangle i-2, i-1, i. Alternate
        // triangles span left-right-left and right-left-right, covering the whole road surface. a,
        // b and e are edge cross products whose signs show which side of each edge the point lies
        // on.
        int i = segmentA+2;
        while (i < segmentB)
        {
            x2 = segmentVertices[i*3+0];
            y2 = segmentVertices[i*3+1];
            a = (y-y0)*(x1-x0)-(x-x0)*(y1-y0);
            b = (y-y1)*(x2-x1)-(x-x1)*(y2-y1);
            e = (y-y2)*(x0-x2)-(x-x2)*(y0-y2);
            // When the point lies within 5000 of an edge line, a crossing count replaces the sign
            // test. Each edge whose crossing of the horizontal through y lies right of x flips v,
            // and an odd count means the point is inside.
            if ((b < 5000L && b > -5000L)
                || (a < 5000L && a > -5000L)
                || (e < 5000L && e > -5000L))
            {
                v = false;
                if ((y0 <= y && y < y2)
                    || (y2 <= y && y < y0))
                {
                    if (x < (x2-x0)*(y-y0)/(y2-y0)+x0)
                    {
                        v = v == false;
                    }
                }
                if ((y1 <= y && y < y0)
                    || (y0 <= y && y < y1))
                {
                    if (x < (x0-x1)*(y-y1)/(y0-y1)+x1)
                    {
                        v = v == false;
                    }
                }
                if ((y2 <= y && y < y1)
                    || (y1 <= y && y < y2))
                {
                    if (x < (x1-x2)*(y-y2)/(y1-y2)+x2)
                    {
                        v = v == false;
                    }
                }
                if (v)
                {
                    return i-2;
                }
            }
            else if (a*b > 0L && b*e > 0L)
            {
                return i-2;
            }
            // Slides the window on by one vertex, so the next pass tests the triangle that shares
            // the last edge.
            x0 = x1;
            y0 = y1;
            x1 = x2;
            y1 = y2;
            i++;
        }
        noTriangleFound = true;
        return -999999;
    }

	public static int getTriangle(int x, int y)
    {
        // Searches from four segments behind currentSegment to eight ahead, counted in vertex
        // indices and wrapped into 0..segmentCount*2.
        int startIndex = (currentSegment-4)*2;
        int len = (currentSegment+8)*2;
        while (startIndex >= segmentCount*2)
        {
            startIndex -= segmentCount*2;
        }
        while (startIndex < 0)
        {
            startIndex += segmentCount*2;
        }
        while (len >= segmentCount*2)
        {
            len -= segmentCount*2;
        }
        while (len < 0)
        {
            len += segmentCount*2;
        }
        int e;
        // When the window crosses the end, the tail up to the last vertex is tried first and then
        // the start up to len. For example, 100 segments with currentSegment 97 give start 186 and
        // len 210, which wraps to 10, so the search covers 186 to 200 and then 0 to 10.
        if (len < startIndex)
        {
            e = getTriangle(x, y, startIndex, segmentCount*2);
            if (e >= 0)
            {
                return e;
            }
            else
            {
                startIndex = 0;
            }
        }
        e = getTriangle(x, y, startIndex, len);
        if (e < 0)
        {
            e = -999999;
        }
        return e;
    }

	/**
	 * Interpolates height along the edge from vertex triangleIndex to vertex triangleIndex+2, the
	 * same edge one segment on, by projecting the point onto it. The across-road tilt does not
	 * enter.
	 */
	public static int getTriangleHeight(int triangleIndex, int x, int y)
    {
        short ax = 
            segmentVertices[(triangleIndex+0)*3+0];
        short ay = 
            segmentVertices[(triangleIndex+0)*3+1];
        short az = 
            segmentVertices[(triangleIndex+0)*3+2];
        int dx = segmentVertices[(triangleIndex+2)*3+0] - ax;
        int fy = segmentVertices[(triangleIndex+2)*3+1] - ay;
        int fz = segmentVertices[(triangleIndex+2)*3+2] - az;
        // Both dot products drop 8 bits so they fit in int. The fraction is in 1024ths: a point
        // halfway along gives 512, and the result is az plus half of fz.
        int ang = (int)((y-ay)*fy+(long)(x-ax)*dx>>8);
        int mag = (int)(fy*fy+(long)dx*dx>>8);
        int h = 
            mag == 0 ? 
                0 : 
                ang*1024/mag;
        if ( 1024 < h)
        {
            h = 1024;
        }
        if (h < 0)
        {
            h = 0;
        }
        h = (h*fz>>10)+az;

        return h;
    }

	/**
	 * Wraps seg into range, then finds the piece whose start range contains it by a linear scan.
	 * If seg lies before pieceStarts[0], currentPiece keeps its old value.
	 */
	public static void setSegment(int seg) {
		int startSegment;
		int i;
		while (seg >= segmentCount) {
			seg -= segmentCount;
		}

		while (seg < 0) {
			seg += segmentCount;
		}
		for (i = 0; i < pieceCount; i++) {
			if (i == pieceCount - 1) {
				startSegment = (int) pieceStarts[i];
				if (startSegment <= seg) {
					currentPiece = i;
					break;
				}
			} else {
				startSegment = (int) pieceStarts[i];
				if (startSegment <= seg && seg < (int) pieceStarts[i + 1]) {
					currentPiece = i;
					break;
				}
			}

		}
		// Only positive piece values replace the scales and ground colour; otherwise the values
		// set by earlier pieces stay.
		if (pieceRatioA[currentPiece] > 0) {
			roadRatioScale = pieceRatioA[currentPiece];
		}
		if (pieceRatioB[currentPiece] > 0) {
			roadRatioScaleB = pieceRatioB[currentPiece];
		}
		if (pieceSkyColors[currentPiece] > 0) {
			groundColor = pieceSkyColors[currentPiece];
		}
		currentSegment = seg;
	}
	
	/**
	* Sets the car yaw used to pick the road orientation
	* @param angle rotation angle
	*/
	public static void setYaw(int angle) {
		yaw = cMath.normAngle(angle);
	}

	/**
	 * cos is scaled to 4096, so a magnitude above 1024 means the heading and yaw differ by less
	 * than about 75 degrees from straight along or against the road. It returns 1 along, -1
	 * against and 0 sideways; equal angles give 4096 and return 1.
	 */
	public static int getOrientation() {
		int v = cMath.cos(segmentHeadings[currentSegment] - yaw);
		int m = (v < 0) ? -v : v;
		return ((m > 1024) ? (v < 0) ? -1 : 1 : 0);
	}

	/**
	 * segment is a vertex index. In both parities the base is a left-edge vertex and the aim the
	 * right-edge vertex of one segment: even 2k uses 2k and 2k+1, odd 2k+1 uses 2k+2 and 2k+3.
	 */
	public static void setRoadRatio(int segment, int laneCenterX, int laneCenterY, int laneOffset) {
		// edge check
		int edgeB = (((segment & 1) == 0) ? 1 : 0);
		int edgeOffsetA;
		int edgeOffsetB;
		if (edgeB == 0) {
			edgeOffsetA = 2;
			edgeOffsetB = 1;
		} else {
			edgeOffsetB = 0;
			edgeOffsetA = 1;
		}

		short vertexBaseX = segmentVertices[(segment + edgeOffsetB) * 3 + 0];
		short vertexBaseY = segmentVertices[(segment + edgeOffsetB) * 3 + 1];

		// The across-road direction is turned by 1024 units, with the sign set by parity, and
		// laneOffset is applied along it from the lane centre. sin pairs with x and cos with y to
		// match the dx, dy order passed to atan2.
		int rotatedAngle = (edgeB != 0 ? 1 : -1) * 1024
				+ cMath.atan2(segmentVertices[(segment + edgeOffsetA) * 3 + 0] - vertexBaseX,
						segmentVertices[(segment + edgeOffsetA) * 3 + 1] - vertexBaseY);

		roadPointX = (cMath.sin(rotatedAngle) * laneOffset >> 12) + laneCenterX;
		roadPointY = (cMath.cos(rotatedAngle) * laneOffset >> 12) + laneCenterY;
	}

	/**
	 * Must follow setSegment and setYaw for the frame. Facing along the road draws the
	 * rearSegments strip, facing against it the frontSegments strip, and sideways a blend of both
	 * from cMath.averageNormed over stripCount.
	 */
	public static void initializeRender() {
		orientation = getOrientation();
		renderPiece = (orientation > 0) ? (int) rearSegments[currentSegment]
				: (orientation < 0) ? (int) frontSegments[currentSegment]
				: cMath.averageNormed(frontSegments[currentSegment], rearSegments[currentSegment], stripCount);
	}

	/**
	 * Layer 0 draws stripes, road, objects and fences. Layer 1 draws only objects, with
	 * renderObjects applying its own per-pass filter.
	 */
	public static void render( Graphics3D renderer , int layer )
	{
		int i;
		// <editor-fold defaultstate="collapsed" desc="show track">
		if (layer == 0) {
			// Both stripes share the stripArrays entry of renderPiece, and the road uses the
			// roadStripArrays entry with the same strip number, so all three cover the same
			// stretch.
			renderer.renderAppearance( stripBuffers[0], stripArrays[renderPiece], stripAppearances[0], cMath.scratchTransformA); //draw left strip
			renderer.renderAppearance( stripBuffers[1], stripArrays[renderPiece], stripAppearances[1], cMath.scratchTransformA); //draw right strip
			renderer.renderAppearance( roadVertexBuffer, roadStripArrays[renderPiece], trackAppearance, cMath.scratchTransformA);
		}
		// </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="show fences">
		if( orientation >= 0 )
           renderObjects( renderer, orientation, objectsAhead[currentSegment], layer );
        // Sideways orientation 0 passes both tests, so both lists are drawn.
        if(orientation <= 0)
			renderObjects( renderer, orientation, objectsBehind[currentSegment], layer );
			
		if( layer == 0 ){
		
		// Draws the fences of the previous, current and next piece, in reverse order when facing
		// backward, with piece numbers wrapped by pieceCount. Every fence buffer starts at vertex
		// 0, so roadStripArrays[0] serves each of them.
		for (i = 0; i < 3; i++)
        {
            int frontFence = currentPiece+i-1;
            if (orientation < 0)
            {
                frontFence = currentPiece-i+1;
            }
            while (frontFence >= pieceCount)
            {
                frontFence -= pieceCount;
            }
            while (frontFence < 0)
            {
                frontFence += pieceCount;
            }
            if (fenceBuffers[SIDE_LEFT] != null
                && fenceBuffers[SIDE_LEFT][frontFence] != null
                && laneTextureIds[SIDE_LEFT][frontFence] > 0)
            {					                    
                // The shared per-side appearance gets this piece's texture before each draw.
                fenceAppearances[SIDE_LEFT].setTexture(0, fenceTextures[SIDE_LEFT][frontFence].textureObject);						
                renderer.renderAppearance(
                    fenceBuffers[SIDE_LEFT][frontFence], 
                    roadStripArrays[0], 
                    fenceAppearances[SIDE_LEFT], 
                    cMath.scratchTransformA);
            }
            if (fenceBuffers[SIDE_RIGHT] != null
                && fenceBuffers[SIDE_RIGHT][frontFence] != null
                && laneTextureIds[SIDE_RIGHT][frontFence] > 0)
            {				
                fenceAppearances[SIDE_RIGHT].setTexture(0, fenceTextures[SIDE_RIGHT][frontFence].textureObject);
                renderer.renderAppearance(
                    fenceBuffers[SIDE_RIGHT][frontFence], 
                    roadStripArrays[0], 
                    fenceAppearances[SIDE_RIGHT], 
                    cMath.scratchTransformA);
            }           
        }

		}
		// </editor-fold>
	}

	/**
	 * Draws the objects in objectList for pass p. Directional objects are turned to 0 or 2048 to
	 * match direction, and non-mesh objects are drawn only on pass 1.
	 */
	public static void renderObjects(
        Graphics3D renderer, int direction, short[] objectList, int p) {
        int i, q;
        short tmpZ;
        if (objectList != null)
        {
            for (i = 0; i < objectList.length; i++)
            {
                BaseObject obj = objects[objectList[i]];
                if (obj.isDirectional() && direction != 0)
                {
                    obj.setRotationYRaw((direction == 1) ? 0 : 2048);
                }
                if (obj.getType() == 0)
                {
                    // Mesh 85 is also skipped entirely when cGame.raceMode is 3.
                    cMesh mobj = (cMesh)obj;
					//meshes deeper than 1200 are drawn on pass 0, the others on pass 1
                    if (!((p == 0 && cMesh.boundsDepth[mobj.meshIndex] <= 1200) 
						|| p == 1 && cMesh.boundsDepth[mobj.meshIndex] > 1200)
                        && !(mobj.meshIndex == 85 
						&& cGame.raceMode == 3))
                    {
                        // Mesh 49 turns to 2048 once the player's lap is above 0, or once the
                        // player is past half the segments on lap 0 or later; otherwise it stays
                        // at 0. With 200 segments, segment 150 on lap 0 turns it.
                        if (mobj.meshIndex == 49)
                        {
                            if (cGame.player.lap > 0 
								|| cGame.player.segment > (segmentCount >> 1) 
								&& cGame.player.lap >= 0)
                            {                                
                                mobj.setRotationYRaw(2048);
                            }
                            else
                            {                                
                                mobj.setRotationYRaw(0);
                            }
                        }

                        // The z is saved so the bobbing below can be undone after drawing.
                        tmpZ = mobj.posZ;
						
						//move up and down
						int startFrame = mobj.getStartFrame();
                        // On level 22, meshes with start frame 2 to 6 bob and spin, both driven by
                        // animTime*130. cos is scaled to 4096, so the lift stays within plus or
                        // minus 100.
                        if (startFrame >= 2 
							&& startFrame <= 6 
							&& cGame.levelId == 22)
                        {							
                            q = (int)cGame.animTime*130;
                            int lift = (cMath.cos(q)*100)>>12;
                            mobj.setPlacement(
                                mobj.posX, 
                                mobj.posY, 
                                lift+mobj.posZ, 0, 0, 0);
                            mobj.setRotationYRaw(q);
                        }
                    
                        if (PLATFORM.usesPerfCounters && mobj.hasFlag(1 << 6))
                        {
                            mobj.renderAt(renderer, 0,0, 0x99030303);
                        }
                        mobj.render(renderer);
                        // Restores z for the same frame range on every level; on other levels z
                        // was unchanged, so this rewrite has no effect. The rotation set above is
                        // not restored.
                        if (startFrame >= 2 && startFrame <= 6)
                        {
                            mobj.setPlacement(
                                mobj.posX, 
                                mobj.posY, 
                                tmpZ, 0, 0, 0);
                        }

                        // Submesh list 1 positions the extra effect and list 0 the main effect. A
                        // missing mesh entry or list counts as zero.
                        int submeshCount;
                        if (cMesh.vertexX[mobj.meshIndex] == null)
                        {
                            submeshCount = 0;
                        }
                        else
                        {
                            if (cMesh.vertexX[mobj.meshIndex][1] == null)
                            {
                                submeshCount = 0;
                            }
                            else
                            {
                                submeshCount = cMesh.vertexX[mobj.meshIndex][1].length;
                            }
                        }
                        // Requires effectLevel 1, the only condition under which extraFxObject
                        // exists.
                        if (submeshCount != 0 && cGame.effectLevel == 1)
                        {
                            Transform tfm = extraFxObject.getTransform();
                            for (q = 0; q < submeshCount; q++)
                            {
                                // After applySubMeshTransform, cMesh.lastX, lastY and lastZ hold
                                // the submesh position, which is copied to the effect before it
                                // draws.
                                mobj.applySubMeshTransform(tfm, 
                                    1, q, true, false);
                                extraFxObject.posX = cMesh.lastX;
                                extraFxObject.posY = cMesh.lastY;
                                extraFxObject.posZ = cMesh.lastZ;
                                extraFxObject.render(renderer);
                            }
                        }
                        int submeshCount2;
                        if (cMesh.vertexX[mobj.meshIndex] == null)
                        {
                            submeshCount2 = 0;
                        }
                        else
                        {
                            if (cMesh.vertexX[mobj.meshIndex][0] == null)
                            {
                                submeshCount2 = 0;
                            }
                            else
                            {
                                submeshCount2 = cMesh.vertexX[mobj.meshIndex][0].length;
                            }
                        }
                        if (submeshCount2 != 0)
                        {
                            Transform tfm2 = mainFxObject.getTransform();
                            for (q = 0; q < submeshCount2; q++)
                            {
                                mobj.applySubMeshTransform(tfm2, 0, 
                                    q, true, false);
                                mainFxObject.posX = cMesh.lastX;
                                mainFxObject.posY = cMesh.lastY;
                                mainFxObject.posZ = cMesh.lastZ;
                                mainFxObject.render(renderer);
                            }
                        }
						
                    }
                }
                else if (p == 1)
                {					
                    obj.render(renderer);
                }
            }
            // Runs only after a non-null list has been walked.
            if (-1 != pendingObjectIndex)
            {
                pendingObjectIndex = -1;
                pendingObjectAngle = 512;
            }
        }
    }

	/**
	 * Returns the shorter of the two ways round the loop.
	 */
	public static int getMinDistance(int segmentA, int segmentB) {
        int d = getDistance(segmentA, segmentB);
        int e = getDistance(segmentB, segmentA);
        if (d >= e)
        {
            d = e;
        }
        return d;
    }

	/**
	 * Forward distance along the left edge from segment A to segment B, both wrapped first. When B
	 * is behind A, the path runs through the end of the track: the last left-edge total plus B's
	 * total minus A's. For example, a last total of 9900 with A at 9800 and B at 100 gives 100 +
	 * 9900 - 9800 = 200.
	 */
	public static int getDistance(int segmentA, int segmentB)
    {
        while (segmentA >= segmentCount)
        {
            segmentA -= segmentCount;
        }
        while (segmentA < 0)
        {
            segmentA += segmentCount;
        }
        while (segmentB >= segmentCount)
        {
            segmentB -= segmentCount;
        }
        while (segmentB < 0)
        {
            segmentB += segmentCount;
        }
        int dist = 0;
        if (segmentA == segmentB)
        {
            dist = 0;
        }
        else if (segmentB > segmentA)
        {
            dist = segmentDistances[segmentB*2]-segmentDistances[segmentA*2];
        }
        else
        {
            dist = segmentDistances[segmentB*2]
                +segmentDistances[segmentDistances.length-2]
                -segmentDistances[segmentA*2];
        }
        return dist;
    }

	/**
	 * Finds the first segment at least dist away, scanning ahead when useSquared is true and
	 * behind otherwise, over up to twice segmentCount indices. A dist of 0 or less returns
	 * segmentIndex itself. For example, with 100-unit steps, index 5 and a forward dist of 250,
	 * the result is 8.
	 */
	public static int getSegmentDistance(int segmentIndex, int dist, boolean useSquared)
    {
        int e;
        while (segmentIndex >= segmentCount)
        {
            segmentIndex -= segmentCount;
        }
        while (segmentIndex < 0)
        {
            segmentIndex += segmentCount;
        }
        if (useSquared)
        {
            for (e = segmentIndex; e < segmentCount*2; e++)
            {
                if (getDistance(segmentIndex, e) >= dist)
                {
                    break;
                }
            }
        }
        else
        {
            for (e = segmentIndex; e > -segmentCount*2; e--)
            {
                if (getDistance(e, segmentIndex) >= dist)
                {
                    break;
                }
            }
        }
        // e reaches a bound only when the scan found nothing, and -999999 marks that case.
        if (e == segmentCount*2 || e == -segmentCount*2)
        {
            e = -999999;
        }
        if (e != -999999)
        {
            while (e >= segmentCount)
            {
                e -= segmentCount;
            }
            while (e < 0)
            {
                e += segmentCount;
            }
        }
        return e;
    }

    /**
     * Returns a component of the left vertex after wrapping segmentId. The getters below differ
     * only in the offset: 0 to 2 for the left vertex and 3 to 5 for the right.
     */
    public static int getLeftX(int segmentId)
    {
       while (segmentId >= segmentCount)
        {
            segmentId -= segmentCount;
        }
        while (segmentId < 0)
        {
            segmentId += segmentCount;
        }
        return segmentVertices[segmentId*3*2 + 0];        
    }

	public static int getLeftY(int segmentId)
    {
       while (segmentId >= segmentCount)
        {
            segmentId -= segmentCount;
        }
        while (segmentId < 0)
        {
            segmentId += segmentCount;
        }
        return segmentVertices[segmentId*3*2 + 1];        
    }

	public static int getLeftZ(int segmentId)
    {
        while (segmentId >= segmentCount)
        {
            segmentId -= segmentCount;
        }
        while (segmentId < 0)
        {
            segmentId += segmentCount;
        }
        return segmentVertices[segmentId*3*2 + 2];        
    }

    public static int getRightX(int segmentId)
    {
       while (segmentId >= segmentCount)
        {
            segmentId -= segmentCount;
        }
        while (segmentId < 0)
        {
            segmentId += segmentCount;
        }
        return segmentVertices[segmentId*3*2+3 + 0];        
    }

	public static int getRightY(int segmentId)
    {
       while (segmentId >= segmentCount)
        {
            segmentId -= segmentCount;
        }
        while (segmentId < 0)
        {
            segmentId += segmentCount;
        }
        return segmentVertices[segmentId*3*2+3 + 1];        
    }

	public static int getRightZ(int segmentId)
    {
        while (segmentId >= segmentCount)
        {
            segmentId -= segmentCount;
        }
        while (segmentId < 0)
        {
            segmentId += segmentCount;
        }
        return segmentVertices[segmentId*3*2+3 + 2];        
    }

    /**
     * The arithmetic shift rounds an odd sum down: -3 and 0 give -2.
     */
    public static int getCenterX(int segmentId)
    {
        return (getLeftX(segmentId) + getRightX(segmentId)) >> 1;        
    }

	public static int getCenterY(int segmentId)
    {
        return (getLeftY(segmentId) + getRightY(segmentId)) >> 1;        
    }

	public static int getCenterZ(int segmentId)
    {
        return (getLeftZ(segmentId) + getRightZ(segmentId)) >> 1;        
    }

    /**
     * The start point is the centre of segment 0.
     */
    public static int getStartX()
    {
        return getCenterX(0);
    }

    public static int getStartY()
    {
        return getCenterY(0);
    }

    public static int getStartZ()
    {
        return getCenterZ(0);
    }

    public static int getSegmentCount()
    {
        return segmentCount;
    }
	
	/**
	 * Projects (x, y) onto the across-road vector from the left to the right vertex, chosen by
	 * parity as in setRoadRatio. The result is scaled so the left edge gives 0 and the right edge
	 * gives roadRatioScale; a point halfway across with scale 1000 gives 500. A zero-length vector
	 * returns 0.
	 */
	public static int getRoadRatio(int segmentId, int x, int y)
    {
        int edgeOffsetA;
        int edgeOffsetB;
        if ((segmentId & 1) != 0)
        {
            edgeOffsetA = 2;
            edgeOffsetB = 1;
        }
        else
        {
            edgeOffsetA = 1;
            edgeOffsetB = 0;
        }
        
        short bx = segmentVertices[(segmentId + edgeOffsetB) * 3 + 0];
        short by = segmentVertices[(edgeOffsetB + segmentId) * 3 + 1];
        int dx = segmentVertices[(segmentId + edgeOffsetA) * 3 + 0] - bx;
        int dy = segmentVertices[(edgeOffsetA + segmentId) * 3 + 1] - by;
        // Both the magnitude and the dot product drop 8 bits before the division, keeping the
        // products within int.
        int magnitude = dy * dy + dx * dx >> 8;
        return magnitude == 0 ? 0 : ((y - by) * dy + (x - bx) * dx >> 8) * roadRatioScale / magnitude;
    }

    /**
     * Interpolates between the right edge, the centre and the left edge in quarter steps of each
     * half, which is eighths of the road. With right x 0 and left x 800, lanes 0 to 8 give 0, 100,
     * 200 and so on up to 800. Any other value, LANE_NONE included, returns 0.
     */
    public static int getLaneX(int laneRatio, int segmentId)
    {
		switch ( laneRatio )
		{
			case /*0*/LANE_RIGHT_EDGE:
				return getRightX(segmentId);
			case /*1*/LANE_RIGHT_QUARTER:
				return ((getRightX(segmentId)*3)+getCenterX(segmentId))>>2;
			case /*2*/LANE_RIGHT_HALF:
				return (getRightX(segmentId)+getCenterX(segmentId))>>1;
			case /*3*/LANE_RIGHT_THREE_QUARTER:
				return (getRightX(segmentId)+((getCenterX(segmentId))*3))>>2;
			case /*4*/LANE_CENTER:
				return getCenterX(segmentId);
			case /*5*/LANE_LEFT_THREE_QUARTER:
				return (getLeftX(segmentId)+((getCenterX(segmentId))*3))>>2;
			case /*6*/LANE_LEFT_HALF:
				return (getLeftX(segmentId)+getCenterX(segmentId))>>1;
			case /*7*/LANE_LEFT_QUARTER:
				return ((getLeftX(segmentId)*3)+getCenterX(segmentId))>>2;
			case /*8*/LANE_LEFT_EDGE:
				return getLeftX(segmentId);
		}
		return 0;        
    }

	/**
	 * Applies the same interpolation as getLaneX to the y components.
	 */
	public static int getLaneY(int laneRatio, int segmentId)
    {
        switch ( laneRatio )
		{
			case /*0*/LANE_RIGHT_EDGE:
				return getRightY(segmentId);
			case /*1*/LANE_RIGHT_QUARTER:
				return ((getRightY(segmentId)*3)+getCenterY(segmentId))>>2;
			case /*2*/LANE_RIGHT_HALF:
				return (getRightY(segmentId)+getCenterY(segmentId))>>1;
			case /*3*/LANE_RIGHT_THREE_QUARTER:
				return (getRightY(segmentId)+((getCenterY(segmentId))*3))>>2;
			case /*4*/LANE_CENTER:
				return getCenterY(segmentId);
			case /*5*/LANE_LEFT_THREE_QUARTER:
				return (getLeftY(segmentId)+((getCenterY(segmentId))*3))>>2;
			case /*6*/LANE_LEFT_HALF:
				return (getLeftY(segmentId)+getCenterY(segmentId))>>1;
			case /*7*/LANE_LEFT_QUARTER:
				return ((getLeftY(segmentId)*3)+getCenterY(segmentId))>>2;
			case /*8*/LANE_LEFT_EDGE:
				return getLeftY(segmentId);
		}
		return 0;              
    }

	/**
	 * Applies the same interpolation as getLaneX to the heights.
	 */
	public static int getLaneZ(int laneRatio, int segmentId)
    {
        switch ( laneRatio )
		{
			case /*0*/LANE_RIGHT_EDGE:
				return getRightZ(segmentId);		
			case /*1*/LANE_RIGHT_QUARTER:
				return ((getRightZ(segmentId)*3)+getCenterZ(segmentId))>>2;
			case /*2*/LANE_RIGHT_HALF:
				return (getRightZ(segmentId)+getCenterZ(segmentId))>>1;
			case /*3*/LANE_RIGHT_THREE_QUARTER:
				return (getRightZ(segmentId)+((getCenterZ(segmentId))*3))>>2;
			case /*4*/LANE_CENTER:
				return getCenterZ(segmentId);
			case /*5*/LANE_LEFT_THREE_QUARTER:
				return (getLeftZ(segmentId)+((getCenterZ(segmentId))*3))>>2;
			case /*6*/LANE_LEFT_HALF:
				return (getLeftZ(segmentId)+getCenterZ(segmentId))>>1;
			case /*7*/LANE_LEFT_QUARTER:
				return ((getLeftZ(segmentId)*3)+getCenterZ(segmentId))>>2;
			case /*8*/LANE_LEFT_EDGE:
				return getLeftZ(segmentId);
		}              
		return 0;    
    }

	/**
	 * Returns -999999 when no triangle near currentSegment contains the point, so callers must
	 * check before using the height.
	 */
	public static int getRoadHeight(int x, int y)
    {
        int segmentId = getTriangle(x, y);
        return segmentId < 0 ? -999999 : getTriangleHeight(segmentId, x, y);
    }
	
    /**
     * Draws two horizontally scrolling sky layers. With backBuffer false they are drawn onto gx
     * with 2D fills; otherwise they are drawn as ImageNodes placed at world points back-projected
     * from screen rows, which needs the nodes that loadSky builds under PLATFORM.usesLowMemory. g
     * is an angle in 4096ths that drives the horizontal scroll, and h shifts the layers
     * vertically. Nothing is drawn when cGame.hideSky is set.
     */
    public static void renderSky(Graphics gx, Graphics3D renderer, int g, int h, boolean backBuffer)
    {
        int bottomColor = pieceSkyColors[currentPiece];
        if (!cGame.hideSky)
        {
            int nearTop = skyBaseY-skyNearHeight;
            int farTop = skyBaseY-skyFarHeight;                    
            // Each layer moves down by speed*h/3500 from its rest position; speed 350 with h 100
            // shifts it by 10.
            int skyNearY = nearTop + skyNearSpeed*h/3500;
            int skyFarY = h*skyFarSpeed/3500 + farTop;            
            cGame.skyMarkerY = cGame.skyMarkerBaseY+skyNearY;
            int skyBottom = skyNearHeight+skyNearY;
            if (!backBuffer)
            {
                gx.setColor(skyColor);
                // In the 2D path, the sky colour fills from the top of the screen down to the near
                // layer's bottom.
                gx.fillRect(0, 0, cGame.screenWidth, skyBottom);
            }
            else
            {
                // A screen row derived from the near layer's y is converted by get3DFromScrCoor
                // into a world point in cMath.worldX, worldY and worldZ. The node is translated
                // there, scaled by 1/maxZoom.
                int matrixX = cGame.viewportY+(cGame.viewportHeight>>1)-skyNearY;
                cMath.get3DFromScrCoor(
                    cGame.camFocalLength, cGame.camViewX, cGame.camViewY, 
                    cGame.camViewWidth, cGame.camViewHeight, cGame.camRightX, 
                    cGame.camRightY, cGame.camRightZ, cGame.camUpX, 
                    cGame.camUpY, cGame.camUpZ, cGame.camDirX, 
                    cGame.camDirY, cGame.camDirZ, cGame.camPosX, 
                    cGame.camPosY, cGame.camPosZ, 0, matrixX-10);                
                skyTransform.resetToIdentity();
                skyTransform.translate(
                    cMath.worldX/PLATFORM.maxZoom, 
                    cMath.worldY/PLATFORM.maxZoom, 
                    cMath.worldZ/PLATFORM.maxZoom);
                renderer.renderNode(skyGroundBackground, skyTransform);
            }
            // -g is reduced to 0..4095 and divided by 11.37, giving 0 to about 360, so index
            // counts degrees. Adding 1048576, a multiple of 4096, does not change the masked
            // result.
            int index = (int)((-g+1048576 & 0xfff)/11.37F);
            // The near layer scrolls two widths per full turn: width 480 at index 90 gives offset
            // 240.
            int offset = skyNearWidth*index*2/360;
            // markerX becomes the screen x of the point at cGame.skyMarkerOffset in the same
            // scroll space, or -1 when that point is more than half a screen away. Only the case
            // where offset exceeds the marker offset also measures around the wrap.
            int markerX = -1;
            if (offset > cGame.skyMarkerOffset)
            {
                int dist = offset-cGame.skyMarkerOffset;
                if (dist <= cGame.screenWidth>>1)
                {
                    markerX = (cGame.screenWidth>>1)-dist;
                }
                else
                {
                    int wrapped = skyNearWidth*2-offset+cGame.skyMarkerOffset;
                    if (wrapped <= cGame.screenWidth>>1)
                    {
                        markerX = (cGame.screenWidth>>1)+wrapped;
                    }
                }
            }
            else if (offset < cGame.skyMarkerOffset)
            {
                int dist = cGame.skyMarkerOffset-offset;
                if (dist <= cGame.screenWidth>>1)
                {
                    markerX = (cGame.screenWidth>>1)+dist;
                }
            }
            else
            {
                markerX = cGame.screenWidth>>1;
            }
            cGame.skyMarkerX = markerX;
            // Two copies are drawn one width apart to cover the seam. With width 480, screen 240
            // and offset 500, nearOffset is -100 and the copies land at 100 and -380.
            int nearOffset = offset%skyNearWidth-(cGame.screenWidth>>1);
            if (!backBuffer)
            {
                if (nearOffset < 0)
                {
                    skyNearSprite.drawFrames(gx, 0, -nearOffset, 
                        skyNearY, 0);
                    skyNearSprite.drawFrames(gx, 0, 
                        -nearOffset-skyNearWidth, skyNearY, 0);
                }
                else if (nearOffset > 0)
                {
                    skyNearSprite.drawFrames(gx, 0, 
                        skyNearWidth+-nearOffset, skyNearY, 0);
                    skyNearSprite.drawFrames(gx, 0, -nearOffset, 
                        skyNearY, 0);
                }
                else
                {
                    skyNearSprite.drawFrames(gx, 0, 0, skyNearY, 0);
                }
            }
            else
            {
                int ly = cGame.viewportY+(cGame.viewportHeight>>1)-skyNearY-(skyNearHeight>>1);
                cMath.get3DFromScrCoor(
                    cGame.camFocalLength, cGame.camViewX, cGame.camViewY, 
                    cGame.camViewWidth, cGame.camViewHeight, cGame.camRightX, 
                    cGame.camRightY, cGame.camRightZ, cGame.camUpX, 
                    cGame.camUpY, cGame.camUpZ, cGame.camDirX, 
                    cGame.camDirY, cGame.camDirZ, cGame.camPosX, 
                    cGame.camPosY, cGame.camPosZ, 0, ly);                
                skyTransform.resetToIdentity();
                skyTransform.translate(
                    cMath.worldX/PLATFORM.maxZoom, 
                    cMath.worldY/PLATFORM.maxZoom, 
                    cMath.worldZ/PLATFORM.maxZoom);                
                // In the 3D path the node's region shifts instead of its position, starting from
                // the crop that centres the layer on screen. A second draw with wrapCropX happens
                // only when the offset is non-zero.
                int cropX = -(skyNearWidth-cGame.screenWidth>>1);
                int wrapCropX = -(skyNearWidth-cGame.screenWidth>>1);
                if (nearOffset < 0)
                {
                    wrapCropX -= -nearOffset-skyNearWidth;
                    cropX -= -nearOffset;
                }
                else if (nearOffset > 0)
                {
                    wrapCropX += nearOffset-skyNearWidth;
                    cropX += nearOffset;
                }
                skyNearBackground.setRegion(cropX, 0, skyNearWidth, skyNearHeight);
                renderer.renderNode(skyNearBackground, skyTransform);

                if (wrapCropX != cropX)
                {
                    skyNearBackground.setRegion(wrapCropX, 0, skyNearWidth, skyNearHeight);
                    renderer.renderNode(skyNearBackground, skyTransform);
                }
            }
            // The far layer scrolls four widths per full turn, compared with two for the near
            // layer.
            int farOffset = index*skyFarWidth*4/360%skyFarWidth-(cGame.screenWidth>>1);
            if (!backBuffer)
            {
                if (farOffset < 0)
                {
                    skyFarSprite.drawFrames(gx, 0, -farOffset, 
                        skyFarY, 0);
                    skyFarSprite.drawFrames(gx, 0, 
                        -farOffset-skyFarWidth, skyFarY, 0);
                }
                else if (farOffset > 0)
                {
                    skyFarSprite.drawFrames(gx, 0, 
                        -farOffset+skyFarWidth, skyFarY, 0);
                    skyFarSprite.drawFrames(gx, 0, -farOffset, 
                        skyFarY, 0);
                }
                else
                {
                    skyFarSprite.drawFrames(gx, 0, 0, skyFarY, 0);
                }
            }
            else
            {
                int j = cGame.viewportY+(cGame.viewportHeight>>1)-skyFarY-(skyFarHeight>>1);
                cMath.get3DFromScrCoor(
                    cGame.camFocalLength, cGame.camViewX, cGame.camViewY, 
                    cGame.camViewWidth, cGame.camViewHeight, cGame.camRightX, 
                    cGame.camRightY, cGame.camRightZ, cGame.camUpX, 
                    cGame.camUpY, cGame.camUpZ, cGame.camDirX, 
                    cGame.camDirY, cGame.camDirZ, cGame.camPosX, 
                    cGame.camPosY, cGame.camPosZ, 0, j);                
                skyTransform.resetToIdentity();
                skyTransform.translate(
                    cMath.worldX/PLATFORM.maxZoom, 
                    cMath.worldY/PLATFORM.maxZoom, 
                    cMath.worldZ/PLATFORM.maxZoom);                
                int cropX = -(skyFarWidth-cGame.screenWidth>>1);
                int wrapCropX = -(skyFarWidth-cGame.screenWidth>>1);
                if (farOffset < 0)
                {
                    cropX -= -farOffset;
                    wrapCropX -= -farOffset-skyFarWidth;
                }
                else if (farOffset > 0)
                {
                    cropX += farOffset;
                    wrapCropX = farOffset-skyFarWidth+wrapCropX;
                }
                skyFarBackground.setRegion(cropX, 0, skyFarWidth, skyFarHeight);
                renderer.renderNode(skyFarBackground, skyTransform);
                if (wrapCropX != cropX)
                {
                    skyFarBackground.setRegion(wrapCropX, 0, skyFarWidth, skyFarHeight);
                    renderer.renderNode(skyFarBackground, skyTransform);
                }
            }
            // In the 2D path, everything below the far layer is filled with the current piece's
            // sky colour.
            int skyFarBottom = skyFarHeight+skyFarY;
            if (!backBuffer)
            {                
                gx.setColor(bottomColor);
                gx.fillRect(0, skyFarBottom, 
                    cGame.screenWidth, cGame.screenHeight-skyFarBottom);
            }
        }
    }

	/**
	 * Releases objects, effects, appearances, textures and track tables so a new track can load;
	 * vertex arrays, vertex buffers and index arrays stay allocated for the next load. With
	 * PLATFORM.usesLowMemory set, the sky nodes are dereferenced without null checks, so loadSky
	 * must have run first.
	 */
	static void unload() {
		if (extraFxObject != null) {
			extraFxObject.unload();
			extraFxObject = null;
		}
		if (mainFxObject != null) {
			mainFxObject.unload();
			mainFxObject = null;
		}
		if (objects != null) {
			for (int i = 0; i < objectCount; i++) {
				if (objects[i] != null) {
					objects[i].unload();
					objects[i] = null;
				}
			}
		}
		objects = null;
		objectLibIds = null;
		objectSegments = null;
		if (objectsAhead != null) {
			for (int i = 0; i < objectsAhead.length; i++) {
				objectsAhead[i] = null;
			}
			objectsAhead = null;
		}
		if (objectsBehind != null) {
			for (int i = 0; i < objectsBehind.length; i++) {
				objectsBehind[i] = null;
			}
			objectsBehind = null;
		}
		if (trackAppearance != null) {
			trackAppearance.setCompositingMode(null);
			trackAppearance.setPolygonMode(null);
			trackAppearance.setMaterial(null);
			trackAppearance.setTexture(0, null);
			trackAppearance = null;
		}
		stripCompositing[0] = null;
		stripCompositing[1] = null;
		stripModes[0] = null;
		stripModes[1] = null;
		if (stripAppearances[0] != null) {
			stripAppearances[0].setCompositingMode(null);
			stripAppearances[0].setPolygonMode(null);
			stripAppearances[0].setMaterial(null);
			stripAppearances[0].setTexture(0, null);
			stripAppearances[0] = null;
		}
		if (stripAppearances[1] != null) {
			stripAppearances[1].setCompositingMode(null);
			stripAppearances[1].setPolygonMode(null);
			stripAppearances[1].setMaterial(null);
			stripAppearances[1].setTexture(0, null);
			stripAppearances[1] = null;
		}
		fenceModes[0] = null;
		fenceModes[1] = null;
		if (fenceTextures[0] != null) {
			for (int i = 0; i < fenceTextures[0].length; i++) {
				if (fenceTextures[0][i] != null) {
					fenceTextures[0][i].unload();
					fenceTextures[0][i] = null;
				}
			}
		}
		if (fenceAppearances[0] != null) {
			fenceAppearances[0].setCompositingMode(null);
			fenceAppearances[0].setPolygonMode(null);
			fenceAppearances[0].setMaterial(null);
			fenceAppearances[0].setTexture(0, null);
			fenceAppearances[0] = null;
		}
		if (fenceTextures[1] != null) {
			for (int i = 0; i < fenceTextures[1].length; i++) {
				if (fenceTextures[1][i] != null) {
					fenceTextures[1][i].unload();
					fenceTextures[1][i] = null;
				}
			}
		}
		if (fenceAppearances[1] != null) {
			fenceAppearances[1].setCompositingMode(null);
			fenceAppearances[1].setPolygonMode(null);
			fenceAppearances[1].setMaterial(null);
			fenceAppearances[1].setTexture(0, null);
			fenceAppearances[1] = null;
		}
		stripIndexCache = null;
		stripSegments = null;
		rearSegments = null;
		frontSegments = null;
		if (trackTexture != null) {
			trackTexture.unload();
			trackTexture = null;
		}
		segmentHeadings = null;
		segmentVertices = null;
		segmentDistances = null;
		pieceFlags = null;
		pieceLaneCodes = null;
		pieceEdgeTypes = null;
		laneTextureOffsets[0] = null;
		laneTextureOffsets[1] = null;
		laneTextureIds[0] = null;
		laneTextureIds[1] = null;
		pieceKinds = null;
		pieceRatioB = null;
		pieceRatioA = null;
		pieceStarts = null;
		pieceSkyColors = null;
		leftLaneColors = null;
		rightLaneColors = null;
		leftLaneMarks = null;
		rightLaneMarks = null;
		pieceFlagsB = null;
		pieceHeights = null;
		if (!PLATFORM.usesLowMemory) {
			if (skyNearSprite != null) {
				skyNearSprite.unload();
				skyNearSprite = null;
			}
			if (skyFarSprite != null) {
				skyFarSprite.unload();
				skyFarSprite = null;
			}
		} else {
			skyNearBackground.setAppearance(null);
			skyNearBackground = null;
			skyFarBackground.setAppearance(null);
			skyFarBackground = null;
			skyGroundBackground.setAppearance(null);
			skyGroundBackground = null;
			skyTransform = null;
		}
	}

}
