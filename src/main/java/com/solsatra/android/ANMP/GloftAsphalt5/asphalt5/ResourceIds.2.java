package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public final class ResourceIds {
    public static final int BTN_CONTINUE_ID = 0x7f080000;
    public static final int LOADING_TEXT_ID = 0x7f080008;
    public static final int BTN_SKIP_VIDEO_ID = 0x7f080001;
    public static final int PROGRESS_BAR_ID = 0x7f080007;
    public static final int VIDEO_SURFACE_ID = 0x7f080005;
    public static final int VIDEO_LAYOUT_ID = 0x7f080002;
    public static final int BUFFERING_TEXT_ID = 0x7f080006;
    public static final int background = 0x7f080004;
    public static final int black = 0x7f080003;
}
