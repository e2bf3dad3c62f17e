/*
 * Groups named int constants that any implementing class can use without qualification, since
 * interface fields are implicitly public, static and final. Many names share a value. For example,
 * STATE_0, LEVEL_0, INITIAL, FLAG_NONE, ITEM_0, MODE_0, TYPE_0, KIND_0, STEP_0 and DEFAULT are all
 * 0, and VALUE_15 equals ITEM_15. So a single switch cannot use two such names as separate case
 * labels.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

interface RenderConstants
{
	int VALUE_15 = 15;
	int VALUE_24 = 24;
	int VALUE_13 = 13;
	int VALUE_11 = 11;
	int STATE_0 = 0;
	int STATE_1 = 1;
	int STATE_2 = 2;
	int STATE_3 = 3;
	int LEVEL_0 = 0;
	int LEVEL_1 = 1;
	int LEVEL_4 = 4;
	int LEVEL_9 = 9;
	int INITIAL = 0;
	int FLAG_NONE = 0;
	int FLAG_16 = 16;
	int ITEM_0 = 0;
	int ITEM_1 = 1;
	int ITEM_2 = 2;
	int ITEM_3 = 3;
	int ITEM_4 = 4;
	int ITEM_5 = 5;
	int ITEM_6 = 6;
	int ITEM_7 = 7;
	int ITEM_8 = 8;
	int ITEM_9 = 9;
	int ITEM_10 = 10;
	int ITEM_11 = 11;
	int ITEM_12 = 12;
	int ITEM_13 = 13;
	int ITEM_14 = 14;
	int ITEM_15 = 15;
	int ITEM_16 = 16;
	int ITEM_17 = 17;
	int ITEM_18 = 18;
	int ITEM_19 = 19;
	int ITEM_20 = 20;
	int ITEM_21 = 21;
	int ITEM_22 = 22;
	int ITEM_23 = 23;
	int ITEM_24 = 24;
	int ITEM_25 = 25;
	int ITEM_26 = 26;
	int ITEM_27 = 27;
	int ITEM_28 = 28;
	int ITEM_29 = 29;
	int ITEM_30 = 30;
	int ITEM_31 = 31;
	int ITEM_32 = 32;
	int ITEM_33 = 33;
	int ITEM_34 = 34;
	int ITEM_35 = 35;
	int ITEM_36 = 36;
	int ITEM_37 = 37;
	int ITEM_38 = 38;
	int ITEM_39 = 39;
	int ITEM_40 = 40;
	/**
	 * The ITEM series jumps from 40 to 44; 41 to 43 have no name here.
	 */
	int ITEM_44 = 44;
	int MODE_0 = 0;
	int MODE_1 = 1;
	int MODE_2 = 2;
	int MODE_3 = 3;
	int TYPE_0 = 0;
	int TYPE_1 = 1;
	int TYPE_2 = 2;
	int TYPE_3 = 3;
	int TYPE_4 = 4;
	int TYPE_5 = 5;
	int TYPE_6 = 6;
	int TYPE_7 = 7;
	int TYPE_8 = 8;
	int TYPE_9 = 9;
	int TYPE_10 = 10;
	int TYPE_11 = 11;
	int KIND_0 = 0;
	int KIND_1 = 1;
	int KIND_2 = 2;
	int STEP_0 = 0;
	int STEP_1 = 1;
	int STEP_2 = 2;
	int STEP_3 = 3;
	int STEP_4 = 4;
	int STEP_5 = 5;
	int STEP_6 = 6;
	int STEP_7 = 7;
	int STEP_8 = 8;
	int STEP_9 = 9;
	int STEP_10 = 10;
	int DEFAULT = 0;
}
