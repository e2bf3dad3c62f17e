/*
 * Runs a pool of 20 cParticle objects as one of five effect types, whose effect list, burst sizes
 * and emission period come from the static configs table. tick() first lets scheduleEmission set
 * how many particles may respawn in this tick and refresh the system transform. It then calls
 * update() on each of the first particleCount particles, which advances live particles and
 * respawns expired ones through spawn while the quota lasts. render() draws the active particles
 * only if something moved or respawned during the last tick, as the dirty flag records. Type 2
 * projects particles to the screen and blits image cells; the other types render a cFxObj through
 * its transform.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class cParticleSystem {
    /**
     * Static, so every system writes the same 16 floats on each getMatrix call and reads them back
     * straight away; indices 3, 7 and 11 are read as the translation.
     */
    public static float[] matrixBuffer;
    public static int configs[][];
    private cParticle particles[];
    /**
     * Number of pool entries that tick and render visit; it must not exceed particles.length (20).
     */
    private short particleCount;
    public short type;
    public short originX;
    public short originY;
    public short originZ;
    public short offsetX;
    public short offsetY;
    public short offsetZ;
    public short posX;
    public short posY;
    public short posZ;
    public short prevX;
    public short prevY;
    public short prevZ;
    public short angleZ;
    public short angleY;
    public short angleX;
    public short baseYaw;
    public short basePitch;
    /**
     * burstCount counts respawns since the current period's burst began, spawnQuota caps respawns
     * in this tick, and spawnedNow counts them.
     */
    private short burstCount;
    private short spawnQuota;
    private short spawnedNow;
    private boolean emitting;
    /**
     * Only its low bits matter: a wrap of this short still steps periodMask phases in order.
     */
    private short tick;
    public short effectCount;
    public short currentEffect;
    public cFxObj[] effects;
    public ASprite sprite;
    public Image image;
    public Transform transform;
    public boolean stopped;
    /**
     * Set by update whenever a particle advanced or respawned; it gates render and the next
     * transform refresh.
     */
    public boolean dirty;
    public int[] colors;
    
    public short minCount;
    public short maxCount;
    public short periodMask;
    public short periodTarget;
    
    static {
        matrixBuffer = new float[16];
        // Per type: effect count, (two values per effect), min count, max count, period mask, period target
        int[][] configs = {
            {3, 3, 6, 4, 6, 5, 6, 1, 1, 1, 0},
            {1, 6, -1, 3, 4, 3, 2},
            {1, 1, 4, 7, 10, 3, 0},
            {1, 7, -1, 3, 4, 3, 0},
            {1, 6, -1, 3, 4, 3, 2} };
        cParticleSystem.configs = configs;
    }

    /**
     * type must be 0..4 to index configs and must choose the same case in spawn, advance and
     * renderParticle.
     */
    public cParticleSystem(int type) {
        particles = new cParticle[20];
        particleCount = 0;
        originX = 0;
        originY = 0;
        originZ = 0;
        offsetX = 0;
        offsetY = 0;
        offsetZ = 0;
        posX = 0;
        posY = 0;
        posZ = 0;
        prevX = 0;
        prevY = 0;
        prevZ = 0;
        // The 11.37 divisor used before rotate turns these 1024 units into about 90.
        angleZ = 0x0400;
        angleY = 0;
        angleX = 0;
        baseYaw = 0x0400;
        basePitch = 0;
        burstCount = 0;
        spawnQuota = 0;
        spawnedNow = 0;
        emitting = false;
        tick = 0;
        effectCount = 1;
        currentEffect = 0;
        effects = null;
        sprite = null;
        image = null;
        transform = new Transform();
        stopped = false;
        dirty = false;
        colors = null;
        switch (type) {
            case 1:
            case 4:
                colors = new int[2];
                colors[0] = -256;
                colors[1] = -14848;
                break;
            case 2:
                image = cGame.imageA;
                break;
            // Type 3 starts with two zero colors, which are meant to be filled by setColor.
            case 3:
                colors = new int[2];
                break;
        }
        for (int i = 0; i < particles.length; ++i)
            particles[i] = new cParticle();
        // Row layout example for type 1, {1, 6, -1, 3, 4, 3, 2}: one effect built as cFxObj(6,
        // -1), then minCount 3, maxCount 4, periodMask 3 and periodTarget 2.
        int offset = 0;
        effectCount = (short)configs[type][offset++];
        effects = new cFxObj[effectCount];
        for (int i = 0; i < effectCount; ++i) {
            effects[i] = new cFxObj(configs[type][offset + 0], configs[type][offset + 1]);
            offset += 2;
        }
        minCount = (short)configs[type][offset + 0];
        maxCount = (short)configs[type][offset + 1];
        periodMask = (short)configs[type][offset + 2];
        periodTarget = (short)configs[type][offset + 3];
        this.type = (short)type;
    }
    
    /**
     * x is stored in angleZ and z in angleX.
     */
    public void setOrientation(int x, int y, int z, int yaw, int pitch)
    {
    	angleZ = (short) x;
    	angleY = (short) y;
    	angleX = (short) z;
    	baseYaw = (short) yaw;
    	basePitch = (short) pitch;
    }
    
    public void spawn (cParticle particle)
    {
        // lifeStep sets the lifetime, because each update subtracts it and the particle expires
        // below 0. For example, type 0 with step 6 advances 10 times, from 64 down to 4, and
        // expires on the 11th update.
        particle.life = 64;
        
        switch (type)
        {
        case 0:
        	particle.setPosition(0, 0, 0);
        	particle.lifeStep = 6;
        	break;
        case 1:
            particle.setPosition(0, 0, 10 - cMath.rand(0, 20));
            int speed = cMath.rand(20, 25);
            particle.setVelocity(speed, baseYaw + 128 - cMath.rand(0, 256), basePitch + 256 - cMath.rand(0, 512));
            particle.setAcceleration(cMath.rand(0, 1), 0, 2048 - cMath.rand(0, 1024));
            // Faster particles age faster: speed 20 gives step 10, which is six advances before
            // expiry.
            particle.lifeStep = (short)(speed >> 1);
            particle.scaleX = 0x1000;
            particle.scaleY = 0x1000 * cMath.rand(3, 4);
            particle.scaleZ = 0x1000;
            particle.color = colors[cMath.rand(0, 8) >> 2];
            break;
        case 2:
        	// Uses the system's world position, which updateTransform sets for type 2.
        	particle.setPosition(posX, posY, posZ);
        	int speed2 = cMath.rand(3, 8);
            particle.setVelocity(speed2, baseYaw + angleZ, basePitch + angleY);
            particle.setAcceleration(cMath.rand(0, 1), 0, 1024);
            particle.lifeStep = (short)speed2;
            int tempScale = 0x1000 * cMath.rand(1, 3);
            particle.scaleX = tempScale;
            particle.scaleY = tempScale;
            particle.scaleZ = tempScale;
            break;
        case 3:
            particle.setPosition(0, 200 - cMath.rand(0, 400), cMath.rand(0, 200));
            int speed3 = cMath.rand(20, 25);
            particle.setVelocity(speed3, baseYaw, basePitch);
            particle.setAcceleration(0, 0, 0);
            particle.lifeStep = (short)(speed3 >> 1);
            particle.scaleX = 0x1000;
            particle.scaleY = 0x1000 * cMath.rand(3, 4);
            particle.scaleZ = 0x1000;
            particle.color = colors[cMath.rand(0, 8) >> 2];
            break;
        case 4:
            particle.setPosition(0, 0, 10 - cMath.rand(0, 20));
            int speed4 = cMath.rand(20, 25);
            particle.setVelocity(speed4, baseYaw + 128 - cMath.rand(0, 256), basePitch + 256 - cMath.rand(0, 512));
            particle.setAcceleration(cMath.rand(0, 1), 0, 2048 - cMath.rand(0, 1024));
            particle.lifeStep = (short)(speed4 >> 1);
            particle.scaleX = 0x1000;
            particle.scaleY = 0x1000 * cMath.rand(3, 4);
            particle.scaleZ = 0x1000;
            particle.color = colors[cMath.rand(0, 8) >> 2];
            break;
        }
        
        particle.frame = 0;
        particle.setActive(true);
    }
    
    public void renderParticle (cParticle particle, Graphics3D graphics)
    {
        if (particle.isActive())
        {
            cFxObj effect = effects[currentEffect];
            switch (type)
            {
            case 0:
            	transform.getMatrix(matrixBuffer);
            	// Only the translation of the system transform is kept, scaled down by
            	// PLATFORM.maxZoom, and the rotation is rebuilt below. Type 0 does not use the
            	// particle's position, only its frame.
            	effect.transform.resetToIdentity();
            	effect.transform.translate((matrixBuffer[3] / PLATFORM.maxZoom), ((matrixBuffer[7]) / PLATFORM.maxZoom), (matrixBuffer[11] / PLATFORM.maxZoom));

                int vecX = cGame.camX - (int)matrixBuffer[3];
                int vecY = cGame.camZ - (int)matrixBuffer[7];
                int vecZ = cGame.camHeight - (int)matrixBuffer[11];
                // The heading angleZ + baseYaw minus the bearing cMath.atan2 gives toward the
                // camera, wrapped by angleZeroTo2PI; a nonzero result adds a further turn about z.
                int angle = cMath.angleZeroTo2PI(cMath.angleZeroTo2PI(angleZ + baseYaw) + 4096 - cMath.atan2(vecX, vecY));
                effect.transform.rotate((angleZ + baseYaw)/11.37f, 0, 0, 1);
                effect.transform.rotate(90.06157f, 0, 1, 0);
            	if (angle != 0)
            		effect.transform.rotate(angle/11.37f, 0, 0, 1);
	        	effect.drawSequenceFrame(graphics, 0, particle.frame);
            	break;
            case 1:
        	case 4:
	        	// Moves from the system transform to the particle's local position, then keeps
	        	// only that translation and rebuilds the rotation from angleZ plus the particle's
	        	// yaw, less 1024.
	        	effect.transform.copyFrom(transform);
	        	effect.transform.translate(particle.posX, particle.posY, particle.posZ);
	        	
	        	effect.transform.getMatrix(matrixBuffer);
            	effect.transform.resetToIdentity();
            	effect.transform.translate((matrixBuffer[3] / PLATFORM.maxZoom), ((matrixBuffer[7]) / PLATFORM.maxZoom), (matrixBuffer[11] / PLATFORM.maxZoom));
	        	
                effect.transform.rotate((angleZ + particle.yaw - 1024)/11.37f, 0, 0, 1);
        	    effect.transform.scale(particle.scaleX / 4096f, particle.scaleY / 4096f, particle.scaleZ / 4096f);
	        	effect.currentFx.setRenderColor(particle.color);
	        	effect.render(graphics);
	        	break;
                
            case 2:
                cMath.getScrCoorFrom3D(cGame.cameraDistance2, cGame.cameraX2, cGame.cameraY2, cGame.cameraZ, cGame.cameraTarget, cGame.viewMatF, cGame.viewMatG, cGame.viewMatH, cGame.viewMatL, cGame.viewMatM, cGame.viewMatN, cGame.viewMatI, cGame.viewMatJ, cGame.viewMatK, cGame.camX, cGame.camZ, cGame.camHeight, particle.posX, particle.posY, particle.posZ);
                if (image != null)
                	cGame.screenGraphics.drawImageRegion(image, (particle.frame & 0x0001) * 32, (particle.frame >> 1) * 32, 32, 32, 0, (cGame.screenWidth >> 1) + cMath.projectedX, cGame.topBarHeight + (cGame.viewHeight >> 1) - cMath.projectedY, 0x03);
                break;
                
            case 3:
	        	effect.transform.copyFrom(transform);
	        	
	        	effect.transform.translate(particle.posX, particle.posY, particle.posZ);
	        	
	        	effect.transform.getMatrix(matrixBuffer);
            	effect.transform.resetToIdentity();
            	effect.transform.translate((matrixBuffer[3] / PLATFORM.maxZoom), ((matrixBuffer[7]) / PLATFORM.maxZoom), (matrixBuffer[11] / PLATFORM.maxZoom));
	        	
                int vecX_ = cGame.camX - (int)matrixBuffer[3];
                int vecY_ = cGame.camZ - (int)matrixBuffer[7];
                int vecZ_ = cGame.camHeight - (int)matrixBuffer[11];
                int angle_ = cMath.angleZeroTo2PI(cMath.angleZeroTo2PI(angleZ + particle.yaw) + 4096 - cMath.atan2(vecX_, vecY_));
	        	
                effect.transform.rotate((angleZ + particle.yaw - 1024)/11.37f, 0, 0, 1);
            	if (angle_ != 0)
            		effect.transform.rotate(-angle_/11.37f, 0, 1, 0);
            	
        	    effect.transform.scale(particle.scaleX / 4096f, particle.scaleY / 4096f, particle.scaleZ / 4096f);
	        	effect.currentFx.setRenderColor(particle.color);
	        	effect.render(graphics);
            	break;
            }            
        }
    }
    
    public void setCurrentEffect(int type)
    {
    	// Must stay below effectCount: 3 for type 0 and 1 for the other types.
    	currentEffect = (short) type;
    }
    
    public void setParticleCount (int count)
    {
        particleCount = (short)count;
        // Deactivates the whole pool, not only the new count, so a smaller count leaves no stale
        // visible particles; the emission state is reset as well.
        for (int i = 0; i < particles.length; ++i)
            deactivate(particles[i]);
        
        tick = 0;
        emitting = false;
        tick = 0;
        burstCount = 0;
        dirty = false;
    }
    
    public void setColor(int whichIndex, int alpha, int red, int green, int blue) {
        // Packs ARGB into one int with alpha in the top byte; each channel is masked to 0..255.
        // whichIndex must be 0 or 1.
        colors[whichIndex] = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
    }

    public void update (cParticle particle)
    {
        // update never checks active. A particle deactivated with life left keeps counting down
        // and moving unseen until it expires.
        particle.life -= particle.lifeStep;
        if (particle.life < 0)
        {
            deactivate(particle);
            // Emission stops when this tick's quota or the period's maxCount is reached, and stays
            // off until scheduleEmission enables it again.
            if ((spawnedNow >= spawnQuota) || (burstCount >= maxCount))
                emitting = false;
            if (emitting)
            {
                dirty = true;
                spawn(particle);
                ++burstCount;
                ++spawnedNow;
            }
        }
        else
        {
            dirty  = true;
            advance(particle);
        }
    }
    
    public void updateTransform()
    {
    	// Order matters: translate to the origin, rotate about z, then about y (negated), then
    	// about x, skipping zero angles, then apply the offset in the rotated frame.
    	transform.resetToIdentity();
    	transform.translate(originX, originY, originZ);
    	if (angleZ != 0)
    	transform.rotate(angleZ/11.37f, 0, 0, 1);
    	if (angleY != 0)
    	transform.rotate(-angleY/11.37f, 0, 1, 0);
    	if (angleX != 0)
    	transform.rotate(angleX/11.37f, 1, 0, 0);
    	transform.translate(offsetX, offsetY, offsetZ);
    	if (type == 2)
    	{
    		prevX = posX;
    		prevY = posY;
    		prevZ = posZ;
    		
            transform.getMatrix(matrixBuffer);
            posX = (short)matrixBuffer[3];
            posY = (short)matrixBuffer[7];
            posZ = (short)matrixBuffer[11];
    	}
    }
    
    public void tick()
    {
    	// scheduleEmission must run first: it resets the tick's quota and clears dirty, which the
    	// updates below then set for render.
    	scheduleEmission();
        for (int i = 0; i < particleCount; ++i)
            update(particles[i]);
    }
    
    public void scheduleEmission()
    {
        // The phase is the position within a period of periodMask + 1 ticks; the masks of 1 and 3
        // in the table give periods of 2 and 4.
        int tempTickMask = tick & periodMask;
        spawnedNow = 0;
        spawnQuota = 0;
        if (stopped == false)
        {
	        if (tempTickMask >= periodTarget)
	        {
	            // A new burst starts only at exactly periodTarget; later phases in the period
	            // continue it.
	            if (tempTickMask == periodTarget)
	            {
	                burstCount = 0;
	                emitting = true;
	            }
	            int currentMaxBurst = maxCount - burstCount;
	            if (currentMaxBurst > 0)
	            {
	                emitting = true;
	                // Type 1 example (target 2, mask 3, min 3, max 4): phase 2 allows rand(0, 4).
	                // If only one particle respawned, phase 3 raises the quota to 3 - 1 = 2 to
	                // reach minCount. The quota is only a ceiling, since particles respawn only
	                // when they expire.
	                spawnQuota = (short)cMath.rand(0, currentMaxBurst);
	                if ((tempTickMask == periodMask) && (burstCount < minCount))
	                    spawnQuota = (short)(minCount - burstCount);
	            }
	        }
        }
        else
        	emitting = false;
        
        // The transform is rebuilt only if emission may happen or something changed during the
        // previous tick.
        if (emitting || dirty)
        {
        	updateTransform();
        }
        ++tick;
        dirty = false;
    }
    
    /**
     * The origin is applied before the rotations and the offset after them, so the offset follows
     * the system's orientation.
     */
    public void setOffsets (int x, int y, int z, int dx, int dy, int dz)
    {
        originX = (short)x;
        originY = (short)y;
        originZ = (short)z;
        offsetX = (short)dx;
        offsetY = (short)dy;
        offsetZ = (short)dz;
    }

    public void render (Graphics3D graphics)
    {
        // Nothing is drawn if no particle advanced or respawned during the last tick.
        if (dirty)
        {
            for (int i = 0; i < particleCount; ++i)
                if (particles[i].isActive())
                    renderParticle(particles[i], graphics);
        }
    }

    public void deactivate (cParticle particle)
    {
        particle.setActive(false);
    }
    
    public void advance (cParticle particle)
    {
        switch (type)
        {
        case 0:
        	// The frame rises with age: life 58 gives 0 and life 4 gives 60 * 4 >> 6 = 3.
        	particle.frame = (short)((64 - particle.life) * 4 >> 6);
        	break;
        case 1:
        case 4:
            // scaleY closes a share of its gap to the target (69632 for type 1, 81920 for type 4)
            // that grows with age. For example, for type 1, scaleY 12288 at life 54 adds 57344 *
            // 10 >> 6 = 8960, giving 21248.
            int scale = type == 4? (81920 - particle.scaleY) * (64 - particle.life) >> 6 : (69632 - particle.scaleY) * (64 - particle.life) >> 6;
            particle.scaleX = 0x1000;
            particle.scaleY += scale;
            particle.scaleZ = 0x1000;
            particle.velX += particle.accX;
            particle.velY += particle.accY;
            particle.velZ += particle.accZ;
            // Velocity is at 4096 scale from setVelocity, so >> 12 gives whole position units; the
            // short fields wrap on overflow.
            particle.posX += particle.velX >> 12;
            particle.posY += particle.velY >> 12;
            particle.posZ += particle.velZ >> 12;
            break;
                
        case 2:
        	int tempScale = particle.scaleX + ((0x3000 - particle.scaleX) * (64 - particle.life) >> 6);
        	particle.scaleX = tempScale;
        	particle.scaleY = tempScale;
        	particle.scaleZ = tempScale;
            particle.frame = (short)((64 - particle.life) * 3 >> 6);
            particle.velX += particle.accX;
            particle.velY += particle.accY;
            particle.velZ += particle.accZ;
            particle.posX += particle.velX >> 12;
            particle.posY += particle.velY >> 12;
            particle.posZ += particle.velZ >> 12;
            // Adds 7/8 of the system's movement since the last transform refresh, so the particles
            // trail the emitter.
            particle.posX += ((posX - prevX) * 7) >> 3;
            particle.posY += ((posY - prevY) * 7) >> 3;
            particle.posZ += ((posZ - prevZ) * 7) >> 3;
            break;
                
        case 3:
            scale = (57344 - particle.scaleY) * (64 - particle.life) >> 6;
            particle.scaleX = 0x1000;
            particle.scaleY += scale;
            particle.scaleZ = 0x1000;
            particle.velX += particle.accX;
            particle.velY += particle.accY;
            particle.velZ += particle.accZ;
            particle.posX += particle.velX >> 12;
            particle.posY += particle.velY >> 12;
            particle.posZ += particle.velZ >> 12;
            break;
        }
    }
    
    public void unload()
    {
        // After this the system must not be ticked or rendered, because particles and effects are
        // gone.
        image = null;
        colors = null;
        for (int i = 0; i < particles.length; ++i)
            particles[i] = null;
        particles = null;
        for (int i = 0; i < effectCount; ++i)
        {
            effects[i].unload();
            effects[i] = null;
        }
        effects = null;
    }

}
