/*
 * Keeps textures in three libraries of 200 slots through static tables indexed by library and
 * slot, shared by all cTexture instances. getTexture makes a texture, queues it in pendingTextures
 * and attaches the slot's shared TextureObject or, for a sprite texture, the slot's shared ASprite
 * plus a texture object of its own. loadFromLibs and loadFromFiles then fill the slots, and
 * loadBuildTextureSprites renders queued sprite textures and copies slot sizes into plain ones.
 * Each loader takes a limit and resumes from saved cursors, so loading can be spread over calls.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class cTexture implements Effectable
{
  /**
   * Bits of flags, set in the static block: 1 marks a sprite texture, 2 makes
   * loadBuildTextureSprites skip the build but still count it, 4 halves the built size and module
   * positions.
   */
  static final int FLAG_SPRITE;
  static final int FLAG_DEFERRED;
  static final int FLAG_HALF;
  /**
   * 8x8 luminance placeholder made by initTextures; every new TextureObject starts with it until a
   * loader or build supplies a real image.
   */
  public static Image2D blankImage;
  public static int textureCount;
  /**
   * Base names for library 0, looked up by slot number; loadFromFiles appends .png or .tex under
   * /res/.
   */
  static final String[] textureNames = { "aston_martin", "ruf_rt", "corvette_z06", "galardo_spider", "lp_640", "minicooper_s",
      "mustang", "pagani_zonda", "skyline", "kawazaki_z1000", "biker", "aston_martin_wheels",
      "corvette_z06_wheels", "galardo_spider_wheels", "lp640_wheels", "minicooper_wheels", "mustang_wheels",
      "ruf_rt_wheels", "pagani_zonda_wheels", "skyline_wheels", "ducati_desmodedici", "ducati_desmodedici_wheel",
      "kawazaki_z1000_wheel", "kawazaki_z10r", "kawazaki_z10r_wheel", "copter_body", "copter_pales",
      "vegas_trafficlight", "vegas_building0", "vegas_building1", "vegas_building2", "vegas_HOTEL",
      "vegas_bridge", "vegas_pole", "vegas_tunel", "vegas_CASINO", "vegas_CASINO2", "vegas_signs", "vegas_tower",
      "vegas_billboard7", "vegas_billboard8", "vegas_billboard9", "vegas_bush", "vegas_cactus", "frisco_tree",
      "frisco_goldengate", "frisco_building1", "frisco_building2", "frisco_building3", "frisco_building4",
      "frisco_building5", "frisco_building6", "frisco_building7", "frisco_building8", "frisco_building9",
      "frisco_building10", "frisco_pole", "frisco_billboard", "frisco_buildings_far", "frisco_bigsign",
      "frisco_farhouses", "frisco_fence", "start", "frisco_res1", "vegas_billboard1", "vegas_billboard2",
      "vegas_pyramid", "vegas_airplane", "vegas_airtower", "frisco_ground", "sankt_bridge", "sankt_building0",
      "sankt_building1", "sankt_building2", "sankt_building3", "sankt_firtree", "sankt_museum", "sankt_polewater",
      "sankt_rustic1", "sankt_rustic2", "sankt_ship", "sankt_signs", "sankt_trafficlight", "sankt_tree",
      "sankt_tunel", "sankt_water", "sankt_arcadebuilding", "sankt_church", "hawaii_bigboat", "hawaii_bigsign",
      "hawaii_billboard", "hawaii_boat", "hawaii_building0", "hawaii_building1", "hawaii_building2",
      "hawaii_building4", "hawaii_building5", "hawaii_building6", "hawaii_lifeguard", "hawaii_palm",
      "hawaii_trafficlight", "hawaii_tunel", "hawaii_building7", "hawaii_building8", "hawaii_fence",
      "hawaii_building9", "hawaii_trees", "tourist1", "tourist2", "tourist3", "police", "bonus_nitro",
      "bonus_flico", "shadow", "siren", "menu_garage", "menu_garage_neons", "rome_trafficlight", "rome_building0",
      "rome_ruin1", "rome_tree1", "rome_building1", "rome_tree2", "rome_fence", "rome_buildblock",
      "rome_building2", "rome_building3", "rome_viaduct", "rome_building4", "rome_ruin2", "rome_building5",
      "rome_building67", "rome_building8", "rome_building9", "mumbay_building1", "mumbay_building2",
      "mumbay_building3", "mumbay_house1", "mumbay_palace", "mumbay_tower1", "mumbay_tower2", "mumbay_tower3",
      "mumbay_palm", "mumbay_building4", "mumbay_building5", "mumbay_buildblock", "mumbay_building6",
      "tokyo_bridge", "tokyo_buildblock", "tokyo_building1", "tokyo_building2", "tokyo_building3",
      "tokyo_building4", "tokyo_building5", "tokyo_billboards", "tokyo_building6", "tokyo_building7",
      "tokyo_arcade", "tokyo_tree", "tokyo_arcade2", "tokyo_building9", "tokyo_tower", "driver", "engine" };
  /**
   * Shared per-slot tables, each 3 by 200 and indexed [library][slot]; widths and heights are
   * filled by the loaders, and loadedFlags stops a slot from loading twice.
   */
  public static Image2D[][] images;
  public static TextureObject[][] textureObjects;
  public static boolean[][] alphaFlags;
  public static short[][] widths;
  public static short[][] heights;
  public static boolean[][] loadedFlags;
  public static ASprite[][] sprites;
  public static cTexture[] pendingTextures;
  /**
   * Archive name and number of slots scanned per library; slots at or beyond libSizes[lib] are
   * never loaded.
   */
  static final String[] libNames;
  static final int[] libSizes;
  /**
   * loadLib and loadIndex mark where an interrupted loader resumes; openLib is the library opened
   * through cGame.Lib_Open, or -1 when none is.
   */
  public static int loadLib;
  public static int loadIndex;
  public static int openLib;
  /**
   * One-shot overlay for the next buildImage, which draws it on top and then sets overlaySprite
   * back to null.
   */
  static ASprite overlaySprite;
  static int overlayFrame;
  static int overlayPalette;
  Image2D image;
  short index;
  short wrapS;
  short wrapT;
  byte flags;
  byte builtPalette;
  byte palette;
  byte frame;
  ASprite sprite;
  TextureObject textureObject;
  byte lib;
  short width;
  short height;

  cTexture()
  {
  }

  /**
   * Hands each held slot image back to its TextureObject and asks each sprite to remake its
   * textures, over all 3 by 200 slots; nothing is read from resources.
   */
  public static void RemakeGlobalTextures()
  {
    for (int i = 0; ; i++)
    {
      if (i >= 3)
        return;
      for (int j = 0; j < 200; j++)
      {
        if (images[i][j] != null)
          textureObjects[i][j].setImage(images[i][j]);
        if (sprites[i][j] != null)
          sprites[i][j].remakeTextures();
      }
    }
  }

  /**
   * Returns null for a library outside 0..2 or a slot outside 0..199; otherwise returns a new
   * texture, already queued in pendingTextures, with isSprite as flag bit 1 and halfSize as bit 4.
   */
  public static cTexture getTexture(int lib, int index, boolean hasAlpha, boolean filtered, int wrapS, int wrapT, boolean isSprite, boolean halfSize)
  {
    if ((lib < 0) || (lib >= 3) || (index < 0) || (index >= 200))
      return null;
    int filter = 210;
    if (PLATFORM.USE_320_240)
      filter = 209;
    boolean useFilter = filtered & true;
    cTexture texture = new cTexture();
    texture.lib = ((byte)lib);
    texture.index = ((short)index);
    texture.wrapS = ((short)wrapS);
    texture.wrapT = ((short)wrapT);
    texture.flags = 0;
    if (isSprite)
      texture.flags = ((byte)(texture.flags | 0x1));
    if (halfSize)
      texture.flags = ((byte)(texture.flags | 0x4));
    texture.palette = 0;
    texture.frame = 0;
    pendingTextures[(textureCount++)] = texture;
    if (isSprite)
    {
      // Sprite textures share the slot's ASprite, created on first request, and each overwrites
      // the slot's alpha flag; each gets its own TextureObject, which buildImage fills with this
      // texture's frame and palette.
      ASprite sprite = sprites[lib][index];
      alphaFlags[lib][index] = hasAlpha;
      if (sprite == null)
      {
        sprite = new ASprite();
        sprites[lib][index] = sprite;
      }
      texture.sprite = sprite;
      texture.textureObject = new TextureObject(blankImage);
      texture.textureObject.setBlend(useFilter ? filter : 208, filter);
      texture.textureObject.setWrap(wrapS, wrapT);
      texture.textureObject.setEnvMode(7681);
    }
    else
    {
      // Plain textures share one TextureObject per slot: only the first request sets its alpha
      // flag, blend and wrap, and later requests' values are ignored.
      TextureObject textureObject = textureObjects[lib][index];
      if (textureObject == null)
      {
        textureObject = new TextureObject(blankImage);
        textureObjects[lib][index] = textureObject;
        alphaFlags[lib][index] = hasAlpha;
        textureObject.setBlend(useFilter ? filter : 208, filter);
        textureObject.setWrap(wrapS, wrapT);
        textureObject.setEnvMode(7681);
      }
      texture.textureObject = textureObject;
    }
    return texture;
  }

  /**
   * Must run before getTexture, because new texture objects are made from blankImage; it also
   * marks every slot as not loaded.
   */
  public static void initTextures()
  {
    Image blank = Image.createImage(8, 8);
    blankImage = new Image2D(Image2D.FORMAT_LUMINANCE, blank);
    for (int i = 0; i < 3; i++)
      for (int j = 0; j < 200; j++)
        loadedFlags[i][j] = false;
  }

  /**
   * Handles queued textures from loadIndex up to 1000: a sprite texture is built unless bit 2 is
   * set and counts toward limit, a plain one only gets its slot's size, and each handled entry is
   * cleared. A negative limit resets the cursors first, 0 means no limit. Returns -1 when a
   * positive limit is reached, else 0 after resetting textureCount. Example: limit 2 with three
   * queued sprites builds two and returns -1; a second call with limit 2 builds the third and
   * returns 0.
   */
  public static int loadBuildTextureSprites(int limit)
  {
    if (limit < 0)
      loadInitialize();
    int count = 0;
    for (int j = loadIndex; j < 1000; j++)
    {
      // The cursor is stored before the limit test, so the entry that hits the limit is handled
      // first on the next call.
      loadIndex = j;
      if ((limit > 0) && (count >= limit))
        return -1;
      if (pendingTextures[j] != null)
      {
        cTexture texture = pendingTextures[j];
        if ((0x1 & texture.flags) != 0)
        {
          if ((0x2 & texture.flags) == 0)
          {
            texture.builtPalette = -1;
            texture.buildImage();
          }
          count++;
        }
        else
        {
          // Sizes come from the slot tables, so the library and file loaders must have run for
          // this slot first.
          texture.width = widths[texture.lib][texture.index];
          texture.height = heights[texture.lib][texture.index];
        }
        pendingTextures[j] = null;
      }
    }
    textureCount = 0;
    loadIndex = 1000;
    return 0;
  }

  /**
   * Loads library 0 slots that have a texture object or sprite and are not loaded yet, images from
   * a PNG and sprites from a .tex file. Limit and cursor work as in loadBuildTextureSprites, and
   * only slots actually loaded count. When a slot has both, the texture object wins and marks the
   * slot loaded, so its sprite is not read.
   */
  public static int loadFromFiles(int limit)
  {
    if (limit < 0)
      loadInitialize();
    int count = 0;
    for (int j = loadIndex; j < libSizes[0]; j++)
    {
      loadIndex = j;
      if ((limit > 0) && (count >= limit))
        return -1;
      if ((textureObjects[0][j] != null) && (!loadedFlags[0][j]))
      {
        Image image = null;
        try
        {
          image = cGame.CreateImage("/res/" + textureNames[j] + ".png");
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        widths[0][j] = ((short)image.getWidth());
        heights[0][j] = ((short)image.getHeight());
        // A set alpha flag gives an alpha-only image, otherwise luminance; loadFromLibs uses the
        // same rule.
        int format = Image2D.FORMAT_LUMINANCE;
        if (alphaFlags[0][j])
          format = Image2D.FORMAT_ALPHA_ONLY;
        images[0][j] = new Image2D(format, image);
        textureObjects[0][j].setImage(images[0][j]);
        loadedFlags[0][j] = true;
        count++;
      }
      else if ((sprites[0][j] != null) && (!loadedFlags[0][j]))
      {
        cGame.LoadFile("/res/" + textureNames[j] + ".tex");
        sprites[0][j].loadFromBytes(cGame.tempBuffer, 0);
        loadedFlags[0][j] = true;
        count++;
      }
    }
    loadIndex = libSizes[0];
    return 0;
  }

  /**
   * Loads pending slots from the archives, opening one only when its first pending slot is met and
   * closing it after that library's pass. loadLib and loadIndex are stored before the limit test,
   * so a call returning -1 resumes at the same slot with the archive still open, since openLib
   * stays set. A negative limit resets the cursors first, 0 means no limit.
   */
  public static int loadFromLibs(int limit)
  {
    if (limit < 0)
      loadInitialize();
    int lib = loadLib;
    int j = loadIndex;
    int count = 0;
    while (lib < 3)
    {
      for (; j < libSizes[lib]; j++)
      {
        loadLib = lib;
        loadIndex = j;
        if ((limit > 0) && (count >= limit))
          return -1;
        // lib 0 is loaded from single files by loadFromFiles
        if ((textureObjects[lib][j] != null) && (!loadedFlags[lib][j]) && (lib != 0))
        {
          if (openLib < 0)
          {
            cGame.Lib_Open(libNames[lib], false);
            openLib = lib;
          }
          byte[] data = cGame.Lib_GetData(j, false);
          Image image = Image.createImage(data, 0, data.length);
          widths[lib][j] = ((short)image.getWidth());
          heights[lib][j] = ((short)image.getHeight());
          int format = Image2D.FORMAT_LUMINANCE;
          if (alphaFlags[lib][j])
            format = Image2D.FORMAT_ALPHA_ONLY;
          images[lib][j] = new Image2D(format, image);
          textureObjects[lib][j].setImage(images[lib][j]);
          loadedFlags[lib][j] = true;
          count++;
        }
        else if ((sprites[lib][j] != null) && (!loadedFlags[lib][j]) && (lib != 0))
        {
          if (openLib < 0)
          {
            cGame.Lib_Open(libNames[lib], false);
            openLib = lib;
          }
          sprites[lib][j].loadFromBytes(cGame.Lib_GetData(j, false), 0);
          loadedFlags[lib][j] = true;
          count++;
        }
      }
      if (openLib >= 0)
      {
        cGame.Lib_Close();
        openLib = -1;
      }
      lib++;
      // Only later libraries start at slot 0; the first one resumes from the saved loadIndex.
      j = 0;
    }
    // loadLib 3 marks all libraries done, so later calls without a reset skip the loop and return
    // 0.
    loadLib = 3;
    return 0;
  }

  public static void loadInitialize()
  {
    loadLib = 0;
    loadIndex = 0;
    openLib = -1;
  }

  public static void loadTextures()
  {
    loadInitialize();
    loadFromLibs(-1);
    loadFromFiles(-1);
    loadBuildTextureSprites(-1);
  }

  /**
   * Frees each slot's sprite cache, empties the slot and marks it not loaded so a later load reads
   * it again; texture object slots are left as they are.
   */
  public static void releaseTextureSprites()
  {
    for (int i = 0; ; i++)
    {
      if (i >= 3)
        return;
      for (int j = 0; j < 200; j++)
        if (sprites[i][j] != null)
        {
          sprites[i][j].freeCache();
          sprites[i][j] = null;
          loadedFlags[i][j] = false;
        }
    }
  }

  /**
   * Clears every slot of all tables and unloads the shared texture objects and sprites; cTexture
   * instances keep their references and pendingTextures is left untouched.
   */
  public static void releaseTextures()
  {
    for (int i = 0; ; i++)
    {
      if (i >= 3)
        return;
      for (int j = 0; j < 200; j++)
      {
        images[i][j] = null;
        if (textureObjects[i][j] != null)
        {
          textureObjects[i][j].unload();
          textureObjects[i][j] = null;
        }
        if (sprites[i][j] != null)
        {
          sprites[i][j].unload();
          sprites[i][j] = null;
        }
        loadedFlags[i][j] = false;
      }
    }
  }

  void drawSprite(ASprite sprite, int frame, boolean flag)
  {
    drawAllFrames(this.image, sprite, frame, flag);
  }

  void drawFrame(Image2D target, int module, int palette, boolean flag)
  {
    drawSpriteFrame(target, this.sprite, this.frame, module, palette, flag);
  }

  /**
   * Decodes one module into cGame.tempBuffer as RGB bytes and writes it into target at the
   * module's position; module numbers at or past the frame's module count are ignored. Frame
   * entries are 4 bytes wide, hence the shift by 2, and the first byte, read unsigned, is the
   * module index. With bit 4 set, decoding and placement are halved: a 32x16 module at (10, 6)
   * lands as 16x8 at (5, 3).
   */
  void drawSpriteFrame(Image2D target, ASprite sprite, int frame, int module, int palette, boolean flag)
  {
    if (module >= sprite.getFrameModuleCount(frame))
      return;
    int moduleIndex = 0xFF & sprite.frameMetrics[(sprite.frameStart[frame] + module << 2)];
    sprite.setCurrentPalette(palette);
    sprite.decodeModuleToRgbBytes(cGame.tempBuffer, moduleIndex, flag, (this.flags & 0x4) != 0);
    int x = sprite.getFrameModuleX(frame, module);
    int y = sprite.getFrameModuleY(frame, module);
    int w = sprite.getFrameModuleWidth(frame, module);
    int h = sprite.getFrameModuleHeight(frame, module);
    if ((this.flags & 0x4) != 0)
    {
      h >>= 1;
      w >>= 1;
      y >>= 1;
      x >>= 1;
    }
    target.setPixelsRgb(x, y, w, h, cGame.tempBuffer);
  }

  void drawAllFrames(Image2D target, ASprite sprite, int frame, boolean flag)
  {
    int count = sprite.getFrameModuleCount(frame);
    for (int j = 0; ; j++)
    {
      if (j >= count)
        return;
      drawSpriteFrame(target, sprite, frame, j, this.palette, flag);
    }
  }

  void drawCurrent(Image2D target, boolean flag)
  {
    drawAllFrames(target, this.sprite, this.frame, flag);
  }

  /**
   * Writes the palette field, not frame; the byte cast wraps, so setFrame(200) makes getFrame
   * return -56.
   */
  void setFrame(int value)
  {
    this.palette = ((byte)value);
  }

  public void applyImage()
  {
    if (this.textureObject != null)
      this.textureObject.setImage(this.image);
  }

  int getFrame()
  {
    return this.palette;
  }

  /**
   * Renders this sprite texture's frame into image, hands image to the texture object and records
   * the palette in builtPalette. Width and height are the frame size, halved when bit 4 is set.
   * With PLATFORM.DIRECT_TEXTURE_UPLOAD the image is filled module by module through
   * cGame.tempBuffer and kept across builds; otherwise a new bitmap is drawn with Graphics and
   * wrapped in a new Image2D. A pending overlay is drawn on top in either path and then cleared,
   * so it affects one build only.
   */
  void buildImage()
  {
    this.width = ((short)this.sprite.getFrameWidth(this.frame));
    this.height = ((short)this.sprite.getFrameHeight(this.frame));
    if ((this.flags & 0x4) != 0)
    {
      this.width = ((short)(this.width >> 1));
      this.height = ((short)(this.height >> 1));
    }
    if (PLATFORM.DIRECT_TEXTURE_UPLOAD)
    {
      if (this.image == null)
        this.image = new Image2D(Image2D.FORMAT_LUMINANCE, this.width, this.height);
      if (overlaySprite != null)
      {
        // compose the sprite modules and alpha-blend the overlay frame over them
        try
        {
          overlaySprite.setCurrentPalette(overlayPalette);
          // The overlay starts at its first module's offset and runs to the frame's far edge: a
          // frame 64 wide with that module at x 16 gives overlayWidth 48.
          int overlayX = overlaySprite.getFrameModuleX(overlayFrame, 0);
          int overlayY = overlaySprite.getFrameModuleY(overlayFrame, 0);
          int overlayWidth = overlaySprite.getFrameWidth(overlayFrame) - overlayX;
          int overlayHeight = overlaySprite.getFrameHeight(overlayFrame) - overlayY;
          if (cGame.halfSizeTextures)
          {
            overlayHeight >>= 1;
            overlayWidth >>= 1;
            overlayY >>= 1;
            overlayX >>= 1;
          }
          int overlayModule = 0xFF & overlaySprite.frameMetrics[(overlaySprite.frameStart[overlayFrame] << 2)];
          ASprite.pixelBuffer = overlaySprite.decodeFrame(overlayModule, 0);
          this.sprite.setCurrentPalette(this.palette);
          int moduleCount = this.sprite.getFrameModuleCount(0);
          // Counts overlay columns used by earlier modules; each overlapping module takes the next
          // spanWidth columns, laying the overlay across modules from left to right.
          int overlayColumn = 0;
          for (int k = 0; k < moduleCount; k++)
          {
            int moduleIndex = 0xFF & this.sprite.frameMetrics[(this.sprite.frameStart[0] + k << 2)];
            this.sprite.decodeModuleToRgbBytes(cGame.tempBuffer, moduleIndex, false, (this.flags & 0x4) != 0);
            int x = this.sprite.getFrameModuleX(this.frame, k);
            int y = this.sprite.getFrameModuleY(this.frame, k);
            int w = this.sprite.getFrameModuleWidth(this.frame, k);
            int h = this.sprite.getFrameModuleHeight(this.frame, k);
            if ((this.flags & 0x4) != 0)
            {
              x >>= 1;
              y >>= 1;
              w >>= 1;
              h >>= 1;
            }
            // only modules that the overlay covers horizontally get blended
            if ((overlayX < x + w) && (overlayX + overlayWidth > x))
            {
              // startX is where the overlay begins inside the module, clamped at 0, and spanWidth
              // is the overlap width. Example: module x 32 w 32 and overlay x 40 width 48 give
              // startX = 40 - 32 = 8 and spanWidth = min(64, 88) - max(32, 40) = 24.
              int startX = (x + w < overlayX ? x + w : overlayX) - x;
              if (startX < 0)
                startX = 0;
              int spanWidth = (x + w < overlayX + overlayWidth ? x + w : overlayX + overlayWidth) - (x > overlayX ? x : overlayX);
              for (int row = 0; row < overlayHeight; row++)
              {
                for (int col = 0; col < spanWidth; col++)
                {
                  // Overlay pixels are read row by row with width overlayWidth; under
                  // cGame.halfSizeTextures the column is doubled and each row steps by
                  // overlayWidth * 2, the unhalved width.
                  int src = cGame.halfSizeTextures ? (overlayColumn + col) * 2 + row * overlayWidth * 2 : overlayColumn + col + row * overlayWidth;
                  // tempBuffer holds 3 bytes per pixel in rows w pixels wide; the overlay sits
                  // overlayY rows down and startX columns in.
                  int dst = (col + startX + (row + overlayY) * w) * 3;
                  int argb = ASprite.pixelBuffer[src];
                  int alpha = argb >> 24 & 0xFF;
                  // Each channel moves toward the overlay by alpha / 256: red 100 under overlay
                  // red 200 at alpha 128 becomes 100 + (100 * 128 >> 8) = 150; pixels with alpha 0
                  // are skipped.
                  if (alpha > 0)
                  {
                    int red = 0xFF & cGame.tempBuffer[dst];
                    int green = 0xFF & cGame.tempBuffer[(dst + 1)];
                    int blue = 0xFF & cGame.tempBuffer[(dst + 2)];
                    cGame.tempBuffer[dst] = (byte)((((argb >> 16 & 0xFF) - red) * alpha >> 8) + red);
                    cGame.tempBuffer[(dst + 1)] = (byte)((((argb >> 8 & 0xFF) - green) * alpha >> 8) + green);
                    cGame.tempBuffer[(dst + 2)] = (byte)((((argb & 0xFF) - blue) * alpha >> 8) + blue);
                  }
                }
              }
              overlayColumn += spanWidth;
            }
            this.image.setPixelsRgb(x, y, w, h, cGame.tempBuffer);
          }
        }
        catch (Exception e)
        {
          // A failure is only printed; the overlay is still cleared and image, complete or not, is
          // still handed to the texture object.
          e.printStackTrace();
        }
        overlaySprite = null;
      }
      else
      {
        drawSprite(this.sprite, this.frame, false);
      }
      this.textureObject.setImage(this.image);
    }
    else
    {
      this.textureObject.setImage(blankImage);
      this.image = null;
      Image bitmap = Image.createImage(this.width, this.height);
      Graphics graphics = bitmap.getGraphics();
      this.sprite.setCurrentPalette(this.palette);
      this.sprite.setPaletteAlpha(this.palette, 255);
      this.sprite.drawFrames(graphics, this.frame, 0, 0, 0);
      if (overlaySprite != null)
      {
        overlaySprite.setCurrentPalette(overlayPalette);
        overlaySprite.drawFrames(graphics, overlayFrame, 0, 0, 0);
        overlaySprite = null;
      }
      this.image = new Image2D(Image2D.FORMAT_LUMINANCE, bitmap);
      this.textureObject.setImage(this.image);
    }
    this.builtPalette = this.palette;
  }

  /**
   * Frees this texture's image, sprite and texture object, then clears and unloads its slot in the
   * shared tables, so other textures of that slot lose the shared data too. Bit 1 picks whether
   * the texture object or the sprite table is cleared, and the slot is marked not loaded.
   */
  public void unload()
  {
    this.image = null;
    if (this.sprite != null)
    {
      this.sprite.unload();
      this.sprite = null;
    }
    if (this.textureObject != null)
    {
      this.textureObject.unload();
      this.textureObject = null;
    }
    images[this.lib][this.index] = null;
    if ((0x1 & this.flags) == 0)
    {
      if (textureObjects[this.lib][this.index] != null)
      {
        textureObjects[this.lib][this.index].unload();
        textureObjects[this.lib][this.index] = null;
      }
    }
    else if (sprites[this.lib][this.index] != null)
    {
      sprites[this.lib][this.index].unload();
      sprites[this.lib][this.index] = null;
    }
    loadedFlags[this.lib][this.index] = false;
  }

  /**
   * Frees only what this texture holds alone: its image and, for a sprite texture, its own
   * texture object. The shared slot stays, since other textures of the same slot still use it.
   */
  void release()
  {
    this.image = null;
    if (((0x1 & this.flags) != 0) && (this.textureObject != null))
    {
      this.textureObject.unload();
      this.textureObject = null;
    }
  }

  void drawFlipped(boolean flag)
  {
    drawSprite(this.sprite, this.frame, flag);
  }

  /**
   * Allocates the slot tables and the 1000-entry queue when the class loads, so they exist before
   * initTextures. Library 0 scans 164 slots, library 1 scans 7 and library 2 scans 27; no overlay
   * is set at first.
   */
  static
  {
    FLAG_SPRITE = 1;
    FLAG_DEFERRED = 2;
    FLAG_HALF = 4;
    images = new Image2D[3][200];
    textureObjects = new TextureObject[3][200];
    alphaFlags = new boolean[3][200];
    widths = new short[3][200];
    heights = new short[3][200];
    loadedFlags = new boolean[3][200];
    sprites = new ASprite[3][200];
    pendingTextures = new cTexture[1000];
    String[] names = new String[3];
    names[0] = "/meshtex";
    names[1] = "/tracktex";
    names[2] = "/commontex";
    libNames = names;
    libSizes = new int[] { 164, 7, 27 };
    loadLib = 0;
    loadIndex = 0;
    openLib = -1;
    overlaySprite = null;
    overlayFrame = -1;
    overlayPalette = -1;
  }
}
