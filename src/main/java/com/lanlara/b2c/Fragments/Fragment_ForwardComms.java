package com.lanlara.b2c.Fragments;

/**
 * Implemented by a fragment that takes events from its host activity.
 */
public interface Fragment_ForwardComms
{
    enum EVENT
    {
        BACK_PRESSED
    }

    void processNewEvent(EVENT event);
}
