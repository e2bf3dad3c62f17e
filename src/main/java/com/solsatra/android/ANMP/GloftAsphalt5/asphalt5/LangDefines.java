/*
 * Nine language constants, each pairing a fixed index from 0 to 8 with a three-letter code string,
 * with no behavior or state.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

public class LangDefines
{
    /**
     * Fields are listed alphabetically, not by index; pair each index with the code of the same
     * suffix, so LANG_BR_IDX 6 goes with "bra".
     */
    final static int LANG_BR_IDX = 6;
    final static int LANG_DE_IDX = 2;
    final static int LANG_EN_IDX = 0;
    final static int LANG_FR_IDX = 1;
    final static int LANG_IT_IDX = 4;
    final static int LANG_JP_IDX = 5;
    final static int LANG_KR_IDX = 8;
    final static int LANG_PT_IDX = 7;
    final static int LANG_SP_IDX = 3;
    final static String LANG_BR_STR = "bra";
    final static String LANG_DE_STR = "deu";
    final static String LANG_EN_STR = "eng";
    final static String LANG_FR_STR = "fra";
    final static String LANG_IT_STR = "ita";
    final static String LANG_JP_STR = "jpn";
    final static String LANG_KR_STR = "kor";
    final static String LANG_PT_STR = "por";
    final static String LANG_SP_STR = "spa";
    
    /**
     * All members are static, so an instance carries nothing.
     */
    public LangDefines() {
        super();
    }
}
