package com.lanlara.b2c.Fragments;

import android.graphics.Rect;

/**
 * Implemented by the activity that hosts the fragments: the fragments hand it what the user asks for.
 */
public interface Fragment_CallBack
{
    enum EVENT
    {
        SWITCH_FRAGMENT_HELP, SWITCH_FRAGMENT_HELP_BACK, SWITCH_FRAGMENT_LIBRARY,
        SWITCH_FRAGMENT_MESSAGES, SWITCH_FRAGMENT_STATUS, SWITCH_FRAGMENT_QUESTIONNAIRE,
        LOG_OUT, LAUNCH_CAPTURE_PHOTO, LAUNCH_CAPTURE_VIDEO, LAUNCH_LIVE_ASSIST, LAUNCH_VIRTUAL_VISIT
    }

    void processNewEvent(EVENT event);

    /**
     * @param rect the screen area of the button that raised the event
     */
    void processNewEvent(EVENT event, Rect rect);
}
