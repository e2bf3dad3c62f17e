/*
 * Both static methods have empty bodies, so initializing or freeing buffers has no effect.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class BufferManager {
    public static void Initialize() {
    }

    public static void FreeAllBuffers() {
    }
}
