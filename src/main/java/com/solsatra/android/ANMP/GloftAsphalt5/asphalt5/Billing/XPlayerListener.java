package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils.Device;

/**
 * Gives the billing {@code XPlayer} the facts its requests carry: the game code and the device's
 * network, SIM, build and user id, as the installer's {@code Device} reads them.
 */
class XPlayerListener extends Device {
}
