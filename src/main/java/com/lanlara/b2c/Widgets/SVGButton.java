/*
 * Builds a button from SVG assets, each rasterised once into a bitmap at a fixed pixel size. They
 * are stacked in a FrameLayout, where later children draw on top: the back image first, then an
 * optional half-size inner image, then any label added afterwards. The command given at
 * construction is read back through getCommand, which the tests use to find buttons. Only the back
 * image is kept, for the start and stop animation calls.
 */
package com.lanlara.b2c.Widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.lanlara.b2c.Theme.ThemePack;

import java.io.IOException;

/**
 * A square menu button: a back SVG with an optional inner SVG over it, both read from the
 * assets, and an optional label. It carries the command that its press stands for.
 */
public class SVGButton extends FrameLayout
{
    public enum MENU_BUTTON_COMMANDS
    {
        SVG_BUTTON_COMMAND_NULL, SVG_BUTTON_COMMAND_LOGOUT, SVG_BUTTON_COMMAND_YOURCLAIM,
        SVG_BUTTON_COMMAND_LIVEASSIST, SVG_BUTTON_COMMAND_QUESTIONAIRE, SVG_BUTTON_COMMAND_STATUS,
        SVG_BUTTON_COMMAND_VIDEO, SVG_BUTTON_COMMAND_LAUNCH, SVG_BUTTON_COMMAND_V360,
        SVG_BUTTON_COMMAND_LIBRARY, SVG_BUTTON_COMMAND_PHOTO, SVG_BUTTON_COMMAND_VIRTUALVISIT,
        SVG_BUTTON_COMMAND_HELP, SVG_BUTTON_COMMAND_SETTINGS
    }

    private final MENU_BUTTON_COMMANDS mCommand;
    private final ImageView            mOuterView;
    /**
     * Set once from whether an inner asset was given; decides where addLabel places its text.
     */
    private final boolean              bHasInner;

    public SVGButton(Context context, MENU_BUTTON_COMMANDS command, int size, String backSVG, String innerSVG)
    {
        super(context);
        mCommand = command;
        bHasInner = innerSVG != null;
        // Lets children draw beyond the button's own bounds rather than being clipped, for example
        // while scaled up.
        setClipChildren(false);
        mOuterView = addSVG(backSVG, size);
        if (bHasInner)
        {
            // The inner image is half the back's size and centred: a 200-pixel button gets a
            // 100-pixel inner image, and odd sizes round down, so 201 also gives 100.
            addSVG(innerSVG, size >> 1);
        }
    }

    /**
     * @param noInner 0: the button has no inner image
     */
    public SVGButton(Context context, MENU_BUTTON_COMMANDS command, int size, String backSVG, int noInner)
    {
        // Delegates with a null inner asset, so only the back image is drawn and any label is
        // centred.
        this(context, command, size, backSVG, null);
    }

    private ImageView addSVG(String asset, int size)
    {
        // The bitmap is size by size pixels, and the SVG is stretched over the whole square; a
        // size of zero or less makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        try
        {
            SVG.getFromAsset(getContext().getAssets(), asset).renderToCanvas(new Canvas(bitmap), new RectF(0, 0, size, size));
        }
        catch (IOException | SVGParseException e)
        {
            // A missing or unparsable asset fails the whole construction instead of leaving a
            // blank button, and the message names the asset.
            throw new IllegalStateException("Can't draw asset " + asset, e);
        }
        ImageView view = new ImageView(getContext());
        view.setImageBitmap(bitmap);
        addView(view, new LayoutParams(size, size, Gravity.CENTER));
        return view;
    }

    public void addLabel(String label, ThemePack themePack, float scale)
    {
        addLabel(label, themePack, scale, themePack.mTextColourLight);
    }

    /**
     * Writes the label across the button: in its middle, or at its foot below an inner image.
     */
    public void addLabel(String label, ThemePack themePack, float scale, int colour)
    {
        TextView text = new TextView(getContext());
        text.setText(label);
        text.setTextColor(colour);
        text.setTypeface(themePack.mTypeFaceButton);
        // The theme's normal font size is multiplied by the given scale and applied in raw pixels,
        // not scale-independent units.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, themePack.mFontSizeNormal * scale);
        // Added after the images, so the text draws over both.
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                bHasInner ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER));
    }

    public MENU_BUTTON_COMMANDS getCommand()
    {
        return mCommand;
    }

    public void startOuterAnimation(Animation animation)
    {
        // Only the back image animates; the inner image and the label stay still.
        mOuterView.startAnimation(animation);
    }

    public void stopAnimation()
    {
        mOuterView.clearAnimation();
    }
}
