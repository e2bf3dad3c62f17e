/*
 * Draws thick lines in 3D as flat triangle strips. Each point of a line or polyline is pushed half
 * the width to either side, at right angles to the segment direction found with cMath.atan2. The
 * resulting vertex pairs are rendered in a single default color. Vertices are built in static
 * short arrays, copied into static vertex arrays and buffers, and drawn through
 * Graphics3D.renderAppearance; the appearance and strip objects are created on first use and then
 * reused. Positions are scaled by 1/PLATFORM.maxZoom, and because every buffer is a shared static,
 * each call overwrites the previous call's geometry.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

class cLine {

    /**
     * Four vertices of three coordinates each for the single quad drawn by line3d, in the order
     * start-left, start-right, end-left, end-right.
     */
    static short[] lineVertices = new short[12];
    static VertexArray lineVertexArray;
    static VertexBuffer lineVertexBuffer;
    static Appearance lineAppearance = null;
    static TriangleStripArray lineStrip = null;
    static short[] polyVertices = new short[108]; // 18 strip segments, two vertices of three coordinates each
    static VertexArray polyVertexArray;
    static VertexBuffer polyVertexBuffer;
    static Appearance polyAppearance = null;
    static TriangleStripArray polyStrip = null;

    static {
        // The vertex counts match the shared short arrays: 4 and 36 vertices, each with three
        // components of two bytes.
        lineVertexArray = new VertexArray(4, 3, 2);
        lineVertexBuffer = new VertexBuffer();
        polyVertexArray = new VertexArray(36, 3, 2);
        polyVertexBuffer = new VertexBuffer();
    }

    /**
     * Draws one segment from (x1,y1,z1) to (x2,y2,z2) as a quad width units wide. Only the x/y
     * direction sets the side offsets, so each end keeps its own z. A segment with equal x and y
     * at both ends gets atan2(0,0) = 1024.
     */
    static void line3d(Graphics3D g3d, int x1, int y1, int z1, int x2, int y2, int z2, int width, int color) {
        // Halved so that the two side vertices together span the full width; for example, width 20
        // gives offsets of 10 each way.
        width >>= 1;
        // Angle in cMath units (4096 per turn), with the x difference passed as atan2's first
        // argument; adding and subtracting 1024 below turns it a quarter turn to each side.
        int radius = cMath.atan2(x2 - x1, y2 - y1);
        // Each offset is width times the table value shifted right by 12, which treats trig values
        // as fixed point with 12 fractional bits. The same offsets are added at both ends, so the
        // quad's long sides stay parallel.
        int radiusTemp = width * cMath.cos(radius + 1024) >> 12;
        int radiusTemp2 = width * cMath.sin(radius + 1024) >> 12;
        int radiusTemp3 = width * cMath.cos(radius - 1024) >> 12;
        // radius is reused for the last offset component, so after this line it no longer holds
        // the angle.
        radius = width * cMath.sin(radius - 1024) >> 12;
        lineVertices[0] = (short) (x1 + radiusTemp);
        lineVertices[1] = (short) (y1 + radiusTemp2);
        lineVertices[2] = (short) z1;

        lineVertices[3] = (short) (x1 + radiusTemp3);
        lineVertices[4] = (short) (y1 + radius);
        lineVertices[5] = (short) z1;

        lineVertices[6] = (short) (x2 + radiusTemp);
        lineVertices[7] = (short) (y2 + radiusTemp2);
        lineVertices[8] = (short) z2;

        lineVertices[9] = (short) (x2 + radiusTemp3);
        lineVertices[10] = (short) (y2 + radius);
        lineVertices[11] = (short) z2;

        // The order left, right, left, right makes the four-vertex strip form two triangles that
        // cover the quad.
        lineVertexArray.writePixels(0, 4, lineVertices);
        lineVertexBuffer.setPositions(lineVertexArray, 1.0F / PLATFORM.maxZoom, null);
        lineVertexBuffer.setDefaultColor(color);
        // Appearance and strip are built on the first call and shared by every later call, so
        // changing their settings here affects all lines.
        if (lineAppearance == null) {
            lineAppearance = new Appearance();
            lineAppearance.setCompositingMode(new CompositingMode());
            lineAppearance.getCompositingMode().setColorWrite(false);
            lineAppearance.getCompositingMode().setDepthWrite(false);
            lineAppearance.setPolygonMode(new PolygonMode());
            lineAppearance.getPolygonMode().setFaceMode(162);
            lineAppearance.getPolygonMode().setCulled(false);
        }
        if (lineStrip == null) {
            // A single strip of 4 vertices starting at index 0.
            int lineStripStride[] = { 4};
            lineStrip = new TriangleStripArray(0, lineStripStride);
        }

        g3d.renderAppearance(lineVertexBuffer, lineStrip, lineAppearance, null);
    }

    /**
     * Draws a polyline through the points of xs/ys/zs, walking backward from index end-1. When
     * start >= end, the walk runs across the array end: from end-1 down to 0, then from the last
     * index down to start+2, as on a closed loop. At most 18 points fit in polyVertices, and the
     * count is not checked, so a longer range writes past index 107 and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void polyLine3d(Graphics3D g3d, int start, int end, short xs[], short ys[], short zs[], int width, int color) {
        width >>= 1;
        // prev* and angle outlive the loops: afterwards they hold the predecessor of the last
        // emitted point and its direction, which the padding step reuses.
        short prevX = 0;
        short prevY = 0;
        short prevZ = 0;
        int angle = 0;
        int count = 0;
        if (start < end) {
            // Emits points end-1 down to start+2, each paired with its predecessor for direction;
            // for example, start=2, end=6 emits points 5 and 4 (count 2) and leaves prev at point
            // 3.
            for (int index = end - 1; index > start + 1; index--) {
                short curX = xs[index];
                short curY = ys[index];
                short curZ = zs[index];
                prevX = xs[index - 1];
                prevY = ys[index - 1];
                prevZ = zs[index - 1];
                // Direction from the current point toward the previous one, so consecutive vertex
                // pairs follow the walk order.
                angle = cMath.atan2(prevX - curX, prevY - curY);
                int leftX = width * cMath.cos(angle + 1024) >> 12;
                int leftY = width * cMath.sin(angle + 1024) >> 12;
                int rightX = width * cMath.cos(angle - 1024) >> 12;
                polyVertices[count * 6 + 0] = (short) (curX + leftX);
                polyVertices[count * 6 + 1] = (short) (curY + leftY);
                polyVertices[count * 6 + 2] = curZ;

                polyVertices[count * 6 + 3] = (short) (curX + rightX);
                polyVertices[count * 6 + 4] = (short) (curY + (width * cMath.sin(angle - 1024) >> 12));
                polyVertices[count * 6 + 5] = curZ;
                ++count;
            }
        } else {
            // First leg of the wrapped walk: points end-1 down to 1, each using its predecessor.
            for (int index = end - 1; index > 0; index--) {
                short curX = xs[index];
                short curY = ys[index];
                short curZ = zs[index];
                prevX = xs[index - 1];
                prevY = ys[index - 1];
                prevZ = zs[index - 1];
                angle = cMath.atan2(prevX - curX, prevY - curY);
                int leftX = width * cMath.cos(angle + 1024) >> 12;
                int leftY = width * cMath.sin(angle + 1024) >> 12;
                int rightX = width * cMath.cos(angle - 1024) >> 12;
                polyVertices[count * 6 + 0] = (short) (curX + leftX);
                polyVertices[count * 6 + 1] = (short) (curY + leftY);
                polyVertices[count * 6 + 2] = curZ;

                polyVertices[count * 6 + 3] = (short) (curX + rightX);
                polyVertices[count * 6 + 4] = (short) (curY + (width * cMath.sin(angle - 1024) >> 12));
                polyVertices[count * 6 + 5] = curZ;
                ++count;
            }
            // segment wrapping from the first point back to the last one
            if (start < xs.length - 1 && end > 0) {
                // Point 0 takes the last array element as its predecessor, which closes the loop;
                // this step is skipped when end is 0 or when start is the last index.
                short curX = xs[0];
                short curY = ys[0];
                short curZ = zs[0];
                prevX = xs[xs.length - 1];
                prevY = ys[xs.length - 1];
                prevZ = zs[xs.length - 1];
                angle = cMath.atan2(prevX - curX, prevY - curY);
                int leftX = width * cMath.cos(angle + 1024) >> 12;
                int leftY = width * cMath.sin(angle + 1024) >> 12;
                int rightX = width * cMath.cos(angle - 1024) >> 12;
                polyVertices[count * 6 + 0] = (short) (curX + leftX);
                polyVertices[count * 6 + 1] = (short) (curY + leftY);
                polyVertices[count * 6 + 2] = curZ;

                polyVertices[count * 6 + 3] = (short) (curX + rightX);
                polyVertices[count * 6 + 4] = (short) (curY + (width * cMath.sin(angle - 1024) >> 12));
                polyVertices[count * 6 + 5] = curZ;
                count++;
            }
            // Second leg, from the last index down to start+2. For example, with 10 points,
            // start=7 and end=3, the walk emits points 2, 1, 0 (paired with 9), then 9 (paired
            // with 8), giving count 4 and leaving prev at point 8.
            for (int index = xs.length - 1; index > start + 1; index--) {
                short curX = xs[index];
                short curY = ys[index];
                short curZ = zs[index];
                prevX = xs[index - 1];
                prevY = ys[index - 1];
                prevZ = zs[index - 1];
                angle = cMath.atan2(prevX - curX, prevY - curY);
                int radiusTemp = width * cMath.cos(angle + 1024) >> 12;
                int radiusTemp2 = width * cMath.sin(angle + 1024) >> 12;
                int rightX = width * cMath.cos(angle - 1024) >> 12;
                polyVertices[count * 6 + 0] = (short) (curX + radiusTemp);
                polyVertices[count * 6 + 1] = (short) (curY + radiusTemp2);
                polyVertices[count * 6 + 2] = curZ;

                polyVertices[count * 6 + 3] = (short) (curX + rightX);
                polyVertices[count * 6 + 4] = (short) (curY + (width * cMath.sin(angle - 1024) >> 12));
                polyVertices[count * 6 + 5] = curZ;
                count++;
            }

        }
        // With no points emitted, the padding uses point end with angle 0, so every pair lands on
        // the same two positions and the strip covers no area.
        if (count == 0) {
            prevX = xs[end];
            prevY = ys[end];
            prevZ = zs[end];
            angle = 0;
        }
        // The padding offsets use the last direction, matching how the final emitted point was
        // offset.
        int fillLeftX = width * cMath.cos(angle + 1024) >> 12;
        int fillLeftY = width * cMath.sin(angle + 1024) >> 12;
        int fillRightX = width * cMath.cos(angle - 1024) >> 12;
        int fillRightY = width * cMath.sin(angle - 1024) >> 12;
        // pad the rest of the strip with the last point so all 36 vertices are set
        for (; count < 18; count++) {
            // The first padding pair draws the last visible segment, from the last emitted point
            // to prev. Every later pair repeats the same two positions, so the remaining triangles
            // have zero area, which lets the fixed 36-vertex strip draw any number of points up to
            // 18.
            polyVertices[count * 6 + 0] = (short) (prevX + fillLeftX);
            polyVertices[count * 6 + 1] = (short) (prevY + fillLeftY);
            polyVertices[count * 6 + 2] = prevZ;
            polyVertices[count * 6 + 3] = (short) (prevX + fillRightX);
            polyVertices[count * 6 + 4] = (short) (prevY + fillRightY);
            polyVertices[count * 6 + 5] = prevZ;
        }

        // All 36 vertices are uploaded on every call, which is why the padding must fill every
        // slot.
        polyVertexArray.writePixels(0, 36, polyVertices);
        polyVertexBuffer.setPositions(polyVertexArray, 1.0F / PLATFORM.maxZoom, null);
        polyVertexBuffer.setDefaultColor(color);
        // Built once and shared, like the line appearance; this one sets blend mode 68 and does
        // not change depth write.
        if (polyAppearance == null) {
            polyAppearance = new Appearance();
            polyAppearance.setCompositingMode(new CompositingMode());
            polyAppearance.getCompositingMode().setColorWrite(false);
            polyAppearance.getCompositingMode().setBlendMode(68);
            polyAppearance.setPolygonMode(new PolygonMode());
            polyAppearance.getPolygonMode().setFaceMode(162);
            polyAppearance.getPolygonMode().setCulled(false);
        }
        if (polyStrip == null) {
            // One strip over all 36 vertices.
            int polyStripStride[] = { 36};
            polyStrip = new TriangleStripArray(0, polyStripStride);
        }

        g3d.renderAppearance(polyVertexBuffer, polyStrip, polyAppearance, null);
    }

}
