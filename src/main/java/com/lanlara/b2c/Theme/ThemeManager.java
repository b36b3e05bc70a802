/*
 * Builds one ThemePack from the scale it is given and returns the same pack on every call, with a
 * fixed background drawable. The context and orientation given to the constructor are not used.
 * Activity_B2C passes the screen's longer side divided by 1280, so 1920 pixels gives a scale of
 * 1.5.
 */
package com.lanlara.b2c.Theme;

import android.content.Context;

import com.lanlara.b2c.R;

/**
 * Hands out the theme that the screens are drawn with.
 */
public class ThemeManager
{
    /** The brands, picked by the login screens from the package name */
    public enum PRESET_BRAND
    {
        /**
         * This class does not read these constants: the constructor takes no brand and the pack
         * depends only on the scale.
         */
        BRAND_LANLARA, BRAND_NATIONWIDE, BRAND_IXIASSIST, BRAND_CLICSASSIST, BRAND_SEDGWICK,
        BRAND_THORNTON, BRAND_AGEAS, BRAND_CLAIMSCONSORTIUM, BRAND_DAVIES, BRAND_IMPERIAL,
        BRAND_BROADSPIRE, BRAND_CLAIMTECHNOLOGY, BRAND_NHBC, BRAND_ANTHIRE, BRAND_LANDG, BRAND_LV,
        BRAND_MCLARENS, BRAND_B38, BRAND_SAGA, BRAND_VERICLAIMVIEW, BRAND_NFUM, BRAND_NFUMRMS,
        BRAND_DIRECTGROUP, BRAND_MORETHAN, BRAND_REVIVAL, BRAND_LUCAS, BRAND_QASSSASSIST, BRAND_TIG,
        BRAND_ISS, BRAND_CHARLESTAYLOR, BRAND_ADMIRALHOME, BRAND_ASSISTUS, BRAND_SOUTHLAKES,
        BRAND_BARROW, BRAND_CRAWFORDS, BRAND_CRAWFORDS_IQ, BRAND_BEVALUED, BRAND_EVIIDASSISTLITE,
        BRAND_PRISMASSISTLITE, BRAND_JOHNLEWIS, BRAND_FLEET, BRAND_OVERARK
    }

    private final ThemePack mThemePack;

    public ThemeManager(Context context, boolean landscape, float scale)
    {
        mThemePack = new ThemePack(scale);
    }

    public ThemePack getCurrentThemePack()
    {
        return mThemePack;
    }

    public int getCurrentBackgroundResourceID()
    {
        // The same drawable is returned whatever the brand or orientation.
        return R.drawable.login_background;
    }
}
