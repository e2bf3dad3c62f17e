/*
 * Shared integer constants for ids and time units, usable by any class that implements or names
 * the interface.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public interface GameConstants {

	int SERVER_ID =	8028;

	int SECOND = 1000;
	/**
	 * In milliseconds: 60 * 60 * 1000 = 3,600,000.
	 */
	int HOUR = 60*60*SECOND;

    int APPLICATION_NUMBER = 100;
    
    int PARTNER_GAME_ID = 100000;
    
    int LEADERBOARD_GAME_ID = 13;

    int OFFER_ID = 1;

    int NITRO_OFFER_ID = 227;

    int CALENDAR_ID = 11;
}
