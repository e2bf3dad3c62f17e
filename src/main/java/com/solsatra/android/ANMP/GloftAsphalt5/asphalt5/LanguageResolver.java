/*
 * Picks a language entry from the default locale once, at construction, and shifts resource ids
 * into that language's block.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import java.util.Locale;

public class LanguageResolver
{
  private int language;

  public LanguageResolver()
  {
    int i = detectLanguage();
    this.language = i;
  }

  /**
   * Matches the ISO3 language code against both columns of each of eight entries in order; entry 5
   * is reported as 0, and no match gives 0.
   */
  private int findLanguage(String languageCode, String countryCode)
  {
    for (int i = 0; i < 8; i++)
    {
      for (int j = 0; j < 2; j++)
      {
        if (languageCode.compareToIgnoreCase(GameInstaller.localeTable[i][j]) == 0)
        {
          // entries 6 and 7 are told apart by the country code
          if ((i != 6) && (i != 7))
          {
            if (i == 5)
              i = 0;
            return i;
          }
          if (countryCode.compareToIgnoreCase(GameInstaller.localeTable[i][1]) == 0)
            return i;
        }
      }
    }
    return 0;
  }

  private int detectLanguage()
  {
    Locale locale = Locale.getDefault();
    return findLanguage(locale.getISO3Language(), locale.getISO3Country());
  }

  /**
   * With language 2, an id above the threshold becomes id + 2 * 43 + 1 = id + 87; language 0
   * leaves every id unchanged.
   */
  public int localizeResource(int id)
  {
    int i = this.language;
    // ids above this one are shifted into the block of the detected language
    if (id > 2131099810)
    {
      i *= 43;
      int j = this.language > 0 ? 1 : 0;
      return id + (j + i);
    }
    return id;
  }
}
