package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public final class ReservedStub {
}
