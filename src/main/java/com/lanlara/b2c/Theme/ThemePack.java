/*
 * Holds one screen scale and derives from it every margin, padding, minimum width and font size.
 * Next to these sit fixed colours, typefaces, the SVG button back asset and two press-pulse
 * settings. Sizes are computed once in the constructor, so a different scale needs a new pack.
 * animateButtonView reads the button pulse settings to snap a view to a faded, shrunk state and
 * animate it back to full alpha and size.
 */
package com.lanlara.b2c.Theme;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

/**
 * The colours, fonts, sizes and animations that every screen styles itself with. Sizes are
 * given for a 1280-pixel screen and multiplied by the scale.
 */
public class ThemePack
{
    /**
     * A press pulse: the view is set to the From values, then animated By the amounts, which
     * bring it to the To values.
     */
    public static class AnimationValues
    {
        public float        mAlphaFrom;
        public float        mAlphaTo;
        public float        mAlphaAmount;
        public float        mScaleFrom;
        public float        mScaleTo;
        public float        mScaleAmount;
        public long         mDuration;
        public long         mStartOffset;
        public Interpolator mInterpolator;

        /**
         * From and amount always add up to a To value of one, so only the start values vary: for
         * 0.5 alpha and 0.8 scale the amounts are 0.5 and 0.2. The start offset is always zero
         * here, though every field stays public and writable.
         */
        AnimationValues(float alphaFrom, float scaleFrom, long duration, Interpolator interpolator)
        {
            mAlphaFrom = alphaFrom;
            mAlphaTo = 1f;
            mAlphaAmount = 1f - alphaFrom;
            mScaleFrom = scaleFrom;
            mScaleTo = 1f;
            mScaleAmount = 1f - scaleFrom;
            mDuration = duration;
            mStartOffset = 0;
            mInterpolator = interpolator;
        }
    }

    public final float    mScale;
    public final int      mElementMargin;
    public final int      mElementPadding;
    public final int      mElementPaddingSmall;
    public final int      mMinViewWidthSmall;
    public final float    mFontSizeTiny;
    public final float    mFontSizeSmall;
    public final float    mFontSizeNormal;
    public final float    mFontSizeLarge;
    public final float    mFontSizeXLarge;
    public final Typeface mTypeFace = Typeface.DEFAULT;
    public final Typeface mTypeFaceButton = Typeface.DEFAULT_BOLD;
    public final int      mThemeColour = Color.rgb(31, 78, 121);
    public final int      mThemeColourLight = Color.rgb(46, 117, 182);
    public final int      mThemeColourDark = Color.rgb(20, 48, 77);
    public final int      mThemeColourVLight = Color.rgb(62, 96, 130);
    public final int      mTextColourLight = Color.WHITE;
    public final int      mTextColourSilver = Color.rgb(192, 192, 192);
    /** Asset drawn behind every SVGButton */
    public final String   mSVGButtonBack = "svg_button_back.svg";
    /**
     * Button pulse: starts at half opacity and 80 percent size, then overshoots past full size
     * before settling, over 300 ms.
     */
    public final AnimationValues mAnim_Buttons = new AnimationValues(0.5f, 0.8f, 300, new OvershootInterpolator());
    /**
     * A slower, deeper pulse: 70 percent opacity and 60 percent size, decelerating over 600 ms;
     * animateButtonView does not read it.
     */
    public final AnimationValues mAnim_AvatarClick = new AnimationValues(0.7f, 0.6f, 600, new DecelerateInterpolator());

    ThemePack(float scale)
    {
        mScale = scale;
        // The int cast truncates rather than rounds: at scale 0.9 the margin is 18, padding 14.4
        // becomes 14, small padding 7.2 becomes 7 and the minimum width is 504.
        mElementMargin = (int) (20f * scale);
        mElementPadding = (int) (16f * scale);
        mElementPaddingSmall = (int) (8f * scale);
        mMinViewWidthSmall = (int) (560f * scale);
        // Font sizes stay floats, so at scale 0.9 the normal size is 28.8; SVGButton applies them
        // as raw pixel sizes.
        mFontSizeTiny = 18f * scale;
        mFontSizeSmall = 26f * scale;
        mFontSizeNormal = 32f * scale;
        mFontSizeLarge = 40f * scale;
        mFontSizeXLarge = 48f * scale;
    }

    /**
     * Plays the button press pulse on a view.
     */
    public void animateButtonView(View view)
    {
        // The start values are set directly, without animation, so each press begins from the same
        // faded, shrunk state wherever an earlier pulse left the view; alpha then rises by 0.5 to
        // 1 and scale by 0.2 to 1.
        view.setAlpha(mAnim_Buttons.mAlphaFrom);
        view.setScaleX(mAnim_Buttons.mScaleFrom);
        view.setScaleY(mAnim_Buttons.mScaleFrom);
        view.animate()
                .scaleX(mAnim_Buttons.mScaleTo).scaleXBy(mAnim_Buttons.mScaleAmount)
                .scaleY(mAnim_Buttons.mScaleTo).scaleYBy(mAnim_Buttons.mScaleAmount)
                .alpha(mAnim_Buttons.mAlphaTo).alphaBy(mAnim_Buttons.mAlphaAmount)
                .setDuration(mAnim_Buttons.mDuration)
                .setStartDelay(mAnim_Buttons.mStartOffset)
                .setInterpolator(mAnim_Buttons.mInterpolator)
                .start();
    }
}
