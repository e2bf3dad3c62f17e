/*
 * Simulates and draws one race vehicle; carType 1 to 4 chooses between the player's car and a
 * computer-driven chaser, traffic car or rammer. Setup reads tuning words in loadFromData and
 * builds a sine-eased acceleration curve in initPhysics, then loads meshes and effects. On each
 * update, input or the AI methods set controlMask bits. updateDriving turns those bits into speed,
 * heading and moveAngle, and updatePhysics moves the car over cRoad's triangles, keeps it on the
 * road and handles jumps, laps and collisions. Angles use 4096 units per turn, and cMath sine
 * values are scaled by 4096, which is why results are shifted right by 12.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class cCar implements Effectable, ActionCodes {
    /**
     * Model numbers for the carVariant rows of carDescriptors. Rows 2, 6 and 11 are the ones whose
     * bike column is set, matching the BIKE_MODEL values below.
     */
    static final int CAR_MODEL_12 = 12;
    static final int CAR_MODEL_13 = 13;
    static final int CAR_MODEL_14 = 14;
    /**
     * Column indexes of carDescriptors. initPhysics sets isBike when column 3 is nonzero.
     */
    static final int DESC_IS_BIKE = 3;
    /**
     * carType values. The methods compare carType with these numbers written as literals, so
     * editing a constant here does not change them.
     */
    static final int TYPE_PLAYER = 1;
    static final int TYPE_CHASER = 2;
    static final int TYPE_TRAFFIC = 3;
    static final int TYPE_RAMMER = 4;
    /**
     * Bits of controlMask. Code passes them as plain numbers: clearControl(196) in updateRammer2
     * clears 128, 64 and 4 together, and -1 sets or clears every bit.
     */
    static final int CTRL_LEFT = 1;
    static final int CTRL_RIGHT = 2;
    static final int CTRL_ACCEL = 4;
    static final int CTRL_BRAKE = 8;
    static final int CTRL_DRIFT = 16;
    static final int CTRL_NITRO = 32;
    static final int CTRL_REVERSE = 64;
    static final int CTRL_STOP_REVERSE = 128;
    static final int CTRL_ALL = -1;
    static final int CORNER_COUNT = 4;
    static final int CORNER_FRONT_LEFT = 0;
    static final int CORNER_FRONT_RIGHT = 1;
    static final int CORNER_REAR_RIGHT = 2;
    static final int CORNER_REAR_LEFT = 3;
    /**
     * Step by which computeClearance pushes the corners on each try, so every clearance it returns
     * is a multiple of 10.
     */
    static final int COLLISION_STEP = 10;
    /**
     * Length of speedProfile. findSegmentIndex searches indexes 0 to 1023, and the accelerate
     * branch of updateDriving stops reading the profile at index 1024.
     */
    static final int SPEED_PROFILE_SIZE = 1024;
    /**
     * getSpeedGauge returns 2000 to 7000 for forward motion, the same span as RPM_MIN and RPM_MAX.
     */
    static final int RPM_MIN = 2000;
    static final int RPM_MAX = 7000;
    static final int RPM_SHIFT_LOW = 4500;
    static final int RPM_SHIFT_HIGH = 6500;
    static final int RPM_REDLINE = 8000;
    static final int CAR_MODEL_15 = 15;
    static final int CAR_MODEL_0 = 0;
    static final int CAR_MODEL_1 = 1;
    static final int CAR_MODEL_3 = 3;
    static final int CAR_MODEL_4 = 4;
    static final int CAR_MODEL_5 = 5;
    static final int CAR_MODEL_7 = 7;
    static final int CAR_MODEL_8 = 8;
    static final int CAR_MODEL_9 = 9;
    static final int CAR_MODEL_10 = 10;
    static final int BIKE_MODEL_2 = 2;
    static final int BIKE_MODEL_6 = 6;
    static final int BIKE_MODEL_11 = 11;
    static final int DUMMY_BRAKE_LIGHTS = 0;
    static final int DUMMY_BOOST = 1;
    static final int DUMMY_SIREN = 2;
    static final int DUMMY_WHEELS = 3;
    static final int DUMMY_EXHAUST = 4;
    static final int DUMMY_BOUNDS = 5;
    static final int DESC_BODY_MESH = 0;
    static final int DESC_WHEEL_MESH = 1;
    static final int DESC_MODEL_INDEX = 2;
    static final int NITRO_REWARD_SMALL = 70000;
    static final int TUNE_STEP_1 = 38;
    static final int TUNE_STEP_2 = 49;
    static final int TUNE_STEP_3 = 69;
    static final int TUNE_STEP_4 = 84;
    static final int TUNE_MAX = 100;
    static final int DRIFT_BLEND_MAX = 20;
    static final int DRIFT_TILT = 45;
    static final int DRIFT_RECOVER_BLEND = 15;
    static final int DRIFT_CORRECTION_MIN = 10;
    static final int BRAKE_LIGHT_TIME = 20;
    static final int PITCH_EPSILON = 3;
    /**
     * The drift hold aims the body this far from roadAngle, times curveDirection.
     * DRIFT_COUNTER_ANGLE is how much of it steering input can take back.
     */
    static final int DRIFT_ANGLE = 440;
    static final int DRIFT_PHASE_ENTER = 1;
    static final int DRIFT_PHASE_HOLD = 2;
    static final int DRIFT_PHASE_EXIT = 3;
    /**
     * Drift grip runs from 0 to 2048 and starts at 1024. updateDriving uses grip minus 1024 as the
     * sideways push, so only the distance from neutral matters.
     */
    static final int DRIFT_GRIP_INIT = 1024;
    static final int DRIFT_GRIP_NEUTRAL = 1024;
    static final int DRIFT_GRIP_MIN = 0;
    static final int DRIFT_GRIP_MAX = 2048;
    static final int QUARTER_TURN = 1024;
    static final int MINUS_QUARTER_TURN = -1024;
    static final int DRIFT_OFFSET_MIN = -512;
    static final int DRIFT_OFFSET_MAX = 512;
    static final int DRIFT_COUNTER_ANGLE = 275;
    /**
     * During a drift hold, driftRoadRatio is kept this far inside both road edges.
     */
    static final int ROAD_EDGE_MARGIN = 100;
    static final int RPM_LIMIT = 7000;
    static final int AIR_MESSAGE_TIME = 25;
    static final int CRASH_KILL_BAND = 3;
    static final int SHIFT_MESSAGE_BAND = 3;
    static final int BRAKE_GLOW_MIN_BAND = 2;
    static final int DIR_FORWARD = 1;
    static final int DIR_BACKWARD = -1;
    /**
     * updateRammer2 treats leaving the road as a crash when the travel direction is 880 or more
     * units off the road axis, a little over a fifth of a turn.
     */
    static final int WALL_CRASH_ANGLE = 880;
    static final int SIDE_FRONT = 1;
    static final int SIDE_LEFT = 2;
    static final int SIDE_RIGHT = 4;
    static final int SIDE_BACK = 8;
    /**
     * Each wheel trail is a ring of 20 points, with four rings, one per body mesh wheel point.
     */
    static final int TRAIL_LENGTH = 20;
    static final int TRAIL_COUNT = 4;
    static final int DRIFT_STATE_NONE = 0;
    static final int DRIFT_STATE_ENTER = 1;
    static final int DRIFT_STATE_HOLD = 2;
    static final int DRIFT_STATE_EXIT = 3;
    static final int CHASE_STATE_IDLE = 0;
    static final int CHASE_STATE_CATCH_UP = 1;
    static final int CHASE_STATE_BLOCK = 2;
    static final int CHASE_STATE_HOLD_BACK = 3;
    /**
     * updateDriving only raises nitroLevel while nitroLevel + 1 < 2, which keeps it inside the
     * two-entry nitro tables read by loadFromData.
     */
    static final int NITRO_LEVELS = 2;
    /**
     * nitroAmount stays between 0 and 1,000,000. resetOnSegment starts it at 250,000, or at the
     * maximum for the player in game mode 3.
     */
    static final int NITRO_MAX = 1000000;
    static final int NITRO_START = 250000;
    static final int NITRO_REWARD_LARGE = 200000;
    /**
     * Speed above which skid trails and smoke start, in the internal units that loadFromData
     * converts speeds into.
     */
    static final int SMOKE_MIN_SPEED = 3219;
    static final int LOW_SPEED_LIMIT = 536;
    /**
     * Shared by every car and filled only by loadFromData for car types other than 3 and 4.
     * updateEffects maps cGame.cameraHeight between minScreenY and screenYRange onto a nitro
     * particle shade.
     */
    static int minScreenY;
    static int maxScreenY;
    static int minScreenX;
    static int maxScreenX;
    static int screenYRange;
    static int screenXRange;
    static int screenZRange;
    static final int MESH_TYPE_NONE = 0;
    static final int MESH_TYPE_SOLID = 1;
    static final int MESH_TYPE_SMASH_2 = 2;
    static final int MESH_TYPE_SMASH_3 = 3;
    static final int MESH_TYPE_SMASH_4 = 4;
    static final int MESH_TYPE_SMASH_5 = 5;
    static final int MESH_TYPE_SMASH_6 = 6;
    /**
     * Last point tested by CheckMeshCollision.
     */
    static int debugX;
    static int debugY;
    public static final int TRAIL_MAX_DISTANCE = 1000;
    /**
     * Angle windows for skid trails, compared with the absolute difference between heading and
     * moveAngle. Rear trails use 193 to 261 exclusive, or below 261 with no steering; front trails
     * use above 341.
     */
    static final int SMOKE_MIN_ANGLE = 193;
    static final int SMOKE_MAX_ANGLE = 261;
    static final int SKID_MIN_ANGLE = 341;
    static final int SMOKE_MIN_ANGLE_ALT = 193;
    static final int ROAD_SEARCH_MAX_ALT = 261;
    static final int SKID_MIN_ANGLE_ALT = 341;
    /**
     * updateFlash swings flashValue between 0 and 500, and render maps it onto a scale of 0 to 20.
     */
    public static final int FLASH_PERIOD = 500;
    public static final float FLASH_SCALE = 20.0F;
    /**
     * Trailer texture frame for bike variant 2 (table A) and variant 6 (table B), indexed by the
     * body texture frame divided by 2. Body frames 0 to 5 reach the three entries; for example,
     * frame 3 gives index 1.
     */
    static final int[] PAIR_TABLE_A = {2, 1, 4};
    static final int[] PAIR_TABLE_B = {3, 1, 4};
    static final int[] PAIR_TABLE_C = {5};
    /**
     * One row per carVariant: body mesh id, wheel mesh id, model index and bike flag. A wheel id
     * of -1 means no separate wheel mesh, since loadMeshes tests for > 0; rows 12 to 15 have none.
     */
    static final int[][] carDescriptors = {{164, 178, 7, 0}, {166, 179, 8, 0}, {172, 174, 2, 1}, {170, 181, 9, 0}, {184, 186, 0, 0},
            {158, 175, 1, 0}, {190, 191, 3, 1}, {160, 176, 5, 0}, {153, 154, 11, 0}, {168, 180, 10, 0},
            {162, 177, 6, 0}, {188, 189, 4, 1}, {155, -1, 12, 0}, {150, -1, 13, 0}, {151, -1, 13, 0}, {152, -1, 13, 0}};
    /**
     * Tuning angles from loadFromData, each the file's float times 11.
     */
    int maxBrakeAngle;
    int maxSteerAngle;
    /**
     * Per-gear tables of segmentCount entries. Lengths set each gear's share of speedProfile,
     * speeds are the gear start speeds, and limits give the steer rate when not sliding.
     */
    int[] segmentLengths;
    int[] segmentSpeeds;
    int[] segmentLimits;
    /**
     * Two rows per gear: row 0 is the steerAccum level that starts a slide, and row 1 the level
     * that raises slideLevel to 1.
     */
    int[][] speedThresholds;
    int[] steerTable;
    /**
     * Steer-rate targets while sliding, indexed by slideLevel and then by gear.
     */
    int[][] speedThresholdsAlt;
    /**
     * gripTable scales yawRate from steerRate, with 256 meaning equal. maxYawTable caps how far
     * heading may turn away from moveAngle during a slide.
     */
    int[] gripTable;
    int[] maxYawTable;
    int startSpeed;
    int turnTimeLimit;
    int turnTimeLimitAlt;
    int reverseAccel;
    int forwardAccel;
    int[] nitroCurve;
    int[] nitroStartTimes;
    int[] nitroDurations;
    int[] nitroLevels;
    int roadLength;
    /**
     * Forward speed in internal units, negative while reversing. The distance covered per update
     * is (speed + nitroBoost) * frameTime >> 13.
     */
    int speed;
    int bodyWidth;
    int bodyLength;
    int halfWidth;
    int halfLength;
    /**
     * Set by initPhysics from the half sizes: cornerAngle is the diagonal's angle off the length
     * axis, and cornerRadius is the half-diagonal.
     */
    int cornerAngle;
    int cornerRadius;
    int maxSpeedTable;
    int minSpeedTable;
    int mass;
    int drag;
    int grip;
    int segmentCount;
    int maxSpeed;
    int accelForce;
    int maxReverseSpeed;
    int brakeForce;
    int steerLimit;
    int prevCurveZone;
    int lapCheckSegment;
    int absoluteSegment;
    /**
     * Scripted drift state, run by updateRoadFollow and updateDriving. driftDistance is the
     * distance travelled since the current phase began and is added to in updatePhysics.
     */
    boolean autoDrifting;
    int driftRoadRatio;
    int driftCorrection;
    int driftDistance;
    int driftStartAngle;
    int driftPhase;
    int curveDirection;
    int curveEntryCount;
    int curveGripLoss;
    int driftGripBase;
    int driftGrip;
    /**
     * heading is where the body points and moveAngle is where it travels; they differ while
     * sliding or drifting. roadAngle follows moveAngle halfway each update.
     */
    int displayYaw;
    int pitch;
    int roll;
    int heading;
    int moveAngle;
    int roadAngle;
    int smoothedHeading;
    /**
     * Push left over from the last hit. updatePhysics moves the car impactSpeed * frameTime >> 13
     * along impactAngle, then keeps 15/32 of impactSpeed.
     */
    int impactAngle;
    int impactSpeed;
    int collisionSide;
    int collisionCooldown;
    int spareCounter;
    int prevSpeed;
    int displaySpeed;
    int totalRoadLength;
    /**
     * Built by initPhysics: speedProfile maps 1024 acceleration steps to speeds, and segmentEnds
     * holds the end index of each gear within it.
     */
    int[] speedProfile;
    int[] segmentEnds;
    int maxSpeedDelta;
    boolean reversing;
    boolean wrongWay;
    boolean airborne;
    int landingTimer;
    int verticalSpeed;
    int groundHeight;
    /**
     * Position before the current update's move. ComputeCollisionSide measures from the other
     * car's previous position.
     */
    int prevPosX;
    int prevPosY;
    int prevPosZ;
    int posX;
    int posY;
    int posZ;
    int frameDistance;
    int totalDistance;
    int roadRatio;
    /**
     * Road segment under the car. There are two road triangles per segment, so segment = triangle
     * >> 1.
     */
    int segment;
    int curveZone;
    boolean active;
    boolean isStopped;
    boolean destroyed;
    int destroyTimer;
    /**
     * Gear band from findSpeedBand, -1 when stopped or reversing.
     */
    int speedBand;
    int prevSpeedBand;
    boolean bandRaised;
    boolean bandLowered;
    /**
     * When health reaches 0 or less, updatePhysics runs onDestroyed once and then the wreck
     * tumble.
     */
    int health;
    int pursuitLevel;
    /**
     * lap can drop to -1 when driving backwards over the line. absoluteSegment combines lap with
     * segment.
     */
    int lap;
    int wheelRotation;
    cMesh bodyMesh;
    cMesh wheelMesh;
    cMesh trailerMesh;
    cMesh bikeMesh;
    cMesh spoilerMesh;
    cFxObj brakeFx;
    cFxObj boostFx;
    cFxObj flashFx;
    cParticleSystem crashParticles;
    cParticleSystem nitroParticles;
    /**
     * Number of updates left of forced steering after a hit.
     */
    int impactSteerTimer;
    /**
     * Car last collided with. hitMesh is the road object last hit, and setting one clears the
     * other.
     */
    cCar otherCar;
    cMesh hitMesh;
    /**
     * Per-update turn amounts. steerRate turns moveAngle and yawRate turns heading, both signed by
     * steerDirection. steerAccum sums steerRate while a steer control is held and is compared with
     * speedThresholds.
     */
    int steerTarget;
    int steerRate;
    int yawRate;
    int steerDirection;
    int steerAccum;
    int prevSteerAccum;
    boolean offTrack;
    boolean colliding;
    boolean sliding;
    int slideLevel;
    /**
     * Nose lift and dip added to the road slope to form pitch.
     */
    int accelPitch;
    int prevAccelPitch;
    int brakePitch;
    int prevBrakePitch;
    int leanAngle;
    int prevSlopeAngle;
    int slopeAngle;
    int roadHeading;
    /**
     * Acceleration clock. speed is read from speedProfile at profileStart + profileOffset, where
     * profileStart is the index of the speed at the last setSpeed and profileOffset grows with
     * accelTime.
     */
    long accelTime;
    int profileStart;
    int profileOffset;
    boolean nearLeftEdge;
    boolean nearRightEdge;
    int nitroLevel;
    int nitroTime;
    int nitroStartAmount;
    boolean nitroActive;
    int nitroAmount;
    int nitroShownBar;
    int prevNitroBoost;
    int nitroBoost;
    int nitroShown;
    int nitroFillStep;
    int nitroBar;
    int nitroFlashTimer;
    /**
     * Scratch state for findSegmentIndex's binary search.
     */
    int searchLow;
    int searchHigh;
    int searchMid;
    int searchResult;
    boolean airMessageShown;
    int renderX;
    int renderY;
    int renderZ;
    /**
     * The chaser uses states 0 to 3; the rammer counts this down from 50 while charging.
     */
    int aiState;
    int aiTimer;
    int aiSteerThreshold;
    long aiLastRandomTime;
    int laneIndex;
    boolean isBike = false;
    /**
     * controlMask holds this update's control bits. prevControls is a copy taken at the end of
     * updateDriving, so isControlPressed and isControlReleased detect edges against the previous
     * update.
     */
    int prevControls = 0;
    int controlMask = 0;
    /**
     * Corner rectangle in world x and y, kept current by updateCorners. cornerHeight holds the
     * road height under each corner, or -999999 when off the road.
     */
    int[] cornerX = new int[4];
    int[] cornerY = new int[4];
    int[] cornerHeight = new int[4];
    cParticleSystem[] tireSmokes = new cParticleSystem[2];
    cParticleSystem[] exhaustSmokes = new cParticleSystem[2];
    cParticleSystem[] dustSmokes = new cParticleSystem[2];
    public int flashTimer = 0;
    public int exhaustSmokeTimer = 0;
    public int frontSkidTimer = 0;
    public int rearSkidTimer = 0;
    public int brakeLightTimer = 0;
    public int boostFxTimer = 0;
    public int spareTimer = 0;
    public boolean readyFlag = true;
    public boolean exhaustSmokeRestart = true;
    public boolean frontSkidRestart = true;
    public boolean rearSkidRestart = true;
    public boolean wasDrifting = false;
    public boolean prevAutoDrift = false;
    public boolean prevBraking = false;
    public short[][] trailX;
    public short[][] trailY;
    public short[][] trailZ;
    public int[] trailHead;
    public int[] trailTailArr;
    /**
     * Car position when each trail last grew. renderTrail skips a trail once the car is more than
     * 1000 units away from that position.
     */
    public int[] prevTrailX;
    public int[] prevTrailY;
    public int[] prevTrailZ;
    public int flashValue = 0;
    public int flashStep = 1;
    int carType;
    int carVariant;

    /**
     * Trail rings start with head 1 and tail 0, so each ring begins with one point. prevTrailZ of
     * 10000 keeps renderTrail from drawing a ring until a skid first records the car's position,
     * unless the car is within 1000 of that height.
     */
    cCar(int type, int variant) {
        trailX = new short[4][20];
        trailY = new short[4][20];
        trailZ = new short[4][20];
        trailHead = new int[]{1, 1, 1, 1};
        trailTailArr = new int[]{0, 0, 0, 0};
        prevTrailX = new int[]{0, 0, 0, 0};
        prevTrailY = new int[]{0, 0, 0, 0};
        prevTrailZ = new int[]{10000, 10000, 10000, 10000};
        carType = type;
        carVariant = variant;
    }

    /**
     * Runs a cheap circle test first: the centres must be within the sum of both bodyLength
     * values. Then each corner of car1 is tested against car2's rectangle; if none is inside, each
     * corner of car2 is tested against car1's, which catches a hit where only car2 reaches into
     * car1. Corners must be current, as updateCorners keeps them.
     */
    public static boolean CheckCarCollision(cCar car1, cCar car2) {
        boolean collided = false;
        if ((car1.posX - car2.posX) * (car1.posX - car2.posX) +
                (car1.posY - car2.posY) * (car1.posY - car2.posY)
                <= (car1.bodyLength + car2.bodyLength) * (car1.bodyLength + car2.bodyLength)) {
            int k = 0;
            // car2's four corners are copied once, so the loop reads them from locals.
            int oppX1 = car2.cornerX[k];
            int oppY1 = car2.cornerY[k];
            k = 1;
            int oppX2 = car2.cornerX[k];
            int oppY2 = car2.cornerY[k];
            k = 2;
            int oppX3 = car2.cornerX[k];
            int oppY3 = car2.cornerY[k];
            k = 3;
            int oppX4 = car2.cornerX[k];
            int oppY4 = car2.cornerY[k];
            int j = 0;
            do {
                if (j >= 4) {
                    break;
                }
                int cornerXValue = car1.cornerX[j];
                int cornerYValue = car1.cornerY[j];
                if (cMath.pointInRectangle(cornerXValue, cornerYValue, oppX1, oppY1, oppX2, oppY2, oppX3, oppY3, oppX4, oppY4)) {
                    collided = true;
                    break;
                }
                j++;
            } while (true);
            // Second pass with the roles swapped.
            if (!collided) {
                k = 0;
                oppX1 = car1.cornerX[k];
                oppY1 = car1.cornerY[k];
                k = 1;
                oppX2 = car1.cornerX[k];
                oppY2 = car1.cornerY[k];
                k = 2;
                oppX3 = car1.cornerX[k];
                oppY3 = car1.cornerY[k];
                k = 3;
                oppX4 = car1.cornerX[k];
                oppY4 = car1.cornerY[k];
                j = 0;
                do {
                    if (j >= 4) {
                        break;
                    }
                    int cornerXValue = car2.cornerX[j];
                    int cornerYValue = car2.cornerY[j];
                    if (cMath.pointInRectangle(cornerXValue, cornerYValue, oppX1, oppY1, oppX2, oppY2, oppX3, oppY3, oppX4, oppY4)) {
                        collided = true;
                        break;
                    }
                    j++;
                } while (true);
            }
        }
        return collided;
    }

    /**
     * The same two-stage test against a road object, with a broad radius of bodyLength plus twice
     * the mesh's frame count. A mesh whose sub-mesh group 5 has exactly four points is tested as a
     * quad. Any other mesh counts only as its origin point inside the car.
     */
    public static boolean CheckMeshCollision(cCar car, cMesh mesh) {
        boolean collided = false;
        if ((car.posX - mesh.posX) * (car.posX - mesh.posX) +
                (car.posY - mesh.posY) * (car.posY - mesh.posY)
                <= (car.bodyLength + mesh.getFrameCount() * 2) * (car.bodyLength + mesh.getFrameCount() * 2)) {
            boolean hasBounds =
                    (cMesh.vertexX[mesh.meshIndex] != null && cMesh.vertexX[mesh.meshIndex][5] != null) &&
                            cMesh.vertexX[mesh.meshIndex][5].length == 4;
            if (hasBounds) {
                // Each applySubMeshTransform call leaves the transformed point in cMesh.lastX and
                // lastY, so each point is read straight after its call.
                Transform t = cMath.scratchTransformB;
                int k = 0;
                mesh.applySubMeshTransform(t, 5, k, true, false);
                short bx0 = cMesh.lastX;
                short by0 = cMesh.lastY;
                short bx1 = 0;
                short by1 = 0;
                short bx2 = 0;
                short by2 = 0;
                short bx3 = 0;
                short by3 = 0;
                debugX = bx0;
                debugY = by0;
                collided = cMath.pointInRectangle(bx0, by0,
                        car.cornerX[0], car.cornerY[0], car.cornerX[1], car.cornerY[1],
                        car.cornerX[2], car.cornerY[2], car.cornerX[3], car.cornerY[3]);

                // Later points are transformed only while no hit has been found. If all four miss,
                // all four have been filled, which the reverse test below needs.
                if (!collided) {
                    k = 1;
                    mesh.applySubMeshTransform(t, 5, k, true, false);
                    bx1 = cMesh.lastX;
                    by1 = cMesh.lastY;
                    debugX = bx1;
                    debugY = by1;
                    collided = cMath.pointInRectangle(bx1, by1,
                            car.cornerX[0], car.cornerY[0], car.cornerX[1], car.cornerY[1],
                            car.cornerX[2], car.cornerY[2], car.cornerX[3], car.cornerY[3]);
                }
                if (!collided) {
                    k = 2;
                    mesh.applySubMeshTransform(t, 5, k, true, false);
                    bx2 = cMesh.lastX;
                    by2 = cMesh.lastY;
                    debugX = bx2;
                    debugY = by2;
                    collided = cMath.pointInRectangle(bx2, by2,
                            car.cornerX[0], car.cornerY[0], car.cornerX[1], car.cornerY[1],
                            car.cornerX[2], car.cornerY[2], car.cornerX[3], car.cornerY[3]);
                }
                if (!collided) {
                    k = 3;
                    mesh.applySubMeshTransform(t, 5, k, true, false);
                    bx3 = cMesh.lastX;
                    by3 = cMesh.lastY;
                    debugX = bx3;
                    debugY = by3;
                    collided = cMath.pointInRectangle(bx3, by3,
                            car.cornerX[0], car.cornerY[0], car.cornerX[1], car.cornerY[1],
                            car.cornerX[2], car.cornerY[2], car.cornerX[3], car.cornerY[3]);
                }
                // Reverse test, which finds a car corner inside the object's quad.
                if (!collided) {
                    k = 0;
                    do {
                        if (k >= 4) {
                            break;
                        }
                        debugX = car.cornerX[k];
                        debugY = car.cornerY[k];
                        if (cMath.pointInRectangle(debugX, debugY, bx0, by0, bx1, by1,
                                bx2, by2, bx3, by3)) {
                            collided = true;
                            break;
                        }
                        k++;
                    } while (true);
                }
            } else {
                // No bounds quad, so only the object's position is tested inside the car's
                // rectangle.
                collided = cMath.pointInRectangle(mesh.posX, mesh.posY,
                        car.cornerX[0], car.cornerY[0], car.cornerX[1], car.cornerY[1],
                        car.cornerX[2], car.cornerY[2], car.cornerX[3], car.cornerY[3]);
            }
        }
        return collided;
    }

    // Returns 1 for a hit at the front, 8 at the rear and 2 or 4 for the sides.
    static int ComputeCollisionSide(cCar car, int targetX, int targetY) {
        // Computes the bearing from the car's previous position to the target, relative to heading
        // and wrapped into 0 to 4095. With cornerAngle 300, a bearing of 100 is front, 1000 is
        // side 2, 2048 is rear and 3000 is side 4. A value exactly on a sector edge, such as 300,
        // passes no strict test and yields 4.
        int impactAngle = cMath.normAngle(
                cMath.atan2(targetX - car.prevPosX, targetY - car.prevPosY));
        int side = cMath.subAngle(impactAngle, car.heading);
        if (side < 0) side += 4096;
        int side2 = 0;
        if (side < car.cornerAngle || side > 4096 - car.cornerAngle) side2 = 1;
        else if (side > car.cornerAngle && side < 2048 - car.cornerAngle) side2 = 2;
        else if (side > 2048 - car.cornerAngle && side < car.cornerAngle + 2048) side2 = 8;
        else side2 = 4;
        return side2;
    }

    /**
     * Reads six raw words after skipping nine. In the layout loadFromData reads for types other
     * than 3 and 4, the nine skipped words are bodyWidth, bodyLength and the seven screen values.
     * The six returned words are therefore maxSpeedTable, minSpeedTable, grip, mass, drag and the
     * unconverted maxSpeed.
     */
    static int[] LoadCarDescription(byte[] rawData) {
        int[] carProps = new int[6];
        cGame.Lib_BindData(rawData);
        for (int i = 0; i < 9; i++) cGame.Lib_ReadU32();
        for (int i = 0; i < 6; i++) carProps[i] = cGame.Lib_ReadU32();
        cGame.Lib_UnBindData();
        return carProps;
    }

    /**
     * Adds to the nitro store, capped at 1,000,000, and sets nitroFillStep to a sixteenth of the
     * gap so updateNitro raises the shown amount over about sixteen updates. With 250,000 stored
     * and shown, adding 70,000 gives a step of 4,375.
     */
    public void addScore(int pts) {
        nitroAmount += pts;
        if (nitroAmount > 1000000) nitroAmount = 1000000;
        nitroFillStep = nitroAmount - nitroShown >> 4;
    }

    /**
     * Puts the car on the road centre 400 from the player's segment, with getSegmentDistance's
     * third argument false (placeInLane passes true). It matches the player's speed through
     * setSpeed so the profile resumes at that speed.
     */
    public void placeAtStart(int segIdx) {
        int startPos = cRoad.getSegmentDistance(cGame.player.segment, 400, false);
        posX = cRoad.getCenterX(startPos);
        posY = cRoad.getCenterY(startPos);
        posZ = cRoad.getCenterZ(startPos);
        groundHeight = posZ;
        moveAngle = cRoad.segmentHeadings[startPos];
        heading = moveAngle;
        displayYaw = moveAngle;
        pitch = 0;
        roll = 0;
        colliding = false;
        health = 100;
        destroyed = false;
        active = true;
        isStopped = false;
        airborne = false;
        segment = startPos;
        lapCheckSegment = startPos;
        // A start segment numbered higher than the player's is taken to lie behind the lap line,
        // so the car is counted one lap lower.
        if (segment > cGame.player.segment) lap = cGame.player.lap - 1;
        else lap = cGame.player.lap;
        if (lap < 0) {
        }
        setSpeed(cGame.player.speed);
    }

    /**
     * Parks the car, stopped, in lane laneIdx 4000 from the player's segment. Lanes up to 4 are
     * turned 682 units one way from the road heading, and higher lanes 682 the other way.
     */
    public void placeInLane(int laneIdx) {
        int segPos = cRoad.getSegmentDistance(cGame.player.segment, 4000, true);
        posX = cRoad.getLaneX(laneIdx, segPos);
        posY = cRoad.getLaneY(laneIdx, segPos);
        posZ = cRoad.getLaneZ(laneIdx, segPos);
        groundHeight = posZ;
        if (laneIdx <= 4) moveAngle = cRoad.segmentHeadings[segPos] + 682;
        else moveAngle = cRoad.segmentHeadings[segPos] - 682;
        heading = moveAngle;
        displayYaw = moveAngle;
        pitch = 0;
        roll = 0;
        colliding = false;
        health = 100;
        destroyed = false;
        active = true;
        isStopped = true;
        airborne = false;
        segment = segPos;
        lapCheckSegment = segPos;
        setSpeed(0);
    }

    /**
     * computeClearance uses its third argument as the push direction. With no car or mesh and
     * stayOnRoad true, the result is the smallest multiple of 10 that puts all four corners on
     * road triangles.
     */
    int clearanceForAngle(int angle) {
        return computeClearance(null, null, angle, true);
    }

    /**
     * Releases the textures of the body, wheel and trailer meshes where they exist.
     */
    public void releaseMeshes() {
        if (bodyMesh != null && bodyMesh.texture != null) bodyMesh.texture.release();
        if (wheelMesh == null || wheelMesh.texture == null) ;
        else wheelMesh.texture.release();
        if (trailerMesh == null || trailerMesh.texture == null) ;
        else trailerMesh.texture.release();
    }

    /**
     * Drops the tuning tables. initPhysics, updateDriving, updateNitro and applyUpgrade read them,
     * so none of these may run again until loadFromData refills the tables.
     */
    public void releaseArrays() {
        segmentLengths = null;
        segmentSpeeds = null;
        segmentLimits = null;
        if (speedThresholds != null) {
            for (int i = 0; i < speedThresholds.length; i++) speedThresholds[i] = null;
            speedThresholds = (int[][]) null;
        }
        steerTable = null;
        if (speedThresholdsAlt != null) {
            for (int i = 0; i < speedThresholdsAlt.length; i++) speedThresholdsAlt[i] = null;
            speedThresholdsAlt = (int[][]) null;
        }
        gripTable = null;
        maxYawTable = null;
        nitroCurve = null;
        nitroStartTimes = null;
        nitroDurations = null;
        nitroLevels = null;
    }

    /**
     * Restarts a wheel's trail. All 20 slots take the current corner point and the ring resets to
     * head 1, tail 0, so the next polyline does not join an old skid. Runs only when the body mesh
     * has sub-mesh group 3 points.
     */
    public void recordTrail(int wheelIdx) {
        boolean valid =
                (cMesh.vertexX[bodyMesh.meshIndex] != null && cMesh.vertexX[bodyMesh.meshIndex][3] != null) &&
                        cMesh.vertexX[bodyMesh.meshIndex][3].length != 0;
        if (valid) {
            for (int i = 0; i < 20; i++) {
                trailX[wheelIdx][i] = (short) cornerX[wheelIdx];
                trailY[wheelIdx][i] = (short) cornerY[wheelIdx];
                trailZ[wheelIdx][i] = (short) cornerHeight[wheelIdx];
            }
            trailHead[wheelIdx] = 1;
            trailTailArr[wheelIdx] = 0;
        }
    }

    /**
     * Loads the body mesh and whatever extra meshes the variant and car type need. Each id comes
     * from the mesh cache when cMesh.isLoaded reports it loaded, otherwise from cGame.Lib_GetData.
     * isBike must already be set, so initPhysics has to run first.
     */
    public void loadMeshes() {
        int bodyMeshId = carDescriptors[carVariant][0];
        bodyMesh = new cMesh();
        if (cMesh.isLoaded(bodyMeshId)) bodyMesh.loadMeshData(bodyMeshId, (byte[]) null);
        else {
            byte[] data = cGame.Lib_GetData(bodyMeshId, false);
            bodyMesh.loadMeshData(bodyMeshId, data);
        }
        if (carType == 1) {
            // Player body texture frame is selectedColor, plus one when lightingMode is 1. Flag 2
            // is set for the player only; flag 4 is set unless PLATFORM.usesHaptics.
            int texSet = cGame.selectedColor + (cGame.lightingMode == 1 ? 1 : 0);
            bodyMesh.texture.setFrame(texSet);
            bodyMesh.texture.flags |= 2;
            if (!PLATFORM.usesHaptics) bodyMesh.texture.flags |= 4;
        }
        if (carType == 2) {
            // Chasers take a colour other than the player's. Variants 2, 5, 6 and 10 use slot 2,
            // variant 3 uses slot 6, and variants 0 and 7 use slot 0.
            int slot;
            switch (carVariant) {
                default:
                    slot = -1;
                    break;
                case 2:
                case 5:
                case 6:
                case 10:
                    slot = 2;
                    break;
                case 3:
                    slot = 6;
                    break;
                case 0:
                case 7:
                    slot = 0;
                    break;
            }
            int texIdx = 0;
            if (cGame.colorCount < 4) texIdx = 0;
            else {
                // The frame is two past the player's colour, or four past when the player's colour
                // equals this variant's slot, wrapped into 0 to colorCount - 1. With colorCount 6,
                // selectedColor 5 and no slot, 7 wraps to 1.
                if (slot == -1 || cGame.selectedColor != slot) texIdx = cGame.selectedColor + 2;
                else texIdx = cGame.selectedColor + 4;
                while (texIdx >= cGame.colorCount) texIdx -= cGame.colorCount;
                while (texIdx < 0) texIdx += cGame.colorCount;
            }
            int texSet = texIdx + (cGame.lightingMode == 1 ? 1 : 0);
            bodyMesh.texture.setFrame(texSet);
            if (!PLATFORM.usesHaptics) bodyMesh.texture.flags |= 4;
        }
        // Models with a separate wheel mesh load it here. The player's wheel frame is carData
        // column 2 times 2, plus the lighting offset.
        if (carDescriptors[carVariant][1] > 0) {
            int wheelMeshId = carDescriptors[carVariant][1];
            wheelMesh = new cMesh(bodyMesh);
            if (cMesh.isLoaded(wheelMeshId)) wheelMesh.loadMeshData(wheelMeshId, (byte[]) null);
            else {
                byte[] data = cGame.Lib_GetData(wheelMeshId, false);
                wheelMesh.loadMeshData(wheelMeshId, data);
            }
            wheelMesh.texture.textureObject.setWrap(33071, 33071);
            if (carType == 1)
                wheelMesh.texture.setFrame(cGame.carData[cGame.selectedCar][2] * 2 + (cGame.lightingMode == 1 ? 1 : 0));
        }
        // Bikes load trailerMesh and bikeMesh, and bikeMesh is given trailerMesh's texture, so the
        // frame set below shows on both.
        if (isBike) {
            int trailerMeshId = 182;
            trailerMesh = new cMesh(bodyMesh);
            if (cMesh.isLoaded(trailerMeshId)) trailerMesh.loadMeshData(trailerMeshId, (byte[]) null);
            else {
                byte[] meshData = cGame.Lib_GetData(trailerMeshId, false);
                trailerMesh.loadMeshData(trailerMeshId, meshData);
            }
            int bikeMeshId = 183;
            bikeMesh = new cMesh();
            if (cMesh.isLoaded(bikeMeshId)) bikeMesh.loadMesh(bikeMeshId, null, trailerMesh.texture);
            else {
                byte[] meshData = cGame.Lib_GetData(bikeMeshId, false);
                bikeMesh.loadMesh(bikeMeshId, meshData, trailerMesh.texture);
            }
            switch (carVariant) {
                case 11:
                    if (carType == 1) trailerMesh.texture.setFrame(5);
                    else trailerMesh.texture.setFrame(0);
                    break;
                case 6:
                    // Variants 6 and 2 match the trailer frame to the body colour through
                    // PAIR_TABLE_B and PAIR_TABLE_A.
                    trailerMesh.texture.setFrame(PAIR_TABLE_B[bodyMesh.texture.getFrame() / 2]);
                    break;
                case 2:
                    trailerMesh.texture.setFrame(PAIR_TABLE_A[bodyMesh.texture.getFrame() / 2]);
                    break;
            }
        } else if (carVariant == 7) {
            int trailerMeshId2 = 185;
            trailerMesh = new cMesh(bodyMesh);
            if (cMesh.isLoaded(trailerMeshId2)) trailerMesh.loadMeshData(trailerMeshId2, (byte[]) null);
            else {
                byte[] meshData = cGame.Lib_GetData(trailerMeshId2, false);
                trailerMesh.loadMeshData(trailerMeshId2, meshData);
            }
        } else {
            trailerMesh = null;
        }
        // The player in game mode 3 gets an extra mesh, which render places at each group 2 point.
        if (carType == 1 && cGame.gameMode == 3) {
            spoilerMesh = new cMesh();
            if (cMesh.isLoaded(187)) spoilerMesh.loadMeshData(187, (byte[]) null);
            else {
                byte[] data = cGame.Lib_GetData(187, false);
                spoilerMesh.loadMeshData(187, data);
            }
        }
    }

    /**
     * Appends the world position of body mesh point wheelIdx from group 3 to that wheel's trail.
     * The local (x, y) is turned by heading: world x = posX + (-y*cos - x*sin >> 12) and world y =
     * posY + (-y*sin + x*cos >> 12). The cast to short keeps only the low 16 bits.
     */
    public void addTrailPoint(int wheelIdx) {
        boolean valid =
                (cMesh.vertexX[bodyMesh.meshIndex] != null && cMesh.vertexX[bodyMesh.meshIndex][3] != null) &&
                        cMesh.vertexX[bodyMesh.meshIndex][3].length != 0;
        if (valid) {
            int s = cMath.sin(heading);
            int c = cMath.cos(heading);
            trailX[wheelIdx][trailHead[wheelIdx]] = (short) (posX +
                    ((-cMesh.vertexY[bodyMesh.meshIndex][3][wheelIdx] * c >> 12) -
                            (cMesh.vertexX[bodyMesh.meshIndex][3][wheelIdx] * s >> 12)));
            trailY[wheelIdx][trailHead[wheelIdx]] = (short) (posY +
                    ((-cMesh.vertexY[bodyMesh.meshIndex][3][wheelIdx] * s >> 12) + (cMesh.vertexX[bodyMesh.meshIndex][3][wheelIdx] * c >> 12)));
            trailZ[wheelIdx][trailHead[wheelIdx]] = (short) cornerHeight[wheelIdx];
            // Head advances modulo 20. When it meets the tail, the oldest point is dropped, so a
            // ring holds at most 19 points from tail up to head.
            trailHead[wheelIdx]++;
            if (trailHead[wheelIdx] == 20) trailHead[wheelIdx] = 0;
            if (trailHead[wheelIdx] == trailTailArr[wheelIdx]) {
                trailTailArr[wheelIdx]++;
                if (trailTailArr[wheelIdx] == 20) trailTailArr[wheelIdx] = 0;
            }
        }
    }

    /**
     * Reloads the body's sub-mesh data when the vertex table for this mesh id is empty.
     */
    public void ensureBodyMesh() {
        int meshId = carDescriptors[carVariant][0];
        if (cMesh.vertexX[meshId] == null) bodyMesh.loadSubMeshData(meshId, cGame.Lib_GetData(meshId, false));
    }

    /**
     * Keeps the rear skid trails and the exhaust smoke timer running. angleDiff is the absolute
     * gap between heading and moveAngle, as updateEffects passes it.
     */
    public void updateDriftSmoke(int angleDiff) {
        if (destroyed) {
            rearSkidTimer = 0;
        } else {
            // A drift counts when autoDrifting or sliding with speed above 3219, and angleDiff is
            // between 193 and 261 exclusive, or below 261 with neither steer control held.
            boolean rearDrift =
                    autoDrifting &&
                            (
                                    (angleDiff > 193 && angleDiff < 261)
                                    || (  (!hasControl(2) && !hasControl(1)) && angleDiff < 261 )
                            )
                            && speed > 3219;
            boolean frontDrift = sliding &&  (
                            (angleDiff > 193 && angleDiff < 261) ||
                                    (  (!hasControl(2) && !hasControl(1))
                                            && angleDiff < 261  )
                    ) && speed > 3219;
            boolean driftActive = rearDrift || frontDrift;
            // A new drift, braking above 3219, or a recent landing re-arms the rear trail for 7
            // updates and exhaust smoke for 12. A timer that was at 0 also sets its restart flag,
            // so the trail starts afresh rather than joining the last one.
            if ((driftActive && !wasDrifting) || (hasControl(8) && speed > 3219) || landingTimer > 0) {
                if (rearSkidTimer == 0) {
                    rearSkidRestart = true;
                }
                rearSkidTimer = 7;
                if (exhaustSmokeTimer == 0) exhaustSmokeRestart = true;
                exhaustSmokeTimer = 12;
            }
            wasDrifting = driftActive;
            if (rearSkidTimer > 0) {
                if (rearSkidRestart) {
                    if (!isBike) {
                        recordTrail(2);
                        recordTrail(3);
                    } else recordTrail(1);
                    rearSkidRestart = false;
                }
                // Rear wheels are trail points 2 and 3 on a car and 1 on a bike. Storing the car
                // position in prevTrail keeps renderTrail drawing them.
                int fromWheel = isBike ? 1 : 2;
                int toWheel = isBike ? 1 : 3;
                for (int i = fromWheel; i <= toWheel; i++) {
                    prevTrailX[i] = posX;
                    prevTrailY[i] = posY;
                    prevTrailZ[i] = posZ;
                    addTrailPoint(i);
                }
            }
            rearSkidTimer--;
            if (rearSkidTimer < 0) rearSkidTimer = 0;
        }
    }

    public void createEffects() {
        if (carType == 2 || carType == 1) {
            brakeFx = new cFxObj(8, 0);
            brakeFx.autoSwitch = false;
        }
        if (carType == 3 && cGame.lightingMode == 1) {
            boostFx = new cFxObj(10, 1);
            boostFx.currentFx.setRenderColor(0xCC000000);
        }
        if (carType == 4) {
            flashFx = new cFxObj(11, 8);
            flashFx.currentFx.setRenderColor(0xCC000000);
        } else if (carType == 1 && cGame.gameMode == 3) {
            flashFx = new cFxObj(12, 0);
            flashFx.currentFx.setRenderColor(0xCC000000);
        }
        if (carType == 1) {
            crashParticles = new cParticleSystem(1);
            crashParticles.setParticleCount(6);
            nitroParticles = new cParticleSystem(3);
            nitroParticles.setParticleCount(10);
            for (int i = 0; i < 2; i++) {
                tireSmokes[i] = new cParticleSystem(0);
                tireSmokes[i].setParticleCount(1);
                if (PLATFORM.usesAudioFocus) exhaustSmokes[i] = new cParticleSystem(2);
                dustSmokes[i] = new cParticleSystem(4);
                dustSmokes[i].setParticleCount(6);
            }
        }
    }

    /**
     * Front skid trails on points 0 and 1 (0 only on a bike). They start when drifting or sliding
     * with a steer control held, angleDiff above 341 and speed above 3219. Braking above 3219 with
     * no slide or drift starts them too, as does a recent landing.
     */
    public void updateTireSmoke(int angleDiff) {
        if (destroyed) {
            frontSkidTimer = 0;
        } else {
            boolean rearSlip =
                    autoDrifting &&
                            (hasControl(2) || hasControl(1)) &&
                            angleDiff > 341 && speed > 3219;
            boolean frontSlip =
                    sliding &&
                            (hasControl(2) || hasControl(1)) &&
                            angleDiff > 341 && speed > 3219;
            boolean frontDrift = rearSlip || frontSlip;
            if ((frontDrift ) || (hasControl(8) && speed > 3219 && !autoDrifting && !sliding) || landingTimer > 0) {
                if (frontSkidTimer == 0) frontSkidRestart = true;
                frontSkidTimer = 7;
            }
            if (frontSkidTimer > 0) {
                if (frontSkidRestart) {
                    int startWheel = isBike ? 0 : 0;
                    int endWheel = isBike ? 0 : 1;
                    for (int w = startWheel; w <= endWheel; w++) recordTrail(w);
                    frontSkidRestart = false;
                }
                int wFrom = isBike ? 0 : 0;
                int wTo = isBike ? 0 : 1;
                for (int w = wFrom; w <= wTo; w++) {
                    prevTrailX[w] = posX;
                    prevTrailY[w] = posY;
                    prevTrailZ[w] = posZ;
                    addTrailPoint(w);
                }
            }
            frontSkidTimer--;
            if (frontSkidTimer < 0) frontSkidTimer = 0;
        }
    }

    /**
     * Derives the footprint and the acceleration curve. With halfLength 100 and halfWidth 50,
     * cornerAngle is about 302 units and cornerRadius is 111. Traffic cars skip the curve.
     */
    public void initPhysics() {
        isBike = carDescriptors[carVariant][3] != 0;
        halfWidth = bodyWidth >> 1;
        halfLength = bodyLength >> 1;
        cornerAngle = cMath.atan2(halfLength, halfWidth);
        cornerRadius = cMath.sqrt(halfLength * halfLength + halfWidth * halfWidth);
        if (carType != 3) {
            // Sine-eased speed curve over 1024 steps, one stretch per gear segment
            speedProfile = new int[1024];
            // Each gear gets profile positions in proportion to its share of the segmentLengths
            // total. Both ends are computed as running length * 1024 / total, so neighbouring
            // gears meet without gaps and the last gear ends at 1024.
            segmentEnds = new int[segmentCount];
            totalRoadLength = 0;
            for (int i = 0; i < segmentCount; i++) totalRoadLength += segmentLengths[i];
            int cumLen = 0;
            for (int seg = 0; seg < segmentCount; seg++) {
                if (seg == 0) cumLen = 0;
                else cumLen += segmentLengths[seg - 1];
                int endLen = cumLen + segmentLengths[seg];
                int startSpeedVal = segmentSpeeds[seg];
                int endSpeedVal;
                if (seg >= segmentCount - 1) endSpeedVal = maxSpeed;
                else endSpeedVal = segmentSpeeds[seg + 1];
                int startLen = cumLen * 1024 / totalRoadLength;
                endLen = endLen * 1024 / totalRoadLength;
                int midPos = (startLen + endLen) / 2;
                segmentEnds[seg] = endLen;
                for (int pos = startLen; pos < endLen; pos++) {
                    // pos maps to -1024..1024, a quarter turn either side of zero, so sin runs
                    // from -4096 to 4096 and blend eases from 0 to the full speed step. A gear
                    // spanning 0 to 256 from speed 0 to 8000 gives 4000 at position 128. A gear
                    // that rounds to zero width never enters this loop, so the division never sees
                    // zero.
                    int normalizedPos = (pos - startLen) * 2048 / (endLen - startLen) - 1024;
                    int blend =
                            (cMath.sin(normalizedPos) + 4096) *
                                    (endSpeedVal - startSpeedVal) / 8192;
                    speedProfile[pos] = blend + startSpeedVal;
                    // maxSpeedDelta keeps the largest step between neighbouring entries;
                    // updatePhysics divides by it to scale nose lift and dip.
                    if (pos > 0 && speedProfile[pos] - speedProfile[pos - 1] > maxSpeedDelta)
                        maxSpeedDelta = speedProfile[pos] - speedProfile[pos - 1];
                }
            }
        }
    }

    /**
     * Gear band for the current speed, read from segmentSpeeds. Up to segmentSpeeds[1] is band 0,
     * from the top gear's start upward is segmentCount - 1, and otherwise it is the first i with
     * speeds[i] <= speed <= speeds[i + 1]. With speeds 0, 5000, 9000, 14000: 3000 gives 0, 7000
     * gives 1 and 15000 gives 3. Returns -1 when stopped, reversing or at 0.
     */
    public int findSpeedBand() {
        int band = -1;
        if (!reversing && !isStopped && speed != 0) {
            if (speed <= segmentSpeeds[1]) band = 0;
            else if (speed < segmentSpeeds[segmentCount - 1]) {
                for (int i = 1; i < segmentCount - 1; i++) {
                    if (segmentSpeeds[i] <= speed && segmentSpeeds[i + 1] >= speed) {
                        band = i;
                        break;
                    }
                }
            } else band = segmentCount - 1;
        }
        return band;
    }

    /**
     * Engine gauge value, 0 when stopped or with no band. Going forward, the speed's profile index
     * is placed within the current band's slice and mapped to 2000..7000, so each gear sweeps the
     * whole span. The other branch maps -speed over maxReverseSpeed onto the same span, so half of
     * maxReverseSpeed backwards gives 4500.
     */
    public int getSpeedGauge() {
        int result = 0;
        if (!isStopped &&
                speedBand != -1) {
            if (!reversing &&
                    speed >= 0) {
                int segStart = speedBand <= 0 ? 0 : segmentEnds[speedBand - 1];
                int segEnd = segmentEnds[speedBand];
                int idx = findSegmentIndex(speed);
                result = (idx - segStart) * 5000 / (segEnd - segStart) + 2000;
            } else {
                result = -speed * 5000 / maxReverseSpeed + 2000;
            }
        }
        return result;
    }

    /**
     * Runs an active boost in two stages. Before nitroStartTimes[level], the bonus is the full
     * nitroCurve[level] and the store drains nitroLevels[level] * frameTime / startTime per
     * update, so the whole first stage costs nitroLevels[level]. After that, the bonus falls
     * linearly to 0 over nitroDurations[level]. nitroBoost is the bonus as a percentage of speed:
     * curve 30 at speed 10000 adds 3000.
     */
    public void updateNitro() {
        prevNitroBoost = nitroBoost;
        if (nitroActive) {
            if (nitroTime < nitroStartTimes[nitroLevel] + nitroDurations[nitroLevel]) {
                int nitroBonus = 0;
                if (nitroTime < nitroStartTimes[nitroLevel]) {
                    nitroBonus = nitroCurve[nitroLevel];
                    int drain = nitroLevels[nitroLevel] * cGame.frameTime / nitroStartTimes[nitroLevel];
                    nitroAmount -= drain;
                    // An empty store ends the boost at once.
                    if (nitroAmount < 0) {
                        nitroActive = false;
                        nitroTime = 0;
                        nitroLevel = -1;
                        nitroBoost = 0;
                        nitroAmount = 0;
                    }
                    if (nitroAmount < nitroShown) nitroShown = nitroAmount;
                } else {
                    nitroBonus =
                            nitroCurve[nitroLevel] -
                                    nitroCurve[nitroLevel] * (nitroTime - nitroStartTimes[nitroLevel]) / nitroDurations[nitroLevel];
                }
                nitroBoost = nitroBonus * speed / 100;
            } else {
                nitroActive = false;
                nitroTime = 0;
                nitroLevel = -1;
                nitroBoost = 0;
            }
            nitroTime += cGame.frameTime;
        } else {
            nitroTime = 0;
            nitroLevel = -1;
            nitroBoost = 0;
        }
        // The shown amount climbs toward the real one by nitroFillStep but drops to it in one
        // step, so spending shows at once while gains animate.
        if (nitroAmount > nitroShown) {
            if (nitroFillStep <= 0) nitroFillStep = nitroAmount - nitroShown >> 4;
            nitroShown += nitroFillStep;
        }
        if (nitroAmount <= nitroShown) {
            nitroShown = nitroAmount;
            nitroFillStep = 0;
        }
        // Both bars are the amounts scaled from 0..1,000,000 to 0..nitroBarWidth.
        nitroBar = cGame.nitroBarWidth * nitroAmount / 1000000;
        nitroShownBar = cGame.nitroBarWidth * nitroShown / 1000000;
    }

    /**
     * wrongWay is set once moveAngle is more than a quarter turn, 1024, from the road heading.
     */
    public void updateTurnFlag() {
        int diff = cMath.subAngleDistance(moveAngle, roadHeading);
        int absDiff = diff < 0 ? -diff : diff;
        if (absDiff > 1024) wrongWay = true;
        else wrongWay = false;
    }

    /**
     * Aims moveAngle at the drift line three segments ahead, or behind when wrongWay, and moves
     * roadAngle halfway toward that aim.
     */
    public void steerToRoad() {
        int segIdx = segment + (wrongWay ? -1 : 1) * 3;
        int leftX = cRoad.getLeftX(segIdx);
        int rightX = cRoad.getRightX(segIdx);
        int leftY = cRoad.getLeftY(segIdx);
        int rightY = cRoad.getRightY(segIdx);
        // driftRoadRatio runs from 0 at the left edge to roadRatioScale at the right.
        int targetX = leftX + (rightX - leftX) * driftRoadRatio / cRoad.roadRatioScale;
        int targetY = leftY + (rightY - leftY) * driftRoadRatio / cRoad.roadRatioScale;
        moveAngle = cMath.normAngle(
                cMath.atan2(targetX - posX, targetY - posY));
        roadAngle = cMath.interpolateAngle(moveAngle, roadAngle, 50);
    }

    /**
     * Scripted drift for cars; bikes skip it all. It reads the curve direction at each new road
     * piece and starts a drift on entering the first curve piece fast, the right way round,
     * holding control 16 and the steer control that curveDirection pairs with. It then steps
     * through the enter, hold and exit phases, whose angles are offsets from roadAngle.
     */
    public void updateRoadFollow() {
        cRoad.setSegment(segment);
        prevCurveZone = curveZone;
        curveZone = cRoad.currentPiece;
        updateTurnFlag();
        if (!isBike) {
            // curveDirection is re-read at each new piece, but during a drift only when the new
            // piece is a curve, so a straight piece cannot flip it mid-drift. Driving the wrong
            // way inverts it.
            if ((!autoDrifting && prevCurveZone != curveZone ) || (autoDrifting && prevCurveZone != curveZone &&  cRoad.pieceKinds[curveZone] == 1)) {
                curveDirection = cRoad.pieceFlags[curveZone];
                if (wrongWay) curveDirection *= -1;
            }
            // curveEntryCount counts consecutive curve pieces (kind 1) and resets on any other
            // kind, so isCurve2 is true only in the first curve piece after a non-curve.
            if (prevCurveZone != curveZone) {
                if (cRoad.pieceKinds[curveZone] == 1) curveEntryCount++;
                else curveEntryCount = 0;
            }
            boolean isCurve2 = curveEntryCount == 1;
            boolean handbrake =
                    (hasControl(1) && curveDirection == 1) || (hasControl(2) && curveDirection == -1);
            handbrake = handbrake && hasControl(16);
            boolean isFast = speed > startSpeed;
            // The drift hint is on for the player in exactly the cases that would start a drift,
            // without the control check.
            if ((carType == 1 && !autoDrifting) && isCurve2 && isFast  && !wrongWay)
                cGame.showDriftHint = true;
            else cGame.showDriftHint = false;
            if ((!autoDrifting &&  isCurve2 && (handbrake && isFast  && !wrongWay))) {
                // Starting a drift ends any boost and any manual slide.
                if (nitroActive) {
                    nitroActive = false;
                    nitroTime = 0;
                    nitroLevel = -1;
                    nitroBoost = 0;
                }
                if (sliding) {
                    sliding = false;
                    slideLevel = 0;
                    steerAccum = 0;
                }
                cGame.initMessage(334, 30);
                autoDrifting = true;
                driftDistance = 0;
                driftPhase = 1;
                driftGripBase = 1024;
                driftGrip = 1024;
                curveGripLoss = cRoad.pieceHeights[curveZone];
                // Snaps segment and roadHeading to the triangle under the car, then takes the
                // car's place across the road as the drift line, so the drift starts from where
                // the car is.
                int tri = cRoad.getTriangle(posX,  posY);
                if (tri >= 0) {
                    segment = tri / 2;
                    roadHeading = cRoad.segmentHeadings[segment];
                }
                driftRoadRatio = cRoad.getRoadRatio(tri, posX,  posY);
                driftCorrection = 0;
                steerToRoad();
                driftStartAngle = cMath.subAngle(heading, roadAngle);
            }
            // Reaching a straight piece (kind 0) switches to the exit phase, once.
            if (autoDrifting && cRoad.pieceKinds[cRoad.currentPiece] == 0 && driftPhase != 3) {
                driftPhase = 3;
                driftDistance = 0;
                driftStartAngle = cMath.subAngle(heading, roadAngle);
            }
            if (autoDrifting) {
                steerToRoad();
                int t;
                switch (driftPhase) {
                    case 1:
                        // Enter phase: the offset moves from driftStartAngle to curveDirection *
                        // 440 as driftDistance reaches turnTimeLimit, with interpolateAngle's
                        // third argument running 0 to 100. The hold phase follows.
                        if (driftDistance >= turnTimeLimit) {
                            t = curveDirection * 440;
                            driftPhase = 2;
                        } else t = cMath.interpolateAngle(driftStartAngle, curveDirection * 440, driftDistance * 100 / turnTimeLimit);
                        heading = t + roadAngle;
                        break;
                    case 2:
                        // Hold phase: below startSpeed the drift ends and travel takes the body's
                        // heading. Otherwise a driftCorrection above 10, as updateRammer2 sets
                        // after an edge hit, pulls driftRoadRatio toward the middle by 150, 75, 37
                        // and 18; at 9 it is cleared.
                        if (speed < startSpeed) {
                            autoDrifting = false;
                            driftDistance = 0;
                            moveAngle = heading;
                            steerRate = 0;
                            yawRate = 0;
                        } else {
                            if (driftCorrection > 10) {
                                if (driftRoadRatio > cRoad.roadRatioScale >> 1) driftRoadRatio -= driftCorrection;
                                else driftRoadRatio += driftCorrection;
                                driftCorrection >>= 1;
                            } else driftCorrection = 0;
                        }
                        break;
                    case 3:
                        // Exit phase: the offset eases back to 0 over turnTimeLimitAlt, then the
                        // drift ends.
                        if (driftDistance >= turnTimeLimitAlt) {
                            autoDrifting = false;
                            t = 0;
                        } else t = cMath.interpolateAngle(driftStartAngle, 0, driftDistance * 100 / turnTimeLimitAlt);
                        heading = t + roadAngle;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Turns controlMask into speed and steering. Chaser and rammer AI set the controls first;
     * traffic steers itself in updateTrafficAi and returns before any of this. Only an active car
     * with health left and not destroyed runs the rest, ending with the prevControls copy.
     */
    public void updateDriving() {
        if (active) {
            if (carType == 2) {
                updateChaser();
            } else if (carType == 4) {
                updateRammer();
            } else if (carType == 3) {
                updateTrafficAi();
                return;
            }
            if (health > 0 && !destroyed) {
                // After a hit, steering is forced for a few updates: a hit on side 4 steers with
                // control 1 and a hit on side 2 with control 2. Both turn rates are zeroed when
                // the timer runs out.
                if (impactSteerTimer > 0) {
                    if (collisionSide == 4) {
                        clearControl(2);
                        setControl(1);
                    }
                    if (collisionSide == 2) {
                        clearControl(1);
                        setControl(2);
                    }
                    impactSteerTimer--;
                    if (impactSteerTimer <= 0) {
                        yawRate = 0;
                        steerRate = 0;
                    }
                }
                // bandRaised and bandLowered flag a gear change in this update.
                prevSpeedBand = speedBand;
                speedBand = findSpeedBand();
                if (speedBand == prevSpeedBand) {
                    bandRaised = bandLowered = false;
                } else if (speedBand > prevSpeedBand) {
                    bandRaised = true;
                    bandLowered = false;
                } else {
                    bandRaised = false;
                    bandLowered = true;
                }
                // speedBand is -1 when stopped, so the tables are indexed with at least 0.
                int band = speedBand > 0 ? speedBand : 0;
                prevSpeed = speed;
                if (autoDrifting && !isBike) {
                    // Drift hold: driftGrip drops by curveGripLoss with no steering, drops by
                    // reverseAccel when steering with the control curveDirection pairs with, and
                    // rises by forwardAccel otherwise, each per 1024 units of frameTime. It stays
                    // within 0..2048.
                    if (driftPhase == 2) {
                        boolean straight = !hasControl(1) && !hasControl(2);
                        boolean handbrake =
                                (hasControl(1) && curveDirection == 1) || (hasControl(2) && curveDirection == -1);
                        int newSpeed;
                        if (straight) {
                            newSpeed = driftGrip - (curveGripLoss * cGame.frameTime >> 10);
                            if (newSpeed < 0) newSpeed = 0;
                        } else if (handbrake) {
                            newSpeed = driftGrip - (reverseAccel * cGame.frameTime >> 10);
                            if (newSpeed < 0) newSpeed = 0;
                        } else {
                            newSpeed = driftGrip + (forwardAccel * cGame.frameTime >> 10);
                            if (newSpeed > 2048) newSpeed = 2048;
                        }
                        driftGrip = newSpeed;
                        // Grip away from neutral moves the drift line. At frameTime 120, grip 1124
                        // shifts driftRoadRatio by 20 per update times curveDirection, inverted
                        // when wrongWay; other frame times scale the shift.
                        int steering = driftGrip - driftGripBase;
                        driftRoadRatio +=
                                (wrongWay ? -1 : 1) *
                                        (cGame.frameTime == 120 ? curveDirection * (steering / 5) : curveDirection * (steering / 5) * cGame.frameTime / 120);
                        if (driftRoadRatio < 100) driftRoadRatio = 100;
                        if (driftRoadRatio > cRoad.roadRatioScale - 100) driftRoadRatio = cRoad.roadRatioScale - 100;
                        // Steering takes back up to 275 of the 440 drift angle. Grip 200 above
                        // neutral gives an offset of 300 and a target curveDirection * (440 - 161)
                        // off roadAngle; heading moves halfway to it each update.
                        int speedOffset =
                                steering < -512 ? -512 : steering > 512 ? 512 : steering * 3 / 2;
                        int targetAngle = roadAngle + curveDirection * 440 - (speedOffset * curveDirection * 275 / 512);
                        heading = cMath.interpolateAngle(targetAngle, heading, 50);
                    }
                    smoothedHeading = cMath.interpolateAngle(heading, smoothedHeading, 50);
                } else {
                    steerTarget = 0;
                    prevSteerAccum = steerAccum;
                    // Tilt steering for the player when |tiltX| exceeds 1. steerAccum is set
                    // directly to |tiltX * 150| (450 at tiltX 3), and the slide thresholds become
                    // 3/2 and 5/4 of the button ones.
                    if (cGame.tiltControl && carType == 1 && (cGame.tiltX > 1.0f || cGame.tiltX < -1.0f)) {
                        steerAccum = (int) (cGame.tiltX * 150.0f) < 0 ?
                                -(int) (cGame.tiltX * 150.0f) :
                                (int) (cGame.tiltX * 150.0f);
                        if (cGame.tiltX > 1.0f) steerDirection = 1;
                        else steerDirection = -1;
                        if (steerAccum >= speedThresholds[0][band] * 3 / 2
                                && !sliding &&
                                !reversing) {
                            sliding = true;
                            slideLevel = 0;
                        } else if (sliding && steerAccum >= speedThresholds[1][band] * 5 / 4 && slideLevel == 0) {
                            slideLevel = 1;
                            if (nitroActive) {
                                nitroActive = false;
                                nitroTime = 0;
                                nitroLevel = -1;
                                nitroBoost = 0;
                            }
                        }
                        // Without a slide, both rates equal the target, so the body and the travel
                        // direction turn together.
                        if (!sliding) {
                            steerTarget = steerAccum * cGame.frameTime >> 10;
                            steerRate = yawRate = steerTarget;
                        } else {
                            // In a slide, steerRate eases toward the target (70 for the player, 20
                            // for AI) and yawRate toward gripTable/256 of it. Steering against the
                            // current slip quarters steerRate.
                            steerTarget = steerAccum * cGame.frameTime >> 10;
                            int blend = carType != 1 ? 20 : 70;
                            steerRate = cMath.interpolateAngle(steerRate, steerTarget, blend);
                            yawRate = cMath.interpolateAngle(yawRate, gripTable[band] * steerRate >> 8, blend);
                            int angleDiff = cMath.subAngle(heading, moveAngle);
                            if (angleDiff > 0 && steerDirection == -1 ||
                                    angleDiff < 0 && steerDirection == 1) {
                                steerRate >>= 2;
                            }
                        }
                        if (speed != 0) {
                            moveAngle = cMath.addAngle(moveAngle, steerDirection * steerRate);
                            heading = cMath.addAngle(heading, steerDirection * yawRate);
                            // In a slide, heading may lead moveAngle by at most maxYawTable[band].
                            if (sliding) {
                                int angleDiff = cMath.subAngle(heading, moveAngle);
                                if ((angleDiff < 0 ? -angleDiff : angleDiff) > maxYawTable[band])
                                    heading = cMath.addAngle(moveAngle, steerDirection * maxYawTable[band]);
                            }
                        }
                    }
                    // Button steering. A fresh press of either steer control clears steerAccum and
                    // slideLevel, so each press builds toward a slide from zero. Passing
                    // speedThresholds[0] starts a slide unless reversing; passing row 1 during a
                    // slide raises slideLevel to 1 and ends any boost.
                    if (hasControl(1) || hasControl(2)) {
                        steerDirection = hasControl(1) ? 1 : -1;
                        if (isControlPressed(1) || isControlPressed(2)) steerAccum = slideLevel = 0;
                        steerAccum += steerRate;
                        if (steerAccum >= speedThresholds[0][band] && !sliding && !reversing) {
                            sliding = true;
                            slideLevel = 0;
                        } else if (sliding && steerAccum >= speedThresholds[1][band] && slideLevel == 0) {
                            slideLevel = 1;
                            if (nitroActive) {
                                nitroActive = false;
                                nitroTime = 0;
                                nitroLevel = -1;
                                nitroBoost = 0;
                            }
                        }
                        // Grip steering takes its rate from segmentLimits per 1024 units of
                        // frameTime. AI cars ease 40 toward it, while the player takes it at once.
                        if (!sliding) {
                            int baseSpeed = segmentLimits[band];
                            steerTarget = baseSpeed * cGame.frameTime >> 10;
                            if (carType != 1) steerRate = cMath.interpolateAngle(steerRate, steerTarget, 40);
                            else steerRate = steerTarget;
                            yawRate = steerRate;
                        } else {
                            steerTarget = speedThresholdsAlt[slideLevel][band] * cGame.frameTime >> 10;
                            int blend = carType != 1 ? 20 : 70;
                            steerRate = cMath.interpolateAngle(steerRate, steerTarget, blend);
                            yawRate = cMath.interpolateAngle(yawRate, gripTable[band] * steerRate >> 8, blend);
                            int angleDiff = cMath.subAngle(heading, moveAngle);
                            if (angleDiff > 0 && hasControl(2) ||
                                    angleDiff < 0 && hasControl(1)) {
                                steerRate >>= 2;
                            }
                        }
                        if (speed != 0) {
                            moveAngle = cMath.addAngle(moveAngle, steerDirection * steerRate);
                            heading = cMath.addAngle(heading, steerDirection * yawRate);
                            if (sliding) {
                                int angleDiff = cMath.subAngle(heading, moveAngle);
                                if ((angleDiff < 0 ? -angleDiff : angleDiff) > maxYawTable[band])
                                    heading = cMath.addAngle(moveAngle, steerDirection * maxYawTable[band]);
                            }
                        }
                    }
                    // A stopped car cannot turn, and its travel direction snaps to the body.
                    if (speed == 0) {
                        steerRate = 0;
                        yawRate = 0;
                        moveAngle = heading;
                    }
                }
                if (!autoDrifting) {
                    // Slide recovery with no steer held: heading eases toward moveAngle with blend
                    // = 5 + 20 - min(20, |gap| / 11), so a gap of 110 gives 15 and 220 or more
                    // gives 5. Within 5 units the slide ends. moveAngle also eases 15 toward
                    // heading.
                    if (sliding) {
                        if (!hasControl(1) && !hasControl(2)) {
                            int angleDiff = cMath.subAngle(heading, moveAngle) / 11;
                            if (angleDiff < 0) angleDiff = -angleDiff;
                            int blend = 5 + (20 - (angleDiff > 20 ? 20 : angleDiff));
                            heading = cMath.interpolateAngle(heading, moveAngle, blend);
                            angleDiff = cMath.subAngleDistance(moveAngle, heading);
                            if ((angleDiff < 0 ? -angleDiff : angleDiff) < 5) {
                                sliding = false;
                                slideLevel = 0;
                                heading = moveAngle;
                            }
                            moveAngle = cMath.interpolateAngle(moveAngle, heading, 15);
                        }
                    } else {
                        // Outside a slide, the body closes 13 per cent of the gap to the travel
                        // direction each update.
                        heading = cMath.interpolateAngle(heading, moveAngle, 13);
                    }
                    smoothedHeading = heading;
                }
                roadAngle = cMath.interpolateAngle(moveAngle, roadAngle, 50);
                // Control 8 lowers speed by accelForce per 1024 units of frameTime and ends any
                // boost; at 0 the car stops and accelerate is cleared. The sound plays only when
                // no other effect sound is playing and input bit 2048 is down.
                if (hasControl(8)) {
                    if (!cGame.Snd_isFxPlaying()) {
                        if ((cGame.keysPressed & 2048) != 0 || (cGame.keysHeld & 2048) != 0) {
                            cGame.Snd_play(10, 1);
                        }
                    }
                    if (nitroActive) {
                        nitroActive = false;
                        nitroTime = 0;
                        nitroLevel = -1;
                        nitroBoost = 0;
                    }
                    if (speed > 0) speed -= accelForce * cGame.frameTime >> 10;
                    if (speed <= 0) {
                        isStopped = true;
                        speed = 0;
                        clearControl(4);
                    }
                } else if (isControlReleased(8)) {
                    setSpeed(speed);
                } else {
                    // The player cannot accelerate near a road edge above 7/32 of maxSpeed, which
                    // is 7000 for a maxSpeed of 32000.
                    boolean canAccel =  !(carType == 1 &&
                            (nearLeftEdge || nearRightEdge) && speed > maxSpeed * 7 >> 5);
                    if (hasControl(4) && canAccel) {
                        // A new press re-syncs the profile. While the control is held, accelTime
                        // grows and profileOffset = accelTime * 1024 / totalRoadLength, so from
                        // rest the whole profile takes totalRoadLength units of frameTime. Past
                        // index 1023, speed stays where it is.
                        if (isControlPressed(4)) {
                            isStopped = false;
                            setSpeed(speed);
                        } else {
                            if (speed < maxSpeed) {
                                accelTime += cGame.frameTime;
                                profileOffset = (int) (accelTime << 10) / totalRoadLength;
                                if (profileOffset + profileStart < 1024) speed = speedProfile[profileOffset + profileStart];
                            } else {
                                speed = maxSpeed;
                            }
                        }
                    }
                }
                // Control 64 drives speed down to -maxReverseSpeed by brakeForce. Its release sets
                // control 128, which raises speed by accelForce until it reaches 0 and then clears
                // itself.
                if (hasControl(64)) {
                    speed -= brakeForce * cGame.frameTime >> 10;
                    if (speed < -maxReverseSpeed) speed = -maxReverseSpeed;
                } else if (isControlReleased(64)) {
                    setControl(128);
                }
                if (hasControl(128)) {
                    if (!cGame.Snd_isFxPlaying()) {
                        if ((cGame.keysPressed & 2048) != 0 || (cGame.keysHeld & 2048) != 0) {
                            System.out.println("BRAKE 2 !!!!");
                            cGame.Snd_play(10, 1);
                        }
                    }
                    speed += accelForce * cGame.frameTime >> 10;
                    if (speed >= 0) {
                        speed = 0;
                        isStopped = true;
                        reversing = false;
                        clearControl(128);
                    }
                }
                // A boost level starts when control 32 is set, the store covers nitroLevels of the
                // next level, and the car is not both autoDrifting and sliding at slideLevel 1.
                // The test is on the held bit, so holding it steps level 0 up to level 1 once the
                // store allows; nitroLevel + 1 < 2 stops there.
                if (hasControl(32) &&
                        (!autoDrifting || !sliding || (sliding && slideLevel == 0)) &&
                        nitroLevel + 1 < 2 && nitroAmount >= nitroLevels[nitroLevel + 1]) {
                    nitroLevel++;
                    nitroActive = true;
                    nitroStartAmount = nitroAmount;
                    nitroTime = 0;
                    nitroBoost = 0;
                    cGame.Snd_play(9, 1);
                    nitroFlashTimer = 20;
                }
                updateNitro();
                // Must stay last, because isControlPressed and isControlReleased compare against
                // this copy in the next update.
                prevControls = controlMask;
            }
        }
    }

    /**
     * Runs once when health first drops to 0 or below. It sets a 20-update wreck timer and a
     * launch vertical speed (30 for traffic, 100 for a chasing bike, 60 otherwise). It also sets
     * the wreck's travel direction and the messages and outlaw changes for who hit whom. The wreck
     * keeps the player's current speed.
     */
    void onDestroyed() {
        destroyTimer = 20;
        if (carType == 1) {
            cGame.slowMotionTimer = 22;
            // The player's wheel mesh switches to render mode 162; recoverFromOffRoad restores 160
            // when the wreck time ends.
            wheelMesh.setRenderMode(162);
            if (cGame.rammerCar.active && !cGame.rammerCar.destroyed) {
                cGame.bonusCounter = 0;
                cGame.bonusTimer = 60;
                cGame.outlawIncrease(27);
            }
        } else {
            // Any non-player wreck resets the player's health to 350.
            cGame.player.health = 350;
            if (carType == 2 && otherCar == cGame.player) {
                cGame.slowMotionTimer = 22;
                if (cGame.copterTimer > 0 || cGame.copterActive) cGame.RemoveCopter();
                cGame.outlawIncrease(5);
                if (isBike) impactAngle = otherCar.moveAngle;
            } else if (carType == 4) cGame.outlawIncrease(6);
            else if (carType == 3) cGame.outlawIncrease(7);
        }
        if (carType == 3) verticalSpeed = 30;
        else if (isBike && carType == 2) verticalSpeed = 100;
        else verticalSpeed = 60;
        if (cGame.gameMode == 3 && carType == 2 && otherCar == cGame.player) {
            if (pursuitLevel != 0 && cGame.player.pursuitLevel != 0) {
                cGame.messageId = 350;
                cGame.messageTimer = cGame.slowMotionTimer + 30;
            } else {
                cGame.messageId = 351;
                cGame.messageTimer = cGame.slowMotionTimer + 30;
            }
        } else if ((carType == 1 || carType == 3) || otherCar != cGame.player) {
        } else {
            cGame.messageId = 347;
            cGame.messageTimer = 70;
        }
        // A frontal hit wrecks straight along heading, except for the player off track. Otherwise
        // travel goes halfway between impactAngle and heading.
        boolean offRoadImpact =
                collisionSide == 1 && (carType != 1 || !offTrack);
        if (offRoadImpact) {
            speed = cGame.player.speed;
            moveAngle = heading;
        } else {
            speed = cGame.player.speed;
            moveAngle = cMath.interpolateAngle(impactAngle, heading, 50);
        }
        // The player wrecking against a traffic car marks that car destroyed too.
        if (otherCar != null && otherCar.carType == 3 && carType == 1)
            otherCar.destroyed = true;
    }

    /**
     * Wreck tumble, run each update after onDestroyed, which counts destroyTimer down and then
     * deactivates the car. Until then, the wreck slides along moveAngle (a sixteenth as far after
     * a frontal hit), spins and rolls with speed. It either rests on the ground lifted by its
     * tilted half-size or flies under gravity until it lands.
     */
    void recoverFromOffRoad() {
        if (destroyed) {
            destroyTimer--;
            if (destroyTimer <= 0) {
                if (carType == 1) {
                    wheelMesh.setRenderMode(160);
                } else if (carType == 2) {
                    cGame.copDestroyedTime = cGame.raceTimer;
                }
                active = false;
            } else {
                // The frame-time terms use the plain value when frameTime is 120 and scale by
                // frameTime / 120 otherwise, so rates are per 120 units; at frameTime 60, speed >>
                // 9 becomes half as much.
                int spd = speed * cGame.frameTime >> 13;
                if (collisionSide == 1) spd >>= 4;
                posX += cMath.cos(moveAngle) * spd >> 12;
                posY += cMath.sin(moveAngle) * spd >> 12;
                int terrainZ = cRoad.getRoadHeight(posX, posY);
                // -999999 means no road under the point, so the last ground height is kept.
                if (terrainZ != -999999) groundHeight = terrainZ;
                if (speed > 0) {
                    if (carType == 3) {
                        displayYaw += (cGame.frameTime == 120 ? speed >> 9 : (speed >> 9) * cGame.frameTime / 120);
                        roll += (cGame.frameTime == 120 ? speed >> 10 : (speed >> 10) * cGame.frameTime / 120);
                        pitch -= (cGame.frameTime == 120 ? speed >> 10 : (speed >> 10) * cGame.frameTime / 120);
                    } else {
                        displayYaw += (cGame.frameTime == 120 ? speed >> 8 : (speed >> 8) * cGame.frameTime / 120);
                        roll +=
                                collisionSide == 2 ? (cGame.frameTime == 120 ? speed >> 7 : (speed >> 7) * cGame.frameTime / 120) :
                                        -(cGame.frameTime == 120 ? speed >> 7 : (speed >> 7) * cGame.frameTime / 120);
                        pitch -= collisionSide == 1 ? (cGame.frameTime == 120 ? speed >> 7 : (speed >> 7) * cGame.frameTime / 120) :
                                (cGame.frameTime == 120 ? speed >> 10 : (speed >> 10) * cGame.frameTime / 120);
                    }
                }
                // A tilted body needs |sin pitch| times half its height plus |sin roll| times half
                // its width above the ground to stay out of it.
                if (collisionSide == 1) {
                    int heightOffset =
                            (cMesh.boundsHeight[bodyMesh.meshIndex] >> 1) * cMath.sin(pitch) >> 12 < 0 ?
                                    -((cMesh.boundsHeight[bodyMesh.meshIndex] >> 1) * cMath.sin(pitch) >> 12)
                                    :
                                    (cMesh.boundsHeight[bodyMesh.meshIndex] >> 1) * cMath.sin(pitch) >> 12;
                    posZ = groundHeight + heightOffset;
                    int widthOffset =
                            (cMesh.boundsWidth[bodyMesh.meshIndex] >> 1) * cMath.sin(roll) >> 12 < 0 ?
                                    -((cMesh.boundsWidth[bodyMesh.meshIndex] >> 1) * cMath.sin(roll) >> 12)
                                    :
                                    (cMesh.boundsWidth[bodyMesh.meshIndex] >> 1) * cMath.sin(roll) >> 12;
                    posZ += widthOffset;
                } else {
                    // Otherwise it follows a ballistic arc, and touching the ground stops the
                    // wreck's slide.
                    posZ += (cGame.frameTime == 120 ? verticalSpeed : verticalSpeed * cGame.frameTime / 120);
                    int heightOffset =
                            (cMesh.boundsHeight[bodyMesh.meshIndex] >> 1) * cMath.sin(pitch) >> 12 < 0 ?
                                    -((cMesh.boundsHeight[bodyMesh.meshIndex] >> 1) * cMath.sin(pitch) >> 12)
                                    :
                                    (cMesh.boundsHeight[bodyMesh.meshIndex] >> 1) * cMath.sin(pitch) >> 12;
                    if (posZ - heightOffset < groundHeight) {
                        posZ = heightOffset + groundHeight;
                        speed = 0;
                    }
                }
                // A wrecked player lifts and tips the car it hit, until that car falls back to its
                // ground height and slope.
                if (otherCar != null && carType == 1) {
                    otherCar.posZ += (cGame.frameTime == 120 ? verticalSpeed >> 3 : (verticalSpeed >> 3) * cGame.frameTime / 120);
                    otherCar.pitch -= (cGame.frameTime == 120 ? verticalSpeed - 40 : ((verticalSpeed - 40) * cGame.frameTime / 120));
                    if (otherCar.posZ < otherCar.groundHeight) {
                        otherCar.posZ = otherCar.groundHeight;
                        otherCar.pitch = otherCar.slopeAngle;
                    }
                }
                // Gravity takes frameTime >> 4 from verticalSpeed each update, and 4 * frameTime
                // comes off speed.
                verticalSpeed -= cGame.frameTime >> 4;
                speed -= cGame.frameTime * 4;
            }
        }
    }

    /**
     * Puts the car back on segment 2, lap 0. A chaser in game mode 1 starts inactive and is
     * counted a lap on in absoluteSegment.
     */
    public void Reset() {
        lapCheckSegment = 2;
        absoluteSegment = 2;
        lap = 0;
        resetOnSegment(2);
        if (carType == 2 && cGame.gameMode == 1) {
            active = false;
            lap = 1;
            absoluteSegment = segment + lap * cRoad.segmentCount;
        }
    }

    public void updateCorners() {
        // Corners 0 and 1 sit at the half-diagonal, turned by plus and minus cornerAngle from the
        // heading. Corner 2 is corner 1 reflected through the centre and corner 3 is corner 0, so
        // 0, 1, 2, 3 are the tl, tr, bl, br order that every pointInRectangle call here passes.
        cornerX[0] = posX + (cMath.cos(heading + cornerAngle) * cornerRadius >> 12);
        cornerY[0] = posY + (cMath.sin(heading + cornerAngle) * cornerRadius >> 12);
        cornerX[1] = posX + (cMath.cos(heading - cornerAngle) * cornerRadius >> 12);
        cornerY[1] = posY + (cMath.sin(heading - cornerAngle) * cornerRadius >> 12);
        cornerX[2] = posX - (cornerX[1] - posX);
        cornerY[2] = posY - (cornerY[1] - posY);
        cornerX[3] = posX - (cornerX[0] - posX);
        cornerY[3] = posY - (cornerY[0] - posY);
    }

    /**
     * Samples the road height under each corner into cornerHeight and reports whether any corner
     * is off the road. It stops at the first such corner, so later entries keep older values until
     * updateRammer2 fills them.
     */
    public boolean isOffTrack() {
        boolean offTrackCorner = false;
        for (int i = 0; i < 4; i++) {
            cornerHeight[i] = cRoad.getRoadHeight(cornerX[i], cornerY[i]);
            if (cornerHeight[i] != -999999) continue;
            offTrackCorner = true;
            break;
        }
        return offTrackCorner;
    }

    /**
     * Moves the car for one update. A wreck goes to onDestroyed once and then the tumble. A live
     * car takes any leftover push, moves along moveAngle, and finds its triangle and edges.
     * updateRammer2 then puts it back on the road, after which slope, jumps, pitch, lean,
     * collisions and laps are worked out.
     */
    public void updatePhysics() {
        if (active) {
            nearRightEdge = nearLeftEdge = false;
            cRoad.setSegment(segment);
            // The previous position feeds ComputeCollisionSide and the jump's take-off speed.
            prevPosX = posX;
            prevPosY = posY;
            prevPosZ = posZ;
            if (health <= 0) {
                if (!destroyed) {
                    destroyed = true;
                    onDestroyed();
                } else recoverFromOffRoad();
            } else {
                // The push decays to 15/32 per update, so 8000 becomes 3750 and then 1757.
                // colliding stays set until the push is spent.
                if (impactSpeed > 0) {
                    int impactStep = impactSpeed * cGame.frameTime >> 13;
                    posX += cMath.cos(impactAngle) * impactStep >> 12;
                    posY += cMath.sin(impactAngle) * impactStep >> 12;
                    impactSpeed = impactSpeed * 15 >> 5;
                } else {
                    colliding = false;
                }
                int vFwd = (speed + nitroBoost);
                frameDistance = vFwd * cGame.frameTime >> 13;
                totalDistance += frameDistance;
                if (autoDrifting) driftDistance += frameDistance;
                posX += cMath.cos(moveAngle) * frameDistance >> 12;
                posY += cMath.sin(moveAngle) * frameDistance >> 12;
                if (!(carType == 3 && destroyed)) {
                    // Triangle tri belongs to segment tri >> 1.
                    int tri = cRoad.getTriangle(posX, posY);
                    if (tri >= 0) {
                        // For the player only, the car is near an edge within roadRatioScaleB +
                        // halfWidth of it; left and right swap when driving the wrong way.
                        if (carType == 1) {
                            roadRatio = cRoad.getRoadRatio(tri, posX, posY);
                            if (roadRatio < cRoad.roadRatioScaleB + halfWidth) {
                                if (wrongWay) nearRightEdge = true;
                                else nearLeftEdge = true;
                            } else if (roadRatio > cRoad.roadRatioScale - cRoad.roadRatioScaleB - halfWidth) {
                                if (!wrongWay) nearRightEdge = true;
                                else nearLeftEdge = true;
                            } else {
                                nearRightEdge = nearLeftEdge = false;
                            }
                        }
                        segment = tri >> 1;
                        roadHeading = cRoad.segmentHeadings[segment];
                    }
                    // Near an edge above 7/32 of maxSpeed, speed drops by 56 per update through
                    // setSpeed, so the profile follows.
                    if (nearLeftEdge || nearRightEdge) {
                        int limit = maxSpeed * 7 >> 5;
                        if (speed > limit) setSpeed(speed - 56);
                    }
                    // Order matters: corners must be current before updateRammer2 tests and fixes
                    // an off-road position, and cornerHeight must be filled before the slope and
                    // ground height below read it.
                    updateTurnFlag();
                    updateCorners();
                    updateRammer2();
                    prevSlopeAngle = slopeAngle;
                    // Pitch of the ground from the height difference between corner 0 and corner 2
                    // behind it on the same side, over the body length.
                    slopeAngle = cMath.atan2(bodyLength, cornerHeight[0] - cornerHeight[2]);
                    // pitchDelta is this update's slope change before smoothing. A drop of more
                    // than 55 units launches the car.
                    int pitchDelta = cMath.subAngleDistance(slopeAngle, prevSlopeAngle);
                    slopeAngle = cMath.interpolateAngle(prevSlopeAngle, slopeAngle, 50);
                    // Ground height is the mean of the four corner heights.
                    groundHeight = cornerHeight[0] + cornerHeight[2] + cornerHeight[1] + cornerHeight[3] >> 2;
                    if (!airborne) {
                        posZ = groundHeight;
                        if (pitchDelta < -55) {
                            airborne = true;
                            int jumpSpeed = speed * cGame.frameTime >> 13;
                            // Take-off vertical speed is this update's rise, never negative.
                            verticalSpeed = posZ - prevPosZ;
                            if (verticalSpeed < 0) verticalSpeed = 0;
                        }
                        // The first grounded update after an air time that showed the message adds
                        // outlaw points.
                        if (airMessageShown && carType == 1)
                            cGame.outlawIncrease(17);
                        airMessageShown = false;
                    } else {
                        // In the air, gravity takes frameTime >> 3 per update. Touching down while
                        // falling means landing: a sound, a 10-update landing timer for dust and
                        // skids, and posZ set on the ground.
                        verticalSpeed -= cGame.frameTime >> 3;
                        posZ += cGame.frameTime == 120 ? verticalSpeed : verticalSpeed * cGame.frameTime / 120;
                        if (posZ <= groundHeight && verticalSpeed < 0) {
                            cGame.Snd_play(14, 1);
                            landingTimer = 10;
                            verticalSpeed = 0;
                            posZ = groundHeight;
                            airborne = false;
                        }
                        // More than 50 above the ground shows the player the air message.
                        if (airborne && posZ - groundHeight > 50) {
                            if (carType == 1) {
                                cGame.initMessage(333, 25);
                                if (!airMessageShown) airMessageShown = true;
                            }
                        }
                    }
                    if (posZ <= groundHeight) posZ = groundHeight;
                    --landingTimer;
                    if (landingTimer < 0) landingTimer = 0;
                    // Nose lift while accelerating is the speed gain over maxSpeedDelta times
                    // steerLimit, eased and capped at steerLimit. Otherwise it fades halfway each
                    // update and snaps to 0 within 3.
                    if (hasControl(4) && !hasControl(8) && !sliding && !airborne && !autoDrifting) {
                        if (speed > prevSpeed) {
                            prevAccelPitch = accelPitch;
                            accelPitch = cMath.normAngle(steerLimit * (speed - prevSpeed) / maxSpeedDelta);
                            accelPitch = cMath.interpolateAngle(accelPitch, prevAccelPitch, 50);
                            if (accelPitch > steerLimit) accelPitch = steerLimit;
                        }
                    } else if (accelPitch > 3) {
                        prevAccelPitch = 0;
                        accelPitch = cMath.interpolateAngle(accelPitch, 0, 50);
                    } else prevAccelPitch = accelPitch = 0;
                    // Nose dip while slowing under control 8 works the same way with
                    // maxBrakeAngle, capped at -maxBrakeAngle.
                    if (!hasControl(8) || airborne) {
                        if ((brakePitch < 0 ? -brakePitch : brakePitch) > 3) {
                            prevBrakePitch = 0;
                            brakePitch = cMath.interpolateAngle(brakePitch, 0, 50);
                        } else prevBrakePitch = brakePitch = 0;
                    } else {
                        if (speed < prevSpeed) {
                            prevBrakePitch = brakePitch;
                            brakePitch = cMath.normAngle(maxBrakeAngle * (speed - prevSpeed) / maxSpeedDelta);
                            brakePitch = cMath.interpolateAngle(brakePitch, prevBrakePitch, 50);
                            int angleDiff = brakePitch < 0 ? -brakePitch : brakePitch;
                            if (angleDiff > maxBrakeAngle) brakePitch = -maxBrakeAngle;
                        }
                    }
                    // On the ground, pitch is slope plus lift and dip; in the air it decays to
                    // 13/16 per 120 units of frameTime.
                    if (!airborne) pitch = slopeAngle + accelPitch + brakePitch;
                    else pitch = pitch * (cGame.frameTime == 120 ? 13 : 13 * cGame.frameTime / 120) >> 4;
                    if (carType != 3) {
                        renderX = posX;
                        renderY = posY;
                        renderZ = posZ;
                        displayYaw = heading;
                        int wheelAngle;
                        // Wheel angle is the share of the target rate reached, times
                        // maxSteerAngle. leanAngle eases toward it (slower for bikes, 0 off
                        // track), is capped at maxSteerAngle and snaps to 0 below 2. Bikes roll
                        // against the lean, cars with it.
                        wheelAngle = steerTarget == 0 ? 0 : steerDirection * steerRate * maxSteerAngle / steerTarget;
                        if (isBike) {
                            if (offTrack) leanAngle = 0;
                            else leanAngle = cMath.interpolateAngle(wheelAngle, leanAngle, 90);
                        } else leanAngle = cMath.interpolateAngle(wheelAngle, leanAngle, 50);
                        if ((leanAngle < 0 ? -leanAngle : leanAngle) > maxSteerAngle)
                            leanAngle = ((leanAngle < 0) ? -1 : 1) * maxSteerAngle;
                        else if ((leanAngle < 0 ? -leanAngle : leanAngle) < 2) leanAngle = 0;
                        if (isBike) roll = -leanAngle;
                        else roll = leanAngle;
                        // Converts internal speed back to display units, the reverse of
                        // loadFromData's factor. loadFromData turns 100 into 15023, which shows as
                        // 99 after truncation. Without kmh the value is scaled by 1000/1609, so 99
                        // shows 61. Values within 2 below displayMaxSpeed show as the maximum.
                        displaySpeed = (speed + nitroBoost) / 227 * 5 / 7 * 55 / 26;
                        displaySpeed = displaySpeed < 0 ? -displaySpeed : displaySpeed;
                        if (!cGame.useKmh) displaySpeed = (displaySpeed * 1000) / 1609;
                        if (!(displaySpeed < cGame.displayMaxSpeed - 2) && displaySpeed <= cGame.displayMaxSpeed)
                            displaySpeed = cGame.displayMaxSpeed;
                        speedBand = findSpeedBand();
                        // The player collides with the three AI cars and with road objects listed
                        // for this segment ahead, or behind when wrongWay. Only objects of type 0
                        // with a nonzero start frame, which handleMeshCollision reads as the
                        // object kind, are tested.
                        if (carType == 1 && active && !destroyed) {
                            handleCarCollision(cGame.policeCar);
                            handleCarCollision(cGame.trafficCar);
                            handleCarCollision(cGame.rammerCar);
                            short[] sideMeshes = wrongWay ? cRoad.objectsBehind[segment] : cRoad.objectsAhead[segment];
                            if (sideMeshes != null)
                                for (int i = 0; i < sideMeshes.length; i++) {
                                    BaseObject roadObject = cRoad.objects[sideMeshes[i]];
                                    if (roadObject.getType() == 0 && roadObject.getStartFrame() != 0)
                                        handleMeshCollision((cMesh) roadObject);
                                }
                        }
                        // A chaser tests the traffic car only while its absoluteSegment is above
                        // the player's by less than 10.
                        if ((carType == 2 && active && !destroyed) &&
                                (absoluteSegment > cGame.player.absoluteSegment && absoluteSegment < cGame.player.absoluteSegment + 10))
                            handleCarCollision(cGame.trafficCar);
                        // lapCheckSegment only follows forward steps under 20 segments, so a jump
                        // does not count. Crossing forward from the last 20 segments into the
                        // first 20 adds a lap, and for the player it reactivates every road
                        // object. Crossing back the other way takes a lap off, not below -1.
                        if (segment > lapCheckSegment && segment < lapCheckSegment + 20) lapCheckSegment = segment;
                        if ((!wrongWay && segment < 20) && lapCheckSegment >= cRoad.segmentCount - 20) {
                            lapCheckSegment = segment;
                            lap++;
                            if (carType == 1) {
                                cGame.lapBonusTaken = false;
                                for (int i = 0; i < cRoad.objectCount; i++)
                                    if (cRoad.objects[i] != null) {
                                        cRoad.objects[i].active = true;
                                    }
                            }
                        }
                        if ((wrongWay && lapCheckSegment < 20) && segment >= cRoad.segmentCount - 20) {
                            lapCheckSegment = segment;
                            --lap;
                            if (lap < -1) lap = -1;
                        }
                        // Orders cars across laps: lap 2 on segment 30 of a 500-segment road gives
                        // 1030.
                        absoluteSegment = segment + lap * cRoad.segmentCount;
                        nitroFlashTimer--;
                        if (nitroFlashTimer < 0) nitroFlashTimer = 0;
                        // Messages on reaching bands 3 and 4.
                        if (speedBand == 3 && prevSpeedBand < speedBand) {
                            cGame.initMessage(330, 30);
                        }
                        if (speedBand == 4 && prevSpeedBand < speedBand) {
                            cGame.initMessage(331, 30);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chaser AI. It clears every control, then sets them afresh or sets speed directly. It picks a
     * state from the signed road distance to the player and whether the player is fast enough to
     * chase. It then steers toward a lane point 1200 ahead or a line beside the player, and blends
     * its speed from the player's.
     */
    public void updateChaser() {
        clearControl(-1);
        if (health > 0) {
            cCar player = cGame.player;
            int desiredSeg =
                    cRoad.getSegmentDistance(segment, 1200, true);
            // Segment indexes wrap into 0 .. segmentCount - 1.
            for (; desiredSeg >= cRoad.segmentCount; desiredSeg -= cRoad.segmentCount) ;
            for (; desiredSeg < 0; desiredSeg += cRoad.segmentCount) ;
            int distForward = cRoad.getDistance(player.segment, segment);
            int distBackward = cRoad.getDistance(segment, player.segment);
            // dist is the shorter of the two road distances, negative when the one from this car's
            // segment to the player's is shorter.
            int dist = distForward;
            if (distBackward < distForward) dist = -distBackward;
            int duoOnePlayer = 0;
            if (pursuitLevel != 0 && player.pursuitLevel != 0) duoOnePlayer = 0;
            else duoOnePlayer = 1;
            int handicapChaser = 0;
            if (cGame.gameMode == 3 && duoOnePlayer != 0) handicapChaser = 1;
            int prevAiState = aiState;
            // Chase threshold is 90/128 of the player's maxSpeed, 72/128 at difficulty 2 and
            // 78/128 at 3; a maxSpeed of 32000 gives 22500, 18000 and 19500.
            int targetSpeed = cGame.player.maxSpeed * 90 >> 7;
            int effectiveTier = cGame.difficultyOverride ? cGame.overrideDifficulty : cGame.difficulty;
            if (effectiveTier == 2) targetSpeed = cGame.player.maxSpeed * 72 >> 7;
            else if (effectiveTier == 3) targetSpeed = cGame.player.maxSpeed * 78 >> 7;
            // State 0 when the player is under the threshold or wrecked, or the rammer is active
            // and dist is -400 or more. Otherwise dist above 700 gives 1, except exactly 5000,
            // which gives 3. A dist of 700, or anything below -400, gives 3, and -400 to 699 gives
            // 2.
            if (!(player.speed < targetSpeed) && !player.destroyed && (
                            (!cGame.rammerCar.active) || dist < -400)
            ) {
                if (dist > 5000) aiState = 1;
                else if (dist < 5000 && dist > 700) aiState = 1;
                else if (dist >= 700 || dist < -400) aiState = 3;
                else aiState = 2;
            } else aiState = 0;
            // In game mode 3 with at most one side pursuing, a player above the threshold always
            // draws state 2.
            if (handicapChaser != 0) {
                if (player.speed > targetSpeed) aiState = 2;
            }
            // A state change resets the player's health to 350 and forgets the last contact,
            // unless the rammer is active.
            if (prevAiState != aiState && player.health > 0 && !cGame.rammerCar.active) {
                player.health = 350;
                otherCar = null;
            }
            switch (aiState) {
                case 0:
                case 1:
                case 3: {
                    // States 0, 1 and 3 steer toward the car's lane 1200 ahead, with a dead zone
                    // of aiSteerThreshold.
                    int targetAngle =
                            cMath.atan2(cRoad.getLaneX(laneIndex, desiredSeg) - posX,
                                    cRoad.getLaneY(laneIndex, desiredSeg) - posY);
                    int currentHeading = sliding ? heading : displayYaw;
                    int angleDiff = cMath.subAngleDistance(targetAngle, currentHeading);
                    if (angleDiff > aiSteerThreshold) setControl(1);
                    if (angleDiff < -aiSteerThreshold) setControl(2);
                    // State 3 takes three quarters of its own speed and a quarter of a share of
                    // the player's (128/128 in mode 1, 150/128 in mode 2, 30/128 otherwise). Speed
                    // 10000 with the player at 20000 in mode 1 gives 12500. State 1 does the same
                    // with its own shares.
                    if (aiState == 3) {
                        int newSpeed = speed;
                        if (cGame.gameMode == 1) newSpeed = (int) ((speed * 3 + (player.speed * 128 >> 7)) >> 2);
                        else if (cGame.gameMode == 2) newSpeed = (int) ((speed * 3 + (player.speed * 150 >> 7)) >> 2);
                        else newSpeed = (int) ((speed * 3 + (player.speed * 30 >> 7)) >> 2);
                        if (newSpeed > maxSpeed) newSpeed = maxSpeed;
                        setSpeed(newSpeed < 0 ? 0 : newSpeed);
                    } else if (aiState == 1) {
                        int newSpeed = speed;
                        if (cGame.gameMode == 3 && pursuitLevel == 0) newSpeed = (int) ((speed * 3 + (player.speed * 110 >> 7)) >> 2);
                        else if (cGame.gameMode == 1) newSpeed = (int) ((speed * 3 + (player.speed * 90 >> 7)) >> 2);
                        else if (cGame.gameMode == 0) {
                            if (effectiveTier == 2)
                                newSpeed = (int) ((speed * 3 + (player.speed * 87 >> 7)) >> 2);
                            else newSpeed = (int) ((speed * 3 + (player.speed * 99 >> 7)) >> 2);
                        } else {
                            newSpeed = (int) ((speed * 3 + (player.speed * 85 >> 7)) >> 2);
                        }
                        if (newSpeed > maxSpeed) newSpeed = maxSpeed;
                        setSpeed(newSpeed < 0 ? 0 : newSpeed);
                    } else {
                        // State 0 leaves speed to updateDriving: it brakes above band 3 when more
                        // than 330 off target and accelerates otherwise.
                        if (speedBand > 3 &&
                                (angleDiff > 330 || angleDiff < -330)) setControl(8);
                        else setControl(4);
                    }
                    break;
                }
                case 2: {
                    int laneTarget;
                    // State 2 targets a line two body widths from the player toward the road
                    // middle, or the chaser's own lane when both sides pursue. Steering holds off
                    // while its hit timer runs or the player drifts or slides.
                    if (duoOnePlayer != 0) {
                        if (player.roadRatio < cRoad.roadRatioScale >> 1) roadRatio = player.roadRatio + bodyWidth * 2;
                        else roadRatio = player.roadRatio - bodyWidth * 2;
                        int leftX = cRoad.getLeftX(desiredSeg);
                        int rightX = cRoad.getRightX(desiredSeg);
                        int leftY = cRoad.getLeftY(desiredSeg);
                        int rightY = cRoad.getRightY(desiredSeg);
                        int targetX = leftX + (rightX - leftX) * roadRatio / cRoad.roadRatioScale;
                        int targetY = leftY + (rightY - leftY) * roadRatio / cRoad.roadRatioScale;
                        laneTarget = cMath.normAngle(
                                cMath.atan2(targetX - posX, targetY - posY));
                    } else laneTarget = cMath.atan2(cRoad.getLaneX(laneIndex, desiredSeg) - posX, cRoad.getLaneY(laneIndex, desiredSeg) - posY);
                    int currentHeading = sliding ? heading : displayYaw;
                    int angleDiff = cMath.subAngleDistance(laneTarget, currentHeading);
                    if (impactSteerTimer <= 0 && (!player.autoDrifting && !player.sliding)) {
                        if (angleDiff > aiSteerThreshold) setControl(1);
                        if (angleDiff < -aiSteerThreshold) setControl(2);
                    }
                    // The sign of the bearing to the player, measured from a quarter turn off the
                    // road heading, picks the speed rule, and its size adds |angle| * 300 >> 8. An
                    // angle of 512 puts the chaser 600 above the player's speed, above 114 per
                    // cent of it in mode 0, or 600 below under the mode 3 handicap.
                    int blockTarget = cMath.subAngleDistance(cMath.addAngle(cRoad.segmentHeadings[segment], 1024), cMath.normAngle(
                            cMath.atan2(player.posX - posX, player.posY - posY)));
                    int newSpeed = speed;
                    if ((blockTarget < 0 ? -1 : 1) < 0 && handicapChaser != 0) {
                        newSpeed = player.speed - ((blockTarget < 0 ? -blockTarget : blockTarget) * 300 >> 8);
                    }
                    if ((blockTarget < 0 ? -1 : 1) > 0) {
                        if (cGame.gameMode == 0)
                            newSpeed = (int) (player.speed * 114 / 100 + ((blockTarget < 0 ? -blockTarget : blockTarget) * 300 >> 8));
                        else newSpeed = (int) (player.speed + ((blockTarget < 0 ? -blockTarget : blockTarget) * 300 >> 8));
                    }
                    setSpeed(newSpeed);
                    break;
                }
                default:
                    break;
            }
            // Every 50 game ticks the steering dead zone is redrawn by cMath.rand(66, 176).
            if (cGame.gameTick - aiLastRandomTime >= 50L) {
                aiSteerThreshold = cMath.rand(66, 176);
                aiLastRandomTime = cGame.gameTick;
            }
        }
    }

    /**
     * Traffic steers toward its lane 1200 ahead, or behind when wrongWay, moving moveAngle 80
     * toward that target each update, with heading and displayYaw following exactly.
     */
    public void updateTrafficAi() {
        if (health > 0) {
            cCar player = cGame.player;
            int desiredSeg =
                    cRoad.getSegmentDistance(segment, 1200, !wrongWay);
            for (; desiredSeg >= cRoad.segmentCount; desiredSeg -= cRoad.segmentCount) ;
            for (; desiredSeg < 0; desiredSeg += cRoad.segmentCount) ;
            int targetAngle =
                    cMath.atan2(cRoad.getLaneX(laneIndex, desiredSeg) - posX,
                            cRoad.getLaneY(laneIndex, desiredSeg) - posY);
            moveAngle = cMath.interpolateAngle(moveAngle, targetAngle, 80);
            heading = moveAngle;
            displayYaw = heading;
        }
    }

    /**
     * Rammer after stopping: no controls, and it deactivates once dist falls below -1000.
     */
    public void updateFadeOut() {
        clearControl(-1);
        if (health > 0) {
            cGame.lastRammerTime = cGame.gameTick;
            cCar player = cGame.player;
            int distForward = cRoad.getDistance(player.segment, segment);
            int distBackward = cRoad.getDistance(segment, player.segment);
            int dist = distForward;
            if (distBackward < distForward) dist = -distBackward;
            if (dist < -1000) active = false;
        }
    }

    /**
     * Rammer AI. While not ahead of the player in absoluteSegment, it aims 600 past the player's
     * segment on a line two body widths from the player toward the middle. Once ahead, aiTimer
     * gains a fixed 120 per call and reaches 2000 after 17 calls, setting aiState 50. For the next
     * 49 calls it aims straight at the player, and a hit cancels this.
     */
    public void updateRammer() {
        if (isStopped) updateFadeOut();
        else {
            clearControl(-1);
            if (health > 0) {
                cGame.lastRammerTime = cGame.gameTick;
                cCar player = cGame.player;
                int desiredSeg;
                int targetAngle;
                if (absoluteSegment <= player.absoluteSegment) {
                    desiredSeg =
                            cRoad.getSegmentDistance(player.segment, 600, true);
                    if (player.roadRatio < cRoad.roadRatioScale >> 1) roadRatio = player.roadRatio + bodyWidth * 2;
                    else roadRatio = player.roadRatio - bodyWidth * 2;
                } else {
                    if (aiState == 0) {
                        aiTimer += 120;
                        if (aiTimer >= 2000) {
                            aiTimer = 0;
                            aiState = 50;
                        }
                    }
                    desiredSeg = cRoad.getSegmentDistance(segment, 600, true);
                }
                for (; desiredSeg >= cRoad.segmentCount; desiredSeg -= cRoad.segmentCount) ;
                for (; desiredSeg < 0; desiredSeg += cRoad.segmentCount) ;
                --aiState;
                if (aiState <= 0) {
                    aiState = 0;
                    int leftX = cRoad.getLeftX(desiredSeg);
                    int rightX = cRoad.getRightX(desiredSeg);
                    int leftY = cRoad.getLeftY(desiredSeg);
                    int rightY = cRoad.getRightY(desiredSeg);
                    int targetX = leftX + (rightX - leftX) * roadRatio / cRoad.roadRatioScale;
                    int targetY = leftY + (rightY - leftY) * roadRatio / cRoad.roadRatioScale;
                    targetAngle =
                            cMath.normAngle(
                                    cMath.atan2(targetX - posX, targetY - posY));
                } else
                    targetAngle = cMath.normAngle(cMath.atan2(player.posX - posX, player.posY - posY));
                int currentHeading = sliding ? heading : displayYaw;
                int angleDiff = cMath.subAngleDistance(targetAngle, currentHeading);
                if (impactSteerTimer <= 0) {
                    if (angleDiff > 100) setControl(1);
                    if (angleDiff < -100) setControl(2);
                } else aiState = 0;
                int blockAngle =
                        cMath.subAngleDistance(cMath.addAngle(cRoad.segmentHeadings[segment], 1024), cMath.normAngle(
                                cMath.atan2(player.posX - posX, player.posY - posY)));
                // Speed follows the player's, 2000 lower for a negative block angle and 2000
                // higher for a block angle of 0 or more.
                int newSpeed = speed;
                newSpeed = ((blockAngle < 0 ? -1 : 1) < 0 || (player.nitroLevel >= 1) ? cGame.player.speed - 2000 : newSpeed);
                newSpeed = ((blockAngle < 0 ? -1 : 1) > 0 ? cGame.player.speed + 2000 : newSpeed);
                setSpeed(newSpeed);
                int distForward = cRoad.getDistance(player.segment, segment);
                int distBackward = cRoad.getDistance(segment, player.segment);
                int dist = distForward;
                if (distBackward < distForward) dist = -distBackward;
                // It leaves play once dist falls below -2000.
                if (dist < -2000) active = false;
            }
        }
    }

    /**
     * Keeps the car on the road. It returns unless a corner is off the road, and traffic is never
     * handled. Leaving at 880 or more off the road axis is a crash: the car stops dead and, unless
     * it is the player, loses health. A shallower exit turns it halfway toward the axis. The car
     * is then pushed sideways until all corners are on road.
     */
    void updateRammer2() {
        offTrack = isOffTrack();
        if (!(offTrack ) || carType == 3) return;
        int maxRecoverySpeed = maxSpeed >> 1;
        if (speed > maxRecoverySpeed) setSpeed(maxRecoverySpeed + speed * 127 >> 7);
        // Contact, boost and push state are cleared; otherCar is kept only when it is the player.
        hitMesh = null;
        if (otherCar != cGame.player) otherCar = null;
        if (carType == 4) aiState = 0;
        nitroBoost = 0;
        nitroActive = false;
        colliding = false;
        impactSpeed = 0;
        int rampAxisAngle = roadHeading;
        if (wrongWay) rampAxisAngle = cMath.normAngle(roadHeading - 2048);
        int crashDamage = 0;
        if (carType == 1) crashDamage = 350;
        else if (carType == 2) crashDamage = 150;
        else if (carType == 4) crashDamage = 100;
        int velocityAngle = cMath.subAngle(moveAngle, rampAxisAngle);
        boolean flipped = false;
        if (!autoDrifting) {
            if (!((velocityAngle < 0 ? -velocityAngle : velocityAngle) < 880)) {
                if (speed > 0) collisionSide = 1;
                else collisionSide = 8;
                // Crash damage grows with gear: a chaser in band 4 of 6 gears loses 150 * 4 / 3 =
                // 200.
                if (carType != 1) health -= crashDamage * speedBand / (segmentCount >> 1);
                setSpeed(0);
                // 196 clears controls 128, 64 and 4.
                clearControl(196);
                isStopped = true;
                heading = moveAngle;
                moveAngle = heading;
                smoothedHeading = heading;
                steerRate = yawRate = 0;
                // A brakePitch of -55 dips the nose on impact, and updatePhysics fades it back.
                brakePitch = -55;
                flipped = true;
            } else if (cGame.viewMode != 3) {
                moveAngle = cMath.interpolateAngle(rampAxisAngle, moveAngle, 50);
                heading = cMath.interpolateAngle(moveAngle, heading, 50);
                smoothedHeading = heading;
            }
        } else {
            // During a drift the car is not turned. driftCorrection 150 makes the hold phase pull
            // the drift line toward the middle, and grip returns to neutral.
            driftCorrection = 150;
            driftGripBase = 1024;
            driftGrip = 1024;
        }
        int previewSeg;
        for (previewSeg = cRoad.getSegmentDistance(segment, 400, !wrongWay); previewSeg >= cRoad.segmentCount; previewSeg -= cRoad.segmentCount) ;
        for (; previewSeg < 0; previewSeg += cRoad.segmentCount) ;
        // The road axis is averaged over this segment and the one 400 ahead. The side of that axis
        // the car is on picks collisionSide 2 or 4, unless a crash already set it, and a push a
        // quarter turn off the axis on that side. impactAngle is the opposite direction.
        int centreX = (cRoad.getCenterX(segment) + cRoad.getCenterX(previewSeg)) >> 1;
        int centreY = (cRoad.getCenterY(segment) + cRoad.getCenterY(previewSeg)) >> 1;
        rampAxisAngle =
                cMath.interpolateAngle(roadHeading, cRoad.segmentHeadings[previewSeg], 50);
        int impactFromAngle =
                cMath.atan2(posX - centreX, posY - centreY);
        if (cMath.subAngleDistance(impactFromAngle, rampAxisAngle) < 0) {
            if (!flipped) collisionSide = 2;
            rampAxisAngle = cMath.addAngle(rampAxisAngle, 1024);
        } else {
            if (!flipped) collisionSide = 4;
            rampAxisAngle = cMath.subAngle(rampAxisAngle, 1024);
        }
        impactAngle = cMath.addAngle(rampAxisAngle, 2048);
        int separation =
                clearanceForAngle(rampAxisAngle);
        // A chaser forced off by the player is wrecked if it needs 70 or more to recover. From 21
        // to 69 it loses separation * 5 * |sin velocityAngle| >> 12, so 40 at a quarter turn costs
        // 200.
        if (!flipped && (separation) > 20) {
            if (carType == 2 && otherCar == cGame.player) {
                if (separation >= 70) {
                    health -= 10000;
                } else {
                    int sinVal = cMath.sin(velocityAngle);
                    sinVal = (sinVal < 0 ? -sinVal : sinVal);
                    int reduction = (separation) * 5 * sinVal >> 12;
                    health -= reduction;
                }
            }
        }
        // The car moves by the clearance, then corners and heights are refreshed so the slope code
        // sees the fixed position.
        posX += cMath.cos(rampAxisAngle) * separation >> 12;
        posY += cMath.sin(rampAxisAngle) * separation >> 12;
        updateCorners();
        isOffTrack();
        int tri = cRoad.getTriangle(posX, posY);
        int groundH;
        int triRecoverySeg = 0;
        if (tri >= 0) {
            segment = tri >> 1;
            triRecoverySeg = segment;
            roadHeading = cRoad.segmentHeadings[segment];
        }
        // If still no corner touches road, the car goes to the centre of the segment found above,
        // or segment 0 when no triangle was found. Off-road corner heights then take the first
        // valid height, so later averages never include -999999.
        groundH = -999999;
        for (int i = 0; i < 4; i++)
            if (cornerHeight[i] != -999999) {
                groundH = cornerHeight[i];
                break;
            }
        if (groundH == -999999) {
            posX = cRoad.getCenterX(triRecoverySeg);
            posY = cRoad.getCenterY(triRecoverySeg);
            groundH = cRoad.getRoadHeight(posX, posY);
        }
        for (int i = 0; i < 4; i++) if (cornerHeight[i] == -999999) cornerHeight[i] = groundH;
    }

    /**
     * Clearance from another car, with maxDist used as the push direction.
     */
    int clearanceFromCar(cCar other, int maxDist) {
        return computeClearance(other, null, maxDist, false);
    }

    // Pushes the corners along the angle in steps of 10 until they are clear; returns the distance
    int computeClearance(cCar other, cMesh blockingMesh, int maxDist, boolean stayOnRoad) {
        // maxDist is the push direction. Corners move by multiples of 10 and are put back before
        // returning, so the caller applies the returned distance itself. With a car or mesh given,
        // the loop ends at the first offset where that overlap is gone, so 0 means already clear.
        int cosV = cMath.cos(maxDist);
        int sinV = cMath.sin(maxDist);
        int origX0 = cornerX[0], origY0 = cornerY[0];
        int origX1 = cornerX[1], origY1 = cornerY[1];
        int origX2 = cornerX[2], origY2 = cornerY[2];
        int origX3 = cornerX[3], origY3 = cornerY[3];
        int travelled = 0;
        while (true) {
            int offX = travelled * cosV >> 12;
            int offY = travelled * sinV >> 12;
            cornerX[0] = origX0 + offX;
            cornerY[0] = origY0 + offY;
            cornerX[1] = origX1 + offX;
            cornerY[1] = origY1 + offY;
            cornerX[2] = origX2 + offX;
            cornerY[2] = origY2 + offY;
            cornerX[3] = origX3 + offX;
            cornerY[3] = origY3 + offY;
            boolean clearOfCar = other != null && !CheckCarCollision(this, other);
            boolean clearOfMesh = blockingMesh != null && !CheckMeshCollision(this, blockingMesh);
            if (!(clearOfCar || clearOfMesh)) {
                // With neither a car nor a mesh, only the road test can end the loop. It ends when
                // all four corners lie on road triangles.
                if (stayOnRoad) {
                    int tri = cRoad.getTriangle(cornerX[0], cornerY[0]);
                    if (tri >= 0) tri = cRoad.getTriangle(cornerX[1], cornerY[1]);
                    if (tri >= 0) tri = cRoad.getTriangle(cornerX[2], cornerY[2]);
                    if (tri >= 0) tri = cRoad.getTriangle(cornerX[3], cornerY[3]);
                    if (tri >= 0) break;
                }
            } else break;
            travelled += 10;
        }
        cornerX[0] = origX0;
        cornerY[0] = origY0;
        cornerX[1] = origX1;
        cornerY[1] = origY1;
        cornerX[2] = origX2;
        cornerY[2] = origY2;
        cornerX[3] = origX3;
        cornerY[3] = origY3;
        return travelled;
    }

    /**
     * Clearance from a road object, with maxDist used as the push direction.
     */
    int clearanceFromMesh(cMesh mesh, int maxDist) {
        return computeClearance(null, mesh, maxDist, false);
    }

    /**
     * Brake light timer, at most 20. It goes to 20 when a drift starts, when a brake press begins
     * while the timer is idle, or while braking outside a drift or drifting under 256 with the
     * timer idle. It stays at 2 or more while drifting and braking at 256 or more. Above 2, it is
     * cut to 0 when neither drifting nor braking, or when braking stops mid-drift.
     */
    public void updateSkidState(int angleDiff, boolean drifting, boolean manualBrake) {
        if ((drifting && !prevAutoDrift) || (manualBrake && !prevBraking && brakeLightTimer == 0) ||
                (hasControl(8) && (!drifting || angleDiff < 256 && brakeLightTimer == 0))) {
            brakeLightTimer = 20;
        }
        if (drifting && hasControl(8) && angleDiff >= 256 && brakeLightTimer < 2) brakeLightTimer = 2;
        if (brakeLightTimer > 2 && (
                        (!drifting  && !hasControl(8))
                                || (  drifting && !manualBrake && prevBraking))) brakeLightTimer = 0;
        prevAutoDrift = drifting;
        prevBraking = manualBrake;
        --brakeLightTimer;
        if (brakeLightTimer < 0) brakeLightTimer = 0;
    }

    /**
     * Draws each wheel's skid ring as a grey polyline from tail to head, but only while the car is
     * within 1000 of where the ring last grew (squared distance up to 1,000,000).
     */
    public void renderTrail(Graphics3D g) {
        int verticalOffset =
                ((cMesh.vertexX[bodyMesh.meshIndex] == null ||
                        cMesh.vertexX[bodyMesh.meshIndex][3] == null) ?
                        0 :
                        cMesh.vertexX[bodyMesh.meshIndex][3].length);
        if (verticalOffset != 0) {
            for (int wheel = 0; wheel < verticalOffset; wheel++) {
                int dx = posX - prevTrailX[wheel];
                int dy = posY - prevTrailY[wheel];
                int dz = posZ - prevTrailZ[wheel];
                int distSq = dx * dx + dy * dy + dz * dz;
                if (distSq <= 1000000)
                    cLine.polyLine3d(g, trailTailArr[wheel], trailHead[wheel],
                            trailX[wheel], trailY[wheel], trailZ[wheel], 20, 0x444444);
            }
        }
    }

    /**
     * Resolves a hit between this car and other. Each car gets collisionSide from the other's
     * previous position, a push direction away from that side and a clearance along it. The pushes
     * are stored as impactSpeed, so updatePhysics moves each car out over the next updates.
     * Messages, score and damage apply only when more than 20 calls have passed since the last
     * hit.
     */
    public void handleCarCollision(cCar other) {
        if (other.active && !other.destroyed) {
            // Counts calls since the last resolved hit; it is reset when a hit resolves.
            collisionCooldown++;
            if (CheckCarCollision(this, other)) {
                colliding = true;
                other.colliding = true;
                collisionSide = ComputeCollisionSide(this, other.prevPosX, other.prevPosY);
                other.collisionSide = ComputeCollisionSide(other, prevPosX, prevPosY);
                // Push direction from the hit side: side 8 pushes along heading, side 1 straight
                // back, side 2 a quarter turn one way and side 4 the other.
                int sightA =
                        other.collisionSide == 8 ? other.heading :
                                other.collisionSide == 1 ? cMath.addAngle(other.heading, 2048) :
                                        other.collisionSide == 2 ? cMath.subAngle(other.heading, 1024) :
                                                other.collisionSide == 4 ? cMath.addAngle(other.heading, 1024) : 0;
                int sightB =
                        collisionSide == 8 ? heading :
                                collisionSide == 1 ? cMath.addAngle(heading, 2048) :
                                        collisionSide == 2 ? cMath.subAngle(heading, 1024) :
                                                collisionSide == 4 ? cMath.addAngle(heading, 1024) : 0;
                int clearA = other.clearanceFromCar(this, sightA);
                int clearB = clearanceFromCar(other, sightB);
                other.impactSteerTimer = 7;
                impactSteerTimer = 4;
                // If only other is off the road, this car takes double the push and other takes
                // none, and the damage block is skipped.
                if (other.offTrack && !offTrack) {
                    other.impactSteerTimer = 0 << 1;
                    impactSteerTimer <<= 1;
                    clearA = 0;
                    clearB <<= 1;
                } else if (collisionCooldown > 20) {
                    hitMesh = null;
                    otherCar = other;
                    other.otherCar = this;
                    // Head-on means a frontal hit, or a side hit while steering toward that side.
                    boolean headOnCollision =
                            (collisionSide == 2 && hasControl(1)) ||
                                    (collisionSide == 4 && hasControl(2)) ||
                                    (collisionSide == 1);
                    if (headOnCollision) {
                        if (other.carType == 2) {
                            cGame.Snd_play(11, 1);
                            if (carType == 1 && cGame.gameMode == 3) {
                                if (pursuitLevel != 0 && other.pursuitLevel != 0) cGame.initMessage(343, 30);
                                else cGame.initMessage(344, 30);
                            } else if (carType == 1) {
                                if (other.collisionSide == 8) {
                                    if (nitroActive) cGame.initMessage(339, 30);
                                    else cGame.initMessage(338, 30);
                                } else cGame.initMessage(340, 30);
                            }
                            if (carType == 1) {
                                if (nitroActive) cGame.outlawIncrease(2);
                                else cGame.outlawIncrease(1);
                            }
                            // Two frontal hits wreck this car; otherwise the chaser loses clearB *
                            // 150 >> 8, so a clearance of 40 costs 23.
                            if (collisionSide == 1 && other.collisionSide == 1)
                                health = -1;
                            else
                                other.health -= clearB * 150 >> 8;
                        } else if (other.carType == 3) {
                            // Hitting traffic while the two drive opposite ways wrecks this car.
                            if (other.wrongWay && !wrongWay || !other.wrongWay && wrongWay)
                                health = -1;
                            else if (carType == 1) {
                                cGame.Snd_play(11, 1);
                                if (cGame.gameMode == 3) cGame.initMessage(342, 30);
                                else cGame.initMessage(337, 30);
                                cGame.outlawIncrease(3);
                                other.health -= clearB * 100 >> 8;
                            }
                        } else if (other.carType == 4) {
                            cGame.Snd_play(11, 1);
                            // A moving rammer takes damage. A stopped one wrecks whoever hits it,
                            // unless the player hits it on a level 1 boost.
                            if (carType == 1 && !other.isStopped) {
                                cGame.initMessage(341, 30);
                                cGame.outlawIncrease(4);
                            }
                            if (!other.isStopped) other.health -= clearB * 150 >> 8;
                            else if (carType == 1 && nitroActive && nitroLevel == 1) other.health = -1;
                            else health = -1;
                        }
                    } else {
                        if (other.carType == 4 && other.isStopped) {
                            if (carType == 1 && nitroActive && nitroLevel == 1) other.health = -1;
                            else health = -1;
                        }
                        // Any hit that is not head-on costs this car clearA * 90 >> 8.
                        health -= clearA * 90 >> 8;
                    }
                }
                if (offTrack) {
                    other.impactSteerTimer <<= 1;
                    impactSteerTimer = 0 << 1;
                    clearA <<= 1;
                    clearB = 0;
                }
                // impactSpeed is set so that updatePhysics's first push step, impactSpeed *
                // frameTime >> 13, covers the clearance. A clearance of 40 at frameTime 120 gives
                // 2730, a step of 39 after rounding.
                other.impactSpeed = (clearA << 13) / cGame.frameTime;
                other.impactAngle = sightA;
                impactSpeed = (clearB << 13) / cGame.frameTime;
                impactAngle = sightB;
                collisionCooldown = 0;
            }
        }
    }

    /**
     * The object's start frame is its kind. Kind 1 is solid and pushes the car out with damage;
     * kinds 2 to 6 are smashed for outlaw points 21 to 25 and switched off; other kinds do
     * nothing.
     */
    public void handleMeshCollision(cMesh mesh) {
        if (mesh.active && CheckMeshCollision(this, mesh)) {
            int meshType = mesh.getStartFrame();
            if (meshType < 2 || meshType > 6) {
                if (meshType == 1) {
                    otherCar = null;
                    hitMesh = mesh;
                    collisionSide = ComputeCollisionSide(this, mesh.posX, mesh.posY);
                    int impactSite =
                            collisionSide == 8 ? heading :
                                    collisionSide == 1 ? cMath.addAngle(heading, 2048) :
                                            collisionSide == 2 ? cMath.subAngle(heading, 1024) :
                                                    collisionSide == 4 ? cMath.addAngle(heading, 1024) : 0;
                    int impactDist = clearanceFromMesh(mesh, impactSite);
                    impactSteerTimer = 8;
                    impactSpeed = (impactDist << 13) / cGame.frameTime;
                    impactAngle = impactSite;
                    // Below band 3, or on a non-frontal hit, damage is impactDist * 90 >> 8. A
                    // frontal hit in band 3 or higher wrecks the car.
                    if (speedBand < 3 || collisionSide != 1) {
                        cGame.Snd_play(11, 1);
                        health -= impactDist * 90 >> 8;
                    } else {
                        cGame.Snd_play(12, 1);
                        health = -1;
                    }
                }
            } else {
                switch (meshType) {
                    case 2:
                        cGame.outlawIncrease(21);
                        break;
                    case 3:
                        cGame.outlawIncrease(22);
                        break;
                    case 4:
                        cGame.outlawIncrease(23);
                        break;
                    case 5:
                        cGame.outlawIncrease(24);
                        break;
                    case 6:
                        cGame.outlawIncrease(25);
                        break;
                }
                mesh.active = false;
            }
        }
    }

    /**
     * Per-update effects: brake lights for every active car, then for the player the skid trails,
     * smoke, nitro, dust and crash particles. The rammer, or the player in game mode 3, also gets
     * the flashing light.
     */
    public void updateEffects() {
        if (active) {
            int angleDiff;
            // Absolute angle between body and travel, shared by all the skid checks.
            if (cMath.subAngleDistance(heading, moveAngle) < 0)
                angleDiff = -cMath.subAngleDistance(heading, moveAngle);
            else angleDiff = cMath.subAngleDistance(heading, moveAngle);
            // Drifting counts for cars only. The brake argument is control 8, or control 16 during
            // a car drift.
            updateSkidState(angleDiff, autoDrifting && !isBike, hasControl(8) || hasControl(16) && autoDrifting && !isBike);
            if (carType == 1) {
                updateDriftSmoke(angleDiff);
                updateTireSmoke(angleDiff);
                // Near an edge above 3219, or just after landing, exhaust smoke is re-armed for 12
                // updates.
                if (!((nearLeftEdge || nearRightEdge) && speed > 3219 || landingTimer > 0)) {
                } else {
                    if (exhaustSmokeTimer == 0) exhaustSmokeRestart = true;
                    exhaustSmokeTimer = 12;
                }
                // No trails or smoke while in the air.
                if (airborne) exhaustSmokeTimer = frontSkidTimer = rearSkidTimer = 0;
                // exhaustSmokes only exist when PLATFORM.usesAudioFocus, the same test
                // createEffects used, so this count is 0 otherwise and the array is left alone.
                int meshNumFrames =
                        (PLATFORM.usesAudioFocus &&
                                (
                                        cMesh.vertexX[bodyMesh.meshIndex] != null &&
                                                cMesh.vertexX[bodyMesh.meshIndex][3] != null
                                ) ? cMesh.vertexX[bodyMesh.meshIndex][3].length : 0);
                if (meshNumFrames != 0) {
                    // Smoke sits at body points 2 and 3 (1 on a bike), using emitters 0 and 1 (0
                    // on a bike).
                    int firstWheel = isBike ? 1 : 2;
                    int lastWheel = isBike ? 1 : 3;
                    if (exhaustSmokeTimer > 0) {
                        if (exhaustSmokeRestart) {
                            for (int i = 0; i < lastWheel - firstWheel + 1; i++) {
                                exhaustSmokes[i].setParticleCount(15);
                                exhaustSmokes[i].stopped = false;
                            }
                            exhaustSmokeRestart = false;
                        }
                    } else for (int i = 0; i < lastWheel - firstWheel + 1; i++)
                        exhaustSmokes[i].stopped = true;
                    int wi = 0;
                    for (int i = firstWheel; i <= lastWheel; i++) {
                        exhaustSmokes[wi++].setOffsets(posX, posY, posZ,
                                -cMesh.vertexY[bodyMesh.meshIndex][3][i],
                                cMesh.vertexX[bodyMesh.meshIndex][3][i],
                                cMesh.vertexZ[bodyMesh.meshIndex][3][i]);
                        exhaustSmokes[i - firstWheel].setOrientation(heading, pitch, 0, -2048, 0);
                        exhaustSmokes[i - firstWheel].tick();
                    }
                    --exhaustSmokeTimer;
                    if (exhaustSmokeTimer < 0) exhaustSmokeTimer = 0;
                }
                int tireWheelCount =
                        (cMesh.vertexX[bodyMesh.meshIndex] != null &&
                                cMesh.vertexX[bodyMesh.meshIndex][4] != null ? cMesh.vertexX[bodyMesh.meshIndex][4].length : 0);
                // Nitro flames appear at each body point of group 4. tireSmokes has two slots, so
                // the group may hold at most two points.
                if (tireWheelCount != 0 && nitroActive && !destroyed) {
                    for (int i = 0; i < tireWheelCount; i++) {
                        tireSmokes[i].setOffsets(posX, posY + 15, posZ,
                                -cMesh.vertexY[bodyMesh.meshIndex][4][i],
                                cMesh.vertexX[bodyMesh.meshIndex][4][i],
                                cMesh.vertexZ[bodyMesh.meshIndex][4][i]);
                        tireSmokes[i].setOrientation(heading, pitch, roll, -2048, 0);
                        tireSmokes[i].tick();
                    }
                }
                if (nitroActive && !destroyed) {
                    nitroParticles.setOffsets(posX, posY, posZ, 0, 0, 0);
                    nitroParticles.setOrientation(moveAngle, 0, 0, -2048, 0);
                    // Particle shade grows from 53 when cameraHeight equals minScreenY to 101 when
                    // it equals screenYRange.
                    int color = 48 * (cGame.cameraHeight - minScreenY) / (screenYRange - minScreenY) + 53;
                    nitroParticles.setColor(0, color, 79, 79, 175);
                    nitroParticles.setColor(1, color, 199, 158, 183);
                    nitroParticles.tick();
                }
                flashTimer--;
                if (flashTimer < 0) flashTimer = 0;
                if (landingTimer > 0 && !destroyed) {
                    for (int i = 0; i < 2; i++) {
                        // Landing dust sits halfWidth out on both sides.
                        dustSmokes[i].setOffsets(posX, posY, posZ, 0, (i > 0 ? 1 : -1) * halfWidth, 5);
                        dustSmokes[i].setOrientation(heading, 0, 0, -2048 - 128 * (i > 0 ? 1 : -1), 16);
                        dustSmokes[i].tick();
                    }
                }
                if (active && colliding && !destroyed) {
                    // Crash sparks appear on the hit side: +halfWidth for side 2, -halfWidth for
                    // side 4, centred otherwise.
                    int toRight = collisionSide == 2 ? 1 : collisionSide == 4 ? -1 : 0;
                    crashParticles.setOffsets(posX, posY, posZ, 0, halfWidth * toRight, 50);
                    crashParticles.setOrientation(heading, 0, 0, -2048 - toRight * 128, 64);
                    crashParticles.tick();
                }
            }
            // Traffic keeps its boost glow timer at 10; other types count theirs down.
            if (carType == 3) boostFxTimer = 10;
            boostFxTimer--;
            if (boostFxTimer < 0) boostFxTimer = 0;
            if (carType == 4 || (carType == 1 && cGame.gameMode == 3)) {
                updateFlash();
            }
        }
    }

    /**
     * Triangle wave: flashValue climbs by frameTime per call to 500, then falls to 0 and climbs
     * again. At frameTime 120 it runs 0, 120, 240, 360, 480, 500, 380 and on.
     */
    public void updateFlash() {
        flashValue += flashStep * cGame.frameTime;
        if (flashValue < 0) {
            flashValue = 0;
            flashStep = 1;
        }
        if (flashValue > 500) {
            flashValue = 500;
            flashStep = -1;
        }
    }

    /**
     * Scales tuning by upgrade percentages. totalPct raises maxSpeed fully and the top gear's
     * start speed by half. accelPct scales drag, and accelForce becomes 10,730,000 / drag, so 5000
     * with 20 per cent gives 4166. topSpeed lengthens every gear. Half of brakePct raises the
     * steering tables, and a quarter of it lowers gripTable. initPhysics reads these, so the curve
     * changes only if initPhysics runs afterwards.
     */
    public void applyUpgrade(int totalPct, int topSpeed, int accelPct, int brakePct) {
        this.maxSpeed = this.maxSpeed * (totalPct + 100) / 100;
        this.segmentSpeeds[this.segmentCount - 1] = this.segmentSpeeds[this.segmentCount - 1] * (totalPct / 2 + 100) / 100;
        int oldAccelForce = this.accelForce;
        this.drag = (int) ((10730 * 1000) / oldAccelForce);
        this.drag = this.drag * (accelPct + 100) / 100;
        this.accelForce = (10730 * 1000) / this.drag;
        for (int i = 0; i < this.segmentCount; i++) {
            this.segmentLengths[i] = this.segmentLengths[i] * (topSpeed + 100) / 100;
        }
        int brakeHalf = brakePct / 2;
        for (int i = 0; i < this.segmentCount; i++) {
            this.segmentLimits[i] = this.segmentLimits[i] * (brakeHalf + 100) / 100;
        }
        for (int row = 0; row < 2; row++) {
            for (int i = 0; i < this.segmentCount; i++) {
                this.speedThresholds[row][i] = this.speedThresholds[row][i] * (brakeHalf + 100) / 100;
            }
        }
        for (int row = 0; row < 2; row++) {
            for (int i = 0; i < this.segmentCount; i++) {
                this.speedThresholdsAlt[row][i] = this.speedThresholdsAlt[row][i] * (brakeHalf + 100) / 100;
            }
        }
        for (int i = 0; i < this.segmentCount; i++) {
            this.gripTable[i] = this.gripTable[i] * (100 - brakeHalf / 2) / 100;
        }
    }

    /**
     * Places a chaser on the road centre ahead of or behind the player. The offset is 11000 on
     * wide screens and 7500 otherwise, cut to a quarter (1875 for 7500) at the race start on
     * segment 2, lap 0. Health is 150 when both sides pursue and 450 otherwise.
     */
    public void spawnInLane(int playerTeamCount, boolean frontPosition) {
        pursuitLevel = playerTeamCount;
        int playerSeg = cGame.player.segment;
        int spawnOffset = (PLATFORM.usesWideScreen ? 12000 : 8500) - 1000;
        if (cGame.player.segment == 2 && cGame.player.lap == 0) spawnOffset /= 4;
        int distancePos = cRoad.getSegmentDistance(playerSeg, spawnOffset, frontPosition);
        this.posX = cRoad.getCenterX(distancePos);
        this.posY = cRoad.getCenterY(distancePos);
        this.posZ = cRoad.getCenterZ(distancePos);
        this.groundHeight = this.posZ;
        this.moveAngle = cRoad.segmentHeadings[distancePos];
        this.roadAngle = this.moveAngle;
        this.smoothedHeading = this.heading;
        this.heading = this.moveAngle;
        this.displayYaw = this.moveAngle;
        this.pitch = this.roll = 0;
        this.colliding = false;
        if (pursuitLevel != 0 && cGame.player.pursuitLevel != 0) health = 150;
        else health = 450;
        this.destroyed = false;
        this.active = true;
        this.isStopped = false;
        this.airborne = false;
        this.segment = distancePos;
        this.lapCheckSegment = distancePos;
        // Ahead, it runs at 90/128 of the player's speed and counts one lap more if its segment is
        // numbered lower, having wrapped past the line. Behind, it runs at 90/128 of the player's
        // maxSpeed.
        if (frontPosition) {
            setSpeed(cGame.player.speed * 90 >> 7);
            if (segment < cGame.player.segment) lap = cGame.player.lap + 1;
            else lap = cGame.player.lap;
        } else {
            setSpeed(cGame.player.maxSpeed * 90 >> 7);
            if (segment > cGame.player.segment) lap = cGame.player.lap - 1;
            else lap = cGame.player.lap;
            if (lap < 0) {
            }
        }
    }

    /**
     * At each body point of group 2, places the spoiler mesh turned a half turn and, in view mode
     * 2 for a car not destroyed, draws the flash light. particleZoom runs from 0 to 20 with
     * flashValue; point 0 is scaled by 20 - particleZoom and the others by particleZoom, so the
     * lights alternate.
     */
    public void render(Graphics3D g) {
        if (!active) return;
        float particleZoom = flashValue * 20.0f / 500.0f;
        int subMeshCount =
                cMesh.vertexX[bodyMesh.meshIndex] == null ? 0 :
                        cMesh.vertexX[bodyMesh.meshIndex][2] == null ? 0 : cMesh.vertexX[bodyMesh.meshIndex][2].length;
        for (int m = 0; m < subMeshCount; m++) {
            Transform transform = cMath.scratchTransformB;
            bodyMesh.applySubMeshTransform(transform, 2, m, true, true);
            if (spoilerMesh != null) {
                spoilerMesh.setPlacement(cMesh.lastX, cMesh.lastY, cMesh.lastZ, displayYaw - 2048, -pitch, -roll);
                spoilerMesh.render(g);
            }
            if (!destroyed && cGame.viewMode == 2) {
                flashFx.transform.copyFrom(transform);
                flashFx.transform.scale(1.0f, m == 0 ? 20.0f - particleZoom : particleZoom,
                        m == 0 ? 20.0f - particleZoom : particleZoom);
                flashFx.drawSequenceFrame(g, 0, m);
            }
        }
    }

    /**
     * Reads tuning words in a fixed order that LoadCarDescription also relies on. Traffic stops
     * after width and length, and the rammer skips the seven shared screen values. Speeds are
     * multiplied by 227 * 7 / 5 * 26 / 55 in integer steps, so 100 becomes 15023. Angle floats are
     * multiplied by 11, segmentLimits by 11 * 3 / 4, turn limits by 100 and nitro times by 1000.
     */
    public void loadFromData(byte[] buffer) {
        cGame.Lib_BindData(buffer);
        bodyWidth = cGame.Lib_ReadU32();
        bodyLength = cGame.Lib_ReadU32();
        if (carType == 3) {
            cGame.Lib_UnBindData();
            return;
        }
        if (carType != 4) {
            minScreenY = cGame.Lib_ReadU32();
            maxScreenY = cGame.Lib_ReadU32();
            minScreenX = cGame.Lib_ReadU32();
            maxScreenX = cGame.Lib_ReadU32();
            screenYRange = cGame.Lib_ReadU32();
            screenXRange = cGame.Lib_ReadU32();
            screenZRange = cGame.Lib_ReadU32();
        }
        maxSpeedTable = cGame.Lib_ReadU32();
        minSpeedTable = cGame.Lib_ReadU32();
        grip = cGame.Lib_ReadU32();
        mass = cGame.Lib_ReadU32();
        drag = cGame.Lib_ReadU32();
        maxSpeed = cGame.Lib_ReadU32() * 227 * 7 / 5 * 26 / 55;
        accelForce = cGame.Lib_ReadU32() * 227 * 7 / 5 * 26 / 55;
        maxReverseSpeed = cGame.Lib_ReadU32() * 227 * 7 / 5 * 26 / 55;
        brakeForce = cGame.Lib_ReadU32() * 227 * 7 / 5 * 26 / 55;
        steerLimit = (int) (cGame.Lib_ReadFloat() * 11.0f);
        maxBrakeAngle = (int) (cGame.Lib_ReadFloat() * 11.0f);
        maxSteerAngle = (int) (cGame.Lib_ReadFloat() * 11.0f);
        segmentCount = cGame.Lib_ReadU32();
        segmentLengths = cGame.Lib_ReadIntArray();
        segmentSpeeds = cGame.Lib_ReadIntArray();
        // Only the first segmentCount entries are converted.
        for (int i = 0; i < segmentCount; i++) {
            segmentSpeeds[i] = segmentSpeeds[i] * 227 * 7 / 5 * 26 / 55;
        }
        segmentLimits = cGame.Lib_ReadIntArray();
        for (int i = 0; i < segmentCount; i++) segmentLimits[i] = segmentLimits[i] * 11 * 3 / 4;
        speedThresholds = cGame.Lib_ReadIntArray2();
        for (int s = 0; s < 2; s++)
            for (int i = 0; i < segmentCount; i++) speedThresholds[s][i] *= 11;
        steerTable = cGame.Lib_ReadIntArray();
        speedThresholdsAlt = cGame.Lib_ReadIntArray2();
        for (int s = 0; s < 2; s++)
            for (int i = 0; i < segmentCount; i++) speedThresholdsAlt[s][i] *= 11;
        gripTable = cGame.Lib_ReadIntArray();
        maxYawTable = cGame.Lib_ReadIntArray();
        for (int i = 0; i < segmentCount; i++) maxYawTable[i] *= 11;
        startSpeed = cGame.Lib_ReadU32() * 227 * 7 / 5 * 26 / 55;
        turnTimeLimit = cGame.Lib_ReadU32() * 100;
        turnTimeLimitAlt = cGame.Lib_ReadU32() * 100;
        reverseAccel = cGame.Lib_ReadU32();
        forwardAccel = cGame.Lib_ReadU32();
        nitroCurve = cGame.Lib_ReadIntArray();
        nitroStartTimes = cGame.Lib_ReadIntArray();
        for (int i = 0; i < 2; i++) nitroStartTimes[i] = nitroStartTimes[i] * 1000;
        nitroDurations = cGame.Lib_ReadIntArray();
        for (int i = 0; i < 2; i++) nitroDurations[i] = nitroDurations[i] * 1000;
        nitroLevels = cGame.Lib_ReadIntArray();
        roadLength = cGame.Lib_ReadU32();
        cGame.Lib_UnBindData();
    }

    /**
     * Places a traffic car in lane laneIdx at the same far offset the chaser uses. When direction
     * is true it is turned a half turn and flagged wrongWay. It gets 5 health and a fixed speed
     * set directly, not through setSpeed.
     */
    public void spawnInLaneAt(int laneIdx, boolean direction) {
        int dist = cRoad.getSegmentDistance(cGame.player.segment, (PLATFORM.usesWideScreen ? 12000 : 8500) - 1000, true);
        laneIndex = laneIdx;
        posX = cRoad.getLaneX(laneIndex, dist);
        posY = cRoad.getLaneY(laneIndex, dist);
        posZ = cRoad.getLaneZ(laneIndex, dist);
        groundHeight = posZ;
        moveAngle = cRoad.segmentHeadings[dist] + (direction ? 2048 : 0);
        heading = moveAngle;
        displayYaw = moveAngle;
        pitch = roll = 0;
        colliding = false;
        health = 5;
        destroyed = false;
        active = true;
        airborne = false;
        wrongWay = direction;
        segment = dist;
        speed = 9080;
    }

    /**
     * Draws the body and its parts. A destroyed traffic car with no health is hidden once its
     * wreck timer drops below 10.
     */
    public void render2(Graphics3D g) {
        if (!(active && (carType != 3 || !destroyed || health > 0 || destroyTimer >= 10)))
            return;
        if ((carType == 1 && !destroyed)) {
            if (colliding && carType == 1) crashParticles.render(g);
            if (landingTimer > 0) {
                dustSmokes[0].render(g);
                dustSmokes[1].render(g);
            }
        }
        int bodyZ = posZ;
        // Camera shake for the player in game state 22 and view mode 1: posZ moves up or down by
        // shakeAmount / 4000 on alternate frames. It is put back once the body and bike meshes are
        // drawn, and roll is zeroed there too.
        if (carType == 1 && cGame.gameState == 22 && cGame.viewMode == 1) {
            posZ += (1 - ((int) cGame.frameCounter & 1) * 2) * (cGame.shakeAmount / 4000);
        }
        bodyMesh.setPlacement(posX, posY, posZ, displayYaw, pitch, roll);
        bodyMesh.render(g);
        // A bike leaning less than 220 draws trailerMesh; leaning further draws bikeMesh at the
        // body's placement, mirrored for a negative lean.
        if (isBike) {
            if ((leanAngle < 0 ? -leanAngle : leanAngle) < 220) {
                trailerMesh.render(g);
            } else {
                bikeMesh.setPlacement(bodyMesh.posX, bodyMesh.posY, bodyMesh.posZ, bodyMesh.angleX, bodyMesh.angleY, bodyMesh.angleZ);
                if (leanAngle < 0) bikeMesh.setMirrored(true);
                else bikeMesh.setMirrored(false);
                bikeMesh.render(g);
            }
        } else if (trailerMesh != null) trailerMesh.render(g);
        if (carType == 1 && cGame.viewMode == 1) {
            roll = 0;
            posZ = bodyZ;
            bodyMesh.setPlacement(posX, posY, posZ, displayYaw, pitch, roll);
        }
        if (wheelMesh != null) {
            if (cGame.gameState == 22) {
                // In game state 22, the wheel texture turns with distance travelled, three times
                // faster while sliding or drifting, about the texture centre.
                int wheelSpeed = (((speed * cGame.frameTime >> 13) * 58 >> 5));
                wheelRotation += (sliding || autoDrifting ? wheelSpeed * 3 : wheelSpeed);
                int normAngle = cMath.normAngle(wheelRotation);
                cMath.scratchTransformB.resetToIdentity();
                cMath.scratchTransformB.translate(0.5f, 0.5f, 0.5f);
                cMath.scratchTransformB.rotate(-normAngle, 0.0f, 0.0f, 1.0f);
                cMath.scratchTransformB.translate(-0.5f, -0.5f, -0.5f);
                wheelMesh.texture.textureObject.compose(cMath.scratchTransformB);
            }
            // Before the wheels draw, the body is placed again without the accelerate and brake
            // pitch, and for cars without the lean as well.
            if ((roll != 0 || pitch != 0) && !destroyed) {
                if (isBike) bodyMesh.setPlacement(posX, posY, posZ, displayYaw, pitch - accelPitch - brakePitch, roll);
                else bodyMesh.setPlacement(posX, posY, posZ, displayYaw, pitch - accelPitch - brakePitch, roll - leanAngle);
            }
            wheelMesh.render(g);
        }
        if ((carType == 1 && !destroyed) && nitroActive) {
            nitroParticles.render(g);

        }
        int brakeMeshFrameCount =
                cMesh.vertexX[bodyMesh.meshIndex] == null ? 0 :
                        cMesh.vertexX[bodyMesh.meshIndex][0] == null ? 0 : cMesh.vertexX[bodyMesh.meshIndex][0].length;
        // Brake glow appears at each group 0 point with width 30 * (20 - timer) / 20 in band 2 or
        // higher, so timer 10 gives 15. Lower bands use 1.
        if (brakeLightTimer > 0 && brakeMeshFrameCount != 0) {
            int brakeGlowPct = speedBand >= 2 ? 30 * (20 - brakeLightTimer) / 20 : 1;
            for (int b = 0; b < brakeMeshFrameCount; b++) {
                bodyMesh.applySubMeshTransform(brakeFx.transform, 0, b, true, false);
                brakeFx.transform.resetToIdentity();
                brakeFx.transform.translate(cMesh.lastX / PLATFORM.maxZoom,
                        cMesh.lastY / PLATFORM.maxZoom, cMesh.lastZ / PLATFORM.maxZoom);
                brakeFx.transform.rotate(cGame.cameraRoll / 11.37f, 0.0f, 0.0f, 1.0f);
                brakeFx.transform.scale(brakeGlowPct, 1.0f, 1.0f);
                brakeFx.render(g);
            }
        }
        int turboMeshFrames =
                ((cMesh.vertexX[bodyMesh.meshIndex] != null) &&
                        (cMesh.vertexX[bodyMesh.meshIndex][1] != null) ?
                        cMesh.vertexX[bodyMesh.meshIndex][1].length : 0);
        // Boost glow appears at each group 1 point while its timer runs.
        if (boostFxTimer > 0 && boostFx != null) {

            for (int t = 0; t < turboMeshFrames; t++) {
                bodyMesh.applySubMeshTransform(boostFx.transform, 1, t, false, true);
                boostFx.render(g);
            }
        }
        int tireSmokeMeshFrames =
                ((cMesh.vertexX[bodyMesh.meshIndex] == null ||
                        cMesh.vertexX[bodyMesh.meshIndex][4] == null) ?
                        0 : cMesh.vertexX[bodyMesh.meshIndex][4].length);
        // Player nitro flames appear at the group 4 points, with the effect chosen by nitroLevel.
        if (carType == 1 && tireSmokeMeshFrames != 0) {
            if (nitroActive && !destroyed) {
                for (int ts = 0; ts < tireSmokeMeshFrames; ts++) {
                    tireSmokes[ts].setCurrentEffect(nitroLevel);
                    tireSmokes[ts].render(g);
                }
            }
        }

    }

    /**
     * Full reset onto startSeg: the player goes in lane 3 and others in lane 5, and all motion,
     * drift, slide, nitro and effect state is cleared. Then each type places itself: chasers
     * through spawnInLane, traffic through spawnInLaneAt(6, true), and the rammer starts inactive.
     */
    public void resetOnSegment(int startSeg) {
        segment = startSeg;
        if (carType == 1) laneIndex = 3;
        else if (bodyMesh.meshIndex == 1) laneIndex = 5;
        else laneIndex = 5;
        posX = cRoad.getLaneX(laneIndex, segment);
        posY = cRoad.getLaneY(laneIndex, segment);
        posZ = cRoad.getLaneZ(laneIndex, segment);
        groundHeight = posZ;
        // Corners and corner heights are filled now, before the first physics update reads them.
        updateCorners();
        isOffTrack();
        renderX = posX;
        renderY = posY;
        renderZ = posZ;
        moveAngle = cRoad.segmentHeadings[segment];
        sliding = false;
        slideLevel = 0;
        autoDrifting = false;
        roadAngle = moveAngle;
        heading = moveAngle;
        smoothedHeading = heading;
        colliding = false;
        steerDirection = 0;
        steerRate = 0;
        yawRate = 0;
        displayYaw = moveAngle;
        health = 350;
        active = true;
        destroyed = false;
        wrongWay = false;
        reversing = false;
        speed = prevSpeed = 0;
        isStopped = true;
        controlMask = prevControls = 0;
        accelTime = 0L;
        slopeAngle = prevSlopeAngle = 0;
        accelPitch = prevAccelPitch = 0;
        brakePitch = prevBrakePitch = 0;
        leanAngle = 0;
        pitch = roll = 0;
        speedBand = findSpeedBand();
        prevSpeedBand = speedBand;
        // Nitro starts full for the player in game mode 3 and at 250,000 otherwise.
        if (carType == 1 && cGame.gameMode == 3) nitroAmount = nitroShown = 1000000;
        else nitroAmount = nitroShown = 250000;
        nitroTime = nitroStartAmount = 0;
        nitroActive = false;
        nitroBar = cGame.nitroBarWidth * nitroAmount / 1000000;
        nitroShownBar = cGame.nitroBarWidth * nitroShown / 1000000;
        nitroBoost = 0;
        nitroLevel = -1;
        nitroShown = nitroAmount;
        nitroFillStep = 0;
        nitroBar = -1;
        nitroFlashTimer = 0;
        airborne = false;
        landingTimer = 0;
        flashTimer = 0;
        exhaustSmokeTimer = frontSkidTimer = rearSkidTimer = brakeLightTimer = 0;
        readyFlag = exhaustSmokeRestart = frontSkidRestart = rearSkidRestart = true;
        wasDrifting = prevAutoDrift = prevBraking = false;
        for (int s = 0; s < 2; s++) {
            if (exhaustSmokes[s] != null) {
                exhaustSmokes[s].setParticleCount(6);
                exhaustSmokes[s].stopped = false;
            }
        }
        displaySpeed = 0;
        clearControl(-1);
        // The player starts with accelerate held and prevControls at 0, so the first updateDriving
        // sees a fresh press and syncs the speed profile.
        if (carType == 1) setControl(4);
        prevControls = 0;
        if (carType == 2 || carType == 4) {
            aiSteerThreshold = cMath.rand(66, 176);
            aiLastRandomTime = cGame.gameTick;
        }
        if (carType == 1) {
            cGame.raceTime = 0L;
            pursuitLevel = cGame.pursuitLevel;
        } else if (carType == 2) spawnInLane(cGame.pursuitLevel - 1, true);
        else if (carType == 3) spawnInLaneAt(6, true);
        else if (carType == 4) active = false;
        cGame.shakeAmount = 0;
        otherCar = null;
        hitMesh = null;
        if (carType == 1) wheelMesh.setRenderMode(160);
    }

    // Binary search in the speed profile for the step matching the given speed
    public int findSegmentIndex(int speedVal) {
        // Needs speedProfile in ascending order. A speed of 0 or less returns 0, and maxSpeed or
        // more returns 1023. Otherwise the search returns an index i with profile[i] <= speed <=
        // profile[i + 1]; searchHigh starts at 1023 so i + 1 stays inside the array.
        int result;
        if (speedVal <= 0) result = 0;
        else {
            if (speedVal < maxSpeed) {
                searchResult = -1;
                searchLow = 0;
                searchHigh = 1023;
                searchMid = searchLow + searchHigh >> 1;
                while (searchResult == -1) {
                    if (speedProfile[searchMid] <= speedVal && speedVal <= speedProfile[searchMid + 1]) {
                        searchResult = searchMid;
                        break;
                    }
                    if (speedVal < speedProfile[searchMid]) {
                        searchHigh = searchMid;
                        searchMid = searchLow + searchHigh >> 1;
                        continue;
                    }
                    searchLow = searchMid;
                    searchMid = searchLow + searchHigh >> 1;
                }
                return searchResult;
            }
            result = 1023;
        }
        return result;
    }

    /**
     * Sets speed, capped only at maxSpeed, and restarts the acceleration clock from the matching
     * profile index, so held acceleration continues from this speed. Returns that index.
     */
    public int setSpeed(int targetSpeed) {
        if (targetSpeed > maxSpeed) targetSpeed = maxSpeed;
        accelTime = 0L;
        profileStart = findSegmentIndex(targetSpeed);
        speed = targetSpeed;
        return profileStart;
    }

    public void setControl(int flagValue) {
        controlMask |= flagValue;
    }

    public void clearControl(int flagValue) {
        controlMask &= ~flagValue;
    }

    public boolean hasControl(int flagValue) {
        return (controlMask & flagValue) != 0;
    }

    /**
     * True only in the update where the bit is set after being clear at the end of the previous
     * updateDriving; isControlReleased is the reverse.
     */
    public boolean isControlPressed(int flagValue) {
        return (controlMask & flagValue) != 0 && (prevControls & flagValue) == 0;
    }

    public boolean isControlReleased(int flagValue) {
        return (controlMask & flagValue) == 0 && (prevControls & flagValue) != 0;
    }
}
