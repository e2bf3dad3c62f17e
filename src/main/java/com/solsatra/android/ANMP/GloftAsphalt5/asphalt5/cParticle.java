/*
 * Holds the mutable state of one pooled particle: position, angles, motion, scale, frame, color
 * and remaining life. cParticleSystem spawns it, ages it by lifeStep on each update and draws it
 * only while it is active.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class cParticle {
    public static int nextId = 0;
    /**
     * Starts below 0, so the first update of a fresh particle expires it at once and frees it for
     * spawning.
     */
    public short life = -1;
    public short lifeStep = 1;
    public short posX = 0;
    public short posY = 0;
    public short posZ = 0;
    public short angleX = 0;
    public short angleY = 0;
    public short angleZ = 0;
    public int speed = 0;
    public int yaw = 0;
    public int pitch = 0;
    public int velX = 0;
    public int velY = 0;
    public int velZ = 0;
    public int accX = 0;
    public int accY = 0;
    public int accZ = 0;
    public short frame = 0;
    public short pad = 0;
    public int scaleX = 4096;
    public int scaleY = 4096;
    public int scaleZ = 4096;
    public int color = 0;
    public boolean active = false;
    
    public boolean isActive()
    {
        return active;
    }
    
    public void setPosition (int x, int y, int z)
    {
        // The short casts wrap any value outside -32768..32767.
        posX = (short)x;
        posY = (short)y;
        posZ = (short)z;
    }
    
    public void setAngles (int x, int y, int z)
    {
        angleX = (short)x;
        angleY = (short)y;
        angleZ = (short)z;
    }
    
    public void setVelocity (int speed, int yaw, int pitch)
    {
        this.speed = speed;
        this.yaw = yaw;
        this.pitch = pitch;
        // Components are kept unshifted as speed times the trig value; cParticleSystem.advance
        // shifts velocity right by 12 when adding it to position.
        velX = speed * cMath.cos(yaw);
        velY = speed * cMath.sin(yaw);
        velZ = speed * cMath.sin(pitch);
    }
    
    public void setAcceleration (int magnitude, int yaw, int pitch)
    {
        accX = magnitude * cMath.cos(yaw);
        accY = magnitude * cMath.sin(yaw);
        accZ = magnitude * cMath.sin(pitch);
    }
    
    public void setActive(boolean playing)
    {
        active = playing;
    }
}
