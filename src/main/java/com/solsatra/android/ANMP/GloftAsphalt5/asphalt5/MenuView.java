/*
 * Draws the installer's screens and turns touches into menu results, choosing what to show from
 * the numeric state held by GameInstaller. onDraw switches on installer.state to paint a logo, a
 * message box with wrapped text, buttons, a promotion block or a progress bar. drawButtons lays
 * out one to three buttons, and updateMenu repeats the same coordinates for hit testing, so the
 * two methods must change together. The highlight flags are written by updateMenu and read by
 * drawButtons. Sprites come from loadResources and loadLogo, and drawButtons also loads the menu
 * and font sprites on first use; release frees them.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Vector;

public class MenuView extends View
{
	/**
	 * Source of state, subState, statusMessage, lastError, queueIndex and len on every frame;
	 * release sets it to null, so no drawing or focus change may follow release.
	 */
	public GameInstaller installer;
	
	/**
	 * Static, so shared by every instance and set only in onSizeChanged; layout maths that runs
	 * before the first size change sees zero.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	/**
	 * Set by updateMenu while a touch is over a button and read by drawButtons, which then draws
	 * animation 9 in place of 8 for that button.
	 */
	public boolean yesHighlighted = false;
	public boolean noHighlighted = false;
	public boolean cancelHighlighted = false;
	
	private Paint paint;
	
	/**
	 * Written by onDraw in state 6 as the top and height of the promotion link text, and read by
	 * updateMenu as a full-width tap band; both stay zero until the first state-6 draw.
	 */
	int y;
	int h;
	int posY;
	int posX;
	/**
	 * Filled by getAnimBounds; drawProgressBar reads index 2 as width and index 3 as height.
	 */
	int[] progressBounds = new int[4];
	private BitmapFont logoSprite;
	private BitmapFont menuSprite;
	private BitmapFont fontSprite;
	private BitmapFont blueFontSprite;
	/**
	 * Widest fill drawn so far, which keeps the bar from shrinking; setProgressPeak resets it, and
	 * the constructor starts it at 0.
	 */
	int progressPeak;
	final Handler handler = new RedrawHandler(this);
	Vector textLines = new Vector();
	String statusText = new String();
	
    public MenuView(GameInstaller installer) 
    {
        super(installer);
        
        this.installer = installer;
        
        this.setFocusable(true);
        
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(5.0f);
        paint.setTypeface(Typeface.SERIF);
        progressPeak = 0;
    }
    
    /**
     * Draws the bar backdrop (animation 1) a quarter of the way across the screen, 35 pixels above
     * the bottom, then the fill (3), the end piece (5) and the overlay (2), in that order. len
     * must not be zero, because it is a divisor.
     */
    private void drawProgressBar(Canvas canvas, int index, int len) {
		menuSprite.drawAnimation(canvas, 1, screenWidth>>2, screenHeight - 35, 0, 0 , 0, paint);
		menuSprite.getAnimBounds(progressBounds, 3, screenWidth>>2, screenHeight - 35, 0, 0,0);
		int width = progressBounds[2];
		int height = progressBounds[3];
		
		// Multiplying before dividing keeps precision: with width 200, index 2 and len 10, the
		// result is 3 * 200 / 10 = 60.
		int currentWidth = (index + 1) * width / len;
		// A smaller value than an earlier frame is replaced by the peak, so the fill only grows
		// until setProgressPeak lowers it.
		if(currentWidth > progressPeak) {
			progressPeak = currentWidth;
		} else {
			currentWidth = progressPeak;
		}
		// Shifts the fill left by the part not yet reached. With screenWidth 480, width 200 and
		// currentWidth 60, x = 120 - 2 - 140 = -22.
		int x = (screenWidth>>2) - 2 - (width - currentWidth);
		
		// When index + 1 exceeds len, currentWidth exceeds width and x would move right of the bar
		// start, so it is held at the start.
		if (x >(screenWidth>>2) - 2) {
			x = (screenWidth>>2) - 2;
		}
		
		// The clip rectangle spans the bar start and the current fill width; clipEnabled stays
		// false for the next two draws and is set back to true before the overlay.
		BitmapFont.setClip(screenWidth>>2, screenHeight - 35, currentWidth, height);
		BitmapFont.clipEnabled = false;
		menuSprite.drawAnimation(canvas, 3, x, screenHeight - 35, 0, 0,0, paint);
		menuSprite.drawAnimation(canvas, 5, (screenWidth>>2) - 2 + currentWidth, screenHeight - 35, 0, 0,0, paint);
		
		BitmapFont.clipEnabled = true;
		menuSprite.drawAnimation(canvas, 2, (screenWidth>>2) - 2 + 1, screenHeight - 35, 0, 0,0, paint);
	}
    
    /**
     * drawSplashOverlay adds animation 4 at a fifth of the screen, drawIcon adds the centred box
     * (animation 7), and drawOptions adds the buttons for the current state. Each button draw
     * point is also the hit-test centre used by updateMenu.
     */
    private void drawButtons(Canvas canvas,boolean drawSplashOverlay,boolean drawIcon,boolean drawOptions)
    {
    	if(menuSprite == null)
        {
        	menuSprite = new BitmapFont(getContext());
     		menuSprite.load(R.raw.interface_menu);
        }
    	
    	if(fontSprite == null)
        {
    		fontSprite = new BitmapFont(getContext());
			fontSprite.load(R.raw.font_menu);
        }
    	
		menuSprite.drawAnimation(canvas, 0, 0, 0, 0,0, 0, paint);
		
		if(drawSplashOverlay)
		{
			menuSprite.drawAnimation(canvas, 4, screenWidth/5, screenHeight/5, 0,0, 0, paint);
		}
		
		// State 6 moves the box 90 pixels below centre, and draws a second box at y 110 when
		// promotion parts exist, ignoring drawIcon.
		if(installer.state == 6)
		{
			if(GameInstaller.promoteParts != null && GameInstaller.promoteParts[0] != "")
			{
				menuSprite.drawAnimation(canvas, 7, screenWidth >>1, 110,0, 0, 0, paint);
			}				
			menuSprite.drawAnimation(canvas, 7, screenWidth >>1, (screenHeight >>1) + 90,0, 0, 0, paint);
		}
		else if(drawIcon)
		{
			menuSprite.drawAnimation(canvas, 7, screenWidth >>1, (screenHeight >>1),0, 0, 0, paint);
		}
		
		if(drawOptions)
		{
			// States 19 and 20 show a single OK button at two thirds of the width, less half a
			// frame and 40 pixels, lit by yesHighlighted.
			if(installer.state == 19 || installer.state == 20)
    		{
    				menuSprite.drawAnimation(canvas, (yesHighlighted ? 9:8), screenWidth/3 * 2 -(menuSprite.getFrameWidth(8)>>1) -40, (screenHeight>>1) + 65,0, 0, 0, paint);
    				fontSprite.drawTextAligned(canvas, GLResLoader.getString(installer.localizedStringId(R.string.OK),installer), screenWidth/3 * 2 -(menuSprite.getFrameWidth(8)>>1) -40, (screenHeight>>1) + 65, 3, paint);
    		}
			else if(installer.state == 17)
    		{
    				menuSprite.drawAnimation(canvas, (noHighlighted ? 9:8), screenWidth/3 * 2 -(menuSprite.getFrameWidth(8)>>1) -40, (screenHeight>>1) + 65,0, 0, 0, paint);
    				fontSprite.drawTextAligned(canvas, GLResLoader.getString(installer.localizedStringId(R.string.CANCEL),installer), screenWidth/3 * 2 -(menuSprite.getFrameWidth(8)>>1) -40, (screenHeight>>1) + 65, 3, paint);
    				fontSprite.SetSubString(-1, -1);
    		}
			else if(installer.state == 1)
    		{
    				menuSprite.drawAnimation(canvas, (yesHighlighted ? 9:8), screenWidth/3 -(menuSprite.getFrameWidth(8)>>1), (screenHeight>>1) + 65,0, 0, 0, paint);
    				fontSprite.drawTextAligned(canvas, GLResLoader.getString(installer.localizedStringId(R.string.WIFI),installer), screenWidth/3 -(menuSprite.getFrameWidth(8)>>1), (screenHeight>>1) + 65, 3, paint);
    				fontSprite.SetSubString(-1, -1);
    				
    				menuSprite.drawAnimation(canvas, (noHighlighted ? 9:8), screenWidth/3 * 2 -(menuSprite.getFrameWidth(8)>>1) -40, (screenHeight>>1) + 65,0, 0, 0, paint);
    				fontSprite.drawTextAligned(canvas, GLResLoader.getString(installer.localizedStringId(R.string.S_3G),installer), screenWidth/3 * 2 -(menuSprite.getFrameWidth(8)>>1) -40, (screenHeight>>1) + 65, 3, paint);
    				fontSprite.SetSubString(-1, -1);
    				
    				menuSprite.drawAnimation(canvas, (cancelHighlighted ? 9:8), screenWidth/3 * 3 -(menuSprite.getFrameWidth(8)>>1) -90, (screenHeight>>1) + 65,0, 0, 0, paint);
    				fontSprite.drawTextAligned(canvas, GLResLoader.getString(installer.localizedStringId(R.string.CANCEL),installer), screenWidth/3 * 3 -(menuSprite.getFrameWidth(8)>>1) -90, (screenHeight>>1) + 65, 3, paint);
    				fontSprite.SetSubString(-1, -1);
    		}
			else if (installer.state == 21)
			{
					menuSprite.drawAnimation(canvas, (noHighlighted ? 9:8), screenWidth/3 * 2 -(menuSprite.getFrameWidth(8)>>1) -40, (screenHeight>>1) + 65,0, 0, 0, paint);
					fontSprite.drawTextAligned(canvas, GLResLoader.getString(installer.localizedStringId(R.string.OK),installer), screenWidth/3 * 2 -(menuSprite.getFrameWidth(8)>>1) -40, (screenHeight>>1) + 65, 3, paint);
					fontSprite.SetSubString(-1, -1);
			} 
			else if (installer.state == 22)
			{
					menuSprite.drawAnimation(canvas, (yesHighlighted ? 9:8), (screenWidth >> 1) - 30 - (menuSprite.getFrameWidth(8)>>1), (screenHeight>>1) + 65,0, 0, 0, paint);
					fontSprite.drawTextAligned(canvas, GLResLoader.getString(installer.localizedStringId(R.string.OK),installer), (screenWidth >> 1) - 30 - (menuSprite.getFrameWidth(8)>>1), (screenHeight>>1) + 65, 3, paint);
					fontSprite.SetSubString(-1, -1);
		
					menuSprite.drawAnimation(canvas, (noHighlighted ? 9:8), (screenWidth >> 1) + 30 + (menuSprite.getFrameWidth(8)>>1), (screenHeight>>1) + 65,0, 0, 0, paint);
					fontSprite.drawTextAligned(canvas, GLResLoader.getString(installer.localizedStringId(R.string.CANCEL),installer), (screenWidth >> 1) + 30 + (menuSprite.getFrameWidth(8)>>1), (screenHeight>>1) + 65, 3, paint);
			}
			else
			{
					// Every state not handled above shows a YES/NO pair by default, and the labels
					// change only for the cases below.
					int yesButtonStringID = R.string.YES;
					int cancelButtonStringID = R.string.NO;
		               
					// States 8 and 12 with lastError -3 relabel the pair RETRY and CANCEL; state
					// 15 relabels it CONTINUE and CANCEL.
					if((installer.state == 8 || installer.state == 12) && installer.lastError == -3) {
						cancelButtonStringID = R.string.CANCEL;
						yesButtonStringID = R.string.RETRY;
					} else if(installer.state == 15) {
						cancelButtonStringID = R.string.CANCEL;
						yesButtonStringID = R.string.CONTINUE;
					}
						
					menuSprite.drawAnimation(canvas, (yesHighlighted ? 9:8), (screenWidth >> 1) - 30 - (menuSprite.getFrameWidth(8)>>1), (screenHeight>>1) + 65,0, 0, 0, paint);
					fontSprite.drawTextAligned(canvas, GLResLoader.getString(installer.localizedStringId(yesButtonStringID),installer), (screenWidth >> 1) - 30 - (menuSprite.getFrameWidth(8)>>1), (screenHeight>>1) + 65, 3, paint);
					fontSprite.SetSubString(-1, -1);
		
					menuSprite.drawAnimation(canvas, (noHighlighted ? 9:8), (screenWidth >> 1) + 30 + (menuSprite.getFrameWidth(8)>>1), (screenHeight>>1) + 65,0, 0, 0, paint);
					fontSprite.drawTextAligned(canvas, GLResLoader.getString(installer.localizedStringId(cancelButtonStringID),installer), (screenWidth >> 1) + 30 + (menuSprite.getFrameWidth(8)>>1), (screenHeight>>1) + 65, 3, paint);
					fontSprite.SetSubString(-1, -1);
			}
		}
    }
    
    public void addLine(String line)
    {
    	textLines.add(line);
    }
    
    public void setStatusText(String str)
    {
    	statusText = str;
    }
    
    /**
     * Skips null, so sprites that were never loaded can be passed without a check.
     */
    public void releaseSprite(BitmapFont sprite)
    {
    	if(sprite != null)
    	{
    		sprite.release();
    	}
    }
    
    public void setProgressPeak(int value) {
    	progressPeak = value;
    }
    
	/**
	 * Loads one group per call, so a caller can step item upward across frames. Only 100 returns
	 * true; any other value not listed does nothing and returns false. Calling 0 or 1 again
	 * replaces the sprites without releasing the old ones.
	 */
	public boolean loadResources(int item)
    {
		boolean completState = false;
        switch (item)
        {
            case 0:
            	menuSprite = new BitmapFont(getContext());
         		menuSprite.load(R.raw.interface_menu);
                break;
            case 1:
            	fontSprite = new BitmapFont(getContext());
            	fontSprite.load(R.raw.font_menu);
            	blueFontSprite = new BitmapFont(getContext());
            	blueFontSprite.load(R.raw.font_menu_blue);
                break;
            case 2:
            	GLMediaPlayer.init(3,1);
            	// useResourceIds is on only around these three loads and is turned off straight
            	// after.
            	GLMediaPlayer.useResourceIds = true;
            	//add sound
            	GLMediaPlayer.loadSound(1, 0, installer);
            	GLMediaPlayer.loadSound(2, 0, installer);
            	//add big sound
            	GLMediaPlayer.loadSoundBig(0, installer);
            	GLMediaPlayer.useResourceIds = false;
                break;
            case 100:
                completState = true;
                break;
        }
        return completState;
    }
    
    /**
     * onDraw checks logoSprite for null in state 3, so the logo screen stays black until this has
     * run.
     */
    public void loadLogo() {
    	logoSprite = new BitmapFont(getContext());
    	logoSprite.load(R.raw.solsatra_logo);
    }
    /**
     * Hit-tests the buttons that drawButtons shows for the current state. A touch over a button
     * only sets its highlight; a release there plays a sound, calls cleanTouch and returns
     * confirmStatusTwo, confirmStatusOne or ACTION_CANCEL. Otherwise it returns zeroFlag.
     * menuSprite must already be loaded.
     */
    public int updateMenu()
    {
    	int i = 0, j = 0;

		// i and j are the size of button frame 8. Each test box is the draw point less half of i
		// and j, so the draw point is treated as the button's centre.
		i = menuSprite.getFrameWidth(8);
		j = menuSprite.getFrameHeight(8);
		
		// In state 6 a release inside the link band returns first; without one, state 6 goes on to
		// the final branch below and tests the YES/NO zones too.
		if(installer.state == 6)
		{
			if(GameInstaller.promoteLink != "")
				if(GameInstaller.isTouchOver(0, y, screenWidth ,h))
				{
					if(GameInstaller.isTouchReleased())
					{
						GLMediaPlayer.playSound(2, 0, 1.00f);
						GameInstaller.cleanTouch();
                        
                        return GameInstaller.confirmStatusTwo;
					}
				}
		}
    	
		
		if (installer.state == 19 || installer.state == 20)
		{
			
			if (GameInstaller.isTouchOver(screenWidth/3 * 2 - (menuSprite.getFrameWidth(8)>>1) -40 -(i>>1),(screenHeight>>1) + 65 -(j>>1),i, j))
			{
				yesHighlighted = true;
				
				if (GameInstaller.isTouchReleased())
				{
					GLMediaPlayer.playSound(2, 0, 1.00f);
					GameInstaller.cleanTouch();
					
					return GameInstaller.confirmStatusTwo;
				}
			} 
			else 
			{
				// Only the yes and no flags are cleared here; cancelHighlighted keeps its value.
				yesHighlighted = false;
				noHighlighted = false;
			}

		} 
		else if (installer.state == 17)
		{
			if (GameInstaller.isTouchOver(screenWidth/3 * 2 - (menuSprite.getFrameWidth(8)>>1) -40 -(i>>1),(screenHeight>>1) + 65 -(j>>1),i, j))
			{
				noHighlighted = true;
				
				if (GameInstaller.isTouchReleased())
				{
					GLMediaPlayer.playSound(1, 0, 1.00f);
					GameInstaller.cleanTouch();
					
					return GameInstaller.ACTION_CANCEL;
				}
			}
			else
			{
				yesHighlighted = false;
				noHighlighted = false;
				cancelHighlighted = false;
			}
		}
		else if (installer.state == 1)
		{
			// Each test box matches a button position in drawButtons for state 1. The else-if
			// chain tests at most one zone per touch, in left-to-right order.
			if (GameInstaller.isTouchOver(screenWidth/3 - (menuSprite.getFrameWidth(8)>>1) -(i>>1),(screenHeight>>1) + 65 -(j>>1),i, j))
			{
				yesHighlighted = true;
				
				if (GameInstaller.isTouchReleased())
				{
					GLMediaPlayer.playSound(2, 0, 1.00f);
					GameInstaller.cleanTouch();
					GLDebug.debugMessage(2, "updateMenu", "ACTION_YES");
					return GameInstaller.confirmStatusTwo;
				}
			}
			else if (GameInstaller.isTouchOver(screenWidth/3 * 2 - (menuSprite.getFrameWidth(8)>>1) -40 -(i>>1),(screenHeight>>1) + 65 -(j>>1),i, j))
			{
				noHighlighted = true;
				
				if (GameInstaller.isTouchReleased())
				{
					GLMediaPlayer.playSound(1, 0, 1.00f);
					GameInstaller.cleanTouch();
					GLDebug.debugMessage(2, "updateMenu", "ACTION_NO");
					return GameInstaller.confirmStatusOne;
				}
			}
			else if (GameInstaller.isTouchOver(screenWidth/3 * 3 - (menuSprite.getFrameWidth(8)>>1) -90 -(i>>1),(screenHeight>>1) + 65 -(j>>1),i, j))
			{
				cancelHighlighted = true;
				
				if (GameInstaller.isTouchReleased())
				{
					GLMediaPlayer.playSound(1, 0, 1.00f);
					GameInstaller.cleanTouch();
					GLDebug.debugMessage(2, "updateMenu", "ACTION_CANCEL");
					return GameInstaller.ACTION_CANCEL;
				}
			}
			else
			{
				yesHighlighted = false;
				noHighlighted = false;
				cancelHighlighted = false;
			}
			
		}
		else if (installer.state == 21)
		{
			
			if (GameInstaller.isTouchOver(screenWidth/3 * 2 - (menuSprite.getFrameWidth(8)>>1) -40 -(i>>1),(screenHeight>>1) + 65 -(j>>1),i, j))
			{
				noHighlighted = true;
				
				if (GameInstaller.isTouchReleased())
				{
					GLMediaPlayer.playSound(1, 0, 1.00f);
					GameInstaller.cleanTouch();
					GLDebug.debugMessage(2, "updateMenu", "ACTION_NO");
					return GameInstaller.confirmStatusOne;
				}
			} 
			else
			{
				// Only noHighlighted is cleared, the one flag this state uses.
				noHighlighted = false;
			}
		}
		else
		{
			// The same boxes as the default YES/NO pair in drawButtons; the first maps to
			// confirmStatusTwo and the second to confirmStatusOne.
			if (GameInstaller.isTouchOver((screenWidth >> 1) - 30 -(menuSprite.getFrameWidth(8)>>1) -(i>>1),(screenHeight>>1) + 65 -(j>>1),i, j))
			{
				yesHighlighted = true;
				
				if (GameInstaller.isTouchReleased())
				{
					GLMediaPlayer.playSound(2, 0, 1.00f);
					GameInstaller.cleanTouch();
					GLDebug.debugMessage(2, "updateMenu", "ACTION_YES");
					return GameInstaller.confirmStatusTwo;
				}
			}
			else if (GameInstaller.isTouchOver((screenWidth >> 1) + 30 + (menuSprite.getFrameWidth(8)>>1) -(i>>1),(screenHeight>>1) + 65 -(j>>1),i, j))
			{
				noHighlighted = true;
				
				if (GameInstaller.isTouchReleased())
				{
					GLMediaPlayer.playSound(1, 0, 1.00f);
					GameInstaller.cleanTouch();
					GLDebug.debugMessage(2, "updateMenu", "ACTION_NO");
					return GameInstaller.confirmStatusOne;
				}
			}
			else
			{
				yesHighlighted = false;
				noHighlighted = false;
				cancelHighlighted = false;
			}
		}
    	
    	return GameInstaller.zeroFlag;
    }
    
    /**
     * The box covers the whole view, so any release counts. Unlike updateMenu, this plays no sound
     * and does not call cleanTouch.
     */
    public boolean isScreenTapped() {
    	if(GameInstaller.isTouchOver(0,0,screenWidth,screenHeight))
    	{
			if(GameInstaller.isTouchReleased())
			{
				return true;
			}
    	}
    	return false;
    }
    
    /**
     * Drops the installer and paint references before freeing the four sprites; the sprite fields
     * still hold their objects afterwards.
     */
    public void release()
    {    	
    	installer = null;
    	paint = null;
    	
		releaseSprite(logoSprite);
		releaseSprite(menuSprite);
		releaseSprite(fontSprite);
        releaseSprite(blueFontSprite);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
    	super.onDraw(canvas);
    	    	
    	// Guards against a null canvas before any drawing; states that no case lists draw nothing
    	// beyond what super.onDraw did.
    	if (canvas == null)
    	{
    		return;
    	}
    	
    	switch(installer.state)
    	{
    		case 3:
    		{
    			canvas.drawColor(Color.BLACK);
    			
    			if(logoSprite != null)
    				logoSprite.drawAnimation(canvas, 0, (screenWidth>>1) , (screenHeight>>1), 0, 0,0, paint);
    		}
    		break;
    		case 0:
    		case 13:
        		{
        			// States 0 and 13 draw only when statusMessage is set. The other message
        			// states below read it without a check, so they need it set.
        			if(installer.statusMessage != null)
        			{
        				drawButtons(canvas,false,true,false);
        				//set text in container
        				String disclaimerString = installer.statusMessage;
        				// Wraps to three quarters of the width (360 of 480), then centres it
        				// horizontally, 30 pixels below the middle less half the height of frame
        				// 7.
        				fontSprite.wrapText(disclaimerString, disclaimerString.length(),screenWidth - (screenWidth>>2));
        				//draw text
        				fontSprite.drawWrappedText(canvas,disclaimerString,(screenWidth>>1),(screenHeight>>1) + 30 - (menuSprite.getFrameHeight(7)>>1),0,-1,1, 0, paint);
        				fontSprite.SetSubString(-1, -1);
        			}
        		}
    		break;
    		case 1:
    		case 5:
    		case 8:
    		case 9:
    		case 12:
    		case 14:
    		case 15:
    		case 16:
    		case 17:
    		case 21:
    		case 22:
			{
    			drawButtons(canvas,false,true,true);//with buttons
    			//set text in container
        		String disclaimerString = installer.statusMessage;
        		fontSprite.wrapText(disclaimerString, disclaimerString.length(),screenWidth - (screenWidth>>2));
        		//draw text
        		fontSprite.drawWrappedText(canvas,disclaimerString,(screenWidth>>1),(screenHeight>>1) + 30 - (menuSprite.getFrameHeight(7)>>1),0,-1,1, 0, paint);
        		fontSprite.SetSubString(-1, -1);
			}
    		break;
    		case 6:
    		{
    			drawButtons(canvas,false,true,false);
    			
    			// Promotion parts are laid out top to bottom: title at y 40, link 10 pixels below
    			// it, then credits 10 pixels below the link, each wrapped 100 pixels wider than
    			// the message.
    			if(GameInstaller.promoteParts != null && GameInstaller.promoteParts[0] != "")
    			{
        			//draw title
        			String promoteTitle = GameInstaller.promoteParts[0];
        			String promoteCredits = GameInstaller.promoteParts[2];
        			String promoteURL = GameInstaller.promoteParts[1];
        			fontSprite.wrapText(promoteTitle, promoteTitle.length(),screenWidth - (screenWidth>>2) + 100);
        			fontSprite.drawWrappedText(canvas,promoteTitle,(screenWidth>>1),40,0,-1,1, 0, paint);
        			fontSprite.SetSubString(-1, -1);
        			//draw url
        			y = 40 + fontSprite.textHeight + 10;
        			blueFontSprite.wrapText(promoteURL, promoteURL.length(),screenWidth - (screenWidth>>2) + 100);
        			blueFontSprite.drawWrappedText(canvas,promoteURL,(screenWidth>>1),y,0,-1,1, 0, paint);
        			h = blueFontSprite.textHeight;
        			//draw credits
        			int creditsY = y + h + 10;
        			fontSprite.wrapText(promoteCredits, promoteCredits.length(),screenWidth - (screenWidth>>2) + 100);
        			fontSprite.drawWrappedText(canvas,promoteCredits,(screenWidth>>1),creditsY,0,-1,1, 0, paint);
    			}
    			
    			//draw text inside the box on the center
    			String disclaimerString = installer.statusMessage;
    			
    			fontSprite.wrapText(disclaimerString, disclaimerString.length(),screenWidth - (screenWidth>>2));
    			//draw text
    			fontSprite.drawWrappedText(canvas,disclaimerString,(screenWidth>>1),(screenHeight>>1) + 30 - (menuSprite.getFrameHeight(7)>>1) + 100,0,-1,1, 0, paint);
    			fontSprite.SetSubString(-1, -1);
    			
    			// Sub-states 0 and 1 share the initializing text and 2 shows the download text;
    			// any other sub-state leaves the id at 0.
    			int stringId = 0;

    			if(installer.subState == 0) {
    				stringId = installer.localizedStringId(R.string.DOWNLOADING_INITIALIZING);
    			} else if(installer.subState == 1) {
    				stringId = installer.localizedStringId(R.string.DOWNLOADING_INITIALIZING);
    			} else if(installer.subState == 2) {
    				stringId = installer.localizedStringId(R.string.DOWNLOADING_DOWNLOAD_FILES);
    			}
    			fontSprite.drawTextAligned(canvas,GLResLoader.getString (stringId, installer),(screenWidth >> 1),(screenHeight >> 1) + 100, 3, paint);
    			fontSprite.SetSubString(-1, -1);
    			// Passes queueIndex - 1 because drawProgressBar adds 1 back, so the fill is
    			// queueIndex / len of the bar.
    			if(installer.subState == 2) {
	    			//draw progress bar
	    			drawProgressBar(canvas, installer.queueIndex - 1 , installer.len);
    			}
    		}
    		break;
    		case 7:
    		{
    			drawButtons(canvas,false,true,false);
    			//draw text inside the box on the center
    			String disclaimerString = installer.statusMessage;
    			fontSprite.wrapText(disclaimerString, disclaimerString.length(),screenWidth - (screenWidth>>2));
    			//draw text
    			fontSprite.drawWrappedText(canvas,disclaimerString,(screenWidth>>1),(screenHeight>>1) + 30 - (menuSprite.getFrameHeight(7)>>1),0,-1,1, 0, paint);
    			fontSprite.SetSubString(-1, -1);
    		}
    		break;
    		// States 4, 10 and 11 show only a black screen.
    		case 4:
    		case 10:
    		case 11:
    			canvas.drawColor(Color.BLACK);
    		break;
    		case 19:
    		case 20:
    		{
    			drawButtons(canvas,false,true,true);
    			//set text in container
        		String disclaimerString = installer.statusMessage;
        		fontSprite.wrapText(disclaimerString, disclaimerString.length(),screenWidth - (screenWidth>>2));
        		//draw text
        		fontSprite.drawWrappedText(canvas,disclaimerString,(screenWidth>>1),(screenHeight>>1) + 30 - (menuSprite.getFrameHeight(7)>>1),0,-1,1, 0, paint);
        		fontSprite.SetSubString(-1, -1);	
    		} 
    		break;
    	}
    }
    
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // Written to the static fields, so the latest size applies to all instances.
        screenWidth = w;
        screenHeight = h;
    }
	
	/**
	 * Gaining focus clears soundPlaying and, except in states 4, 11, 3 and 0, restarts the big
	 * sound in a loop. Losing focus stops all sounds and sets soundPlaying to true.
	 */
	@Override
    public void onWindowFocusChanged(boolean focus)
    {
		if (focus)
		{
			installer.soundPlaying = false;
			
			if(installer.state != 4 && installer.state != 11 && installer.state != 3 && installer.state != 0)
			{
				GLMediaPlayer.playSoundBig(0, 1.0f);
				GLMediaPlayer.setLoopBig(0, true);
			}
		}
		else
		{
			GLMediaPlayer.stopAllSounds();
			installer.soundPlaying = true;
		}
    }
	
	/**
	 * Only posts an empty message to handler; what happens when it arrives is up to RedrawHandler.
	 */
	public void repaint()
	{
		Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
	}
	
	/**
	 * Stores the coordinates in posX and posY.
	 */
	public void setTouchPosition(int x, int y)
	{
		posY = y;
		posX = x;
	}
}
