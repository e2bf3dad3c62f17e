package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import java.util.Locale;

public class Language {
	private int mCurrentLang; 

	public Language() {
		mCurrentLang = getCurrentLang();
	}

	private int getCurrentLang() {
		String m_ISO3_lang, m_ISO3_country;
		Locale mLocale;

		mLocale = Locale.getDefault();
		m_ISO3_lang = mLocale.getISO3Language();
		m_ISO3_country = mLocale.getISO3Country();

		return getLang(m_ISO3_lang, m_ISO3_country); 
	}

	/**
	 * No match in the first 8 rows gives 0, the default language.
	 */
	private int getLang(String mLang, String mCountry) {
		for(int i = 0; i < 8; ++i) {
			for(int j = 0; j < 2; ++j) {
				if(mLang.compareToIgnoreCase(GameInstaller.localeTable[i][j]) == 0) {
					if(i == 6 || i == 7) { // these entries also need a matching country
						if(mCountry.compareToIgnoreCase(GameInstaller.localeTable[i][1]) == 0)
							return i;
					} else {
						i = i == 5 ? 0 : i; // entry 5 falls back to the default language
						return i;
					}
				}
			}
		}

		return 0;
	}

	public int getStringIndex(int index) {
		// ids past the shared range are shifted into the current language's block
		if(index > 2131099810) {
			// e.g. language 2 shifts an id by 2 * 43 + 1 = 87; language 0 leaves it unchanged.
			index += mCurrentLang * 43;

			if(mCurrentLang > 0)
				index++;
		}
		return index;
	}
}
