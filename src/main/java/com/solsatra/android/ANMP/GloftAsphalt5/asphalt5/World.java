package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

/**
 * Adds nothing to Group; a World behaves exactly as a Group.
 */
public class World extends Group {
}
