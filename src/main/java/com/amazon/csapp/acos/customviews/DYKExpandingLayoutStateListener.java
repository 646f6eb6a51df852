package com.amazon.csapp.acos.customviews;

/**
 * This interface contains the logic for notification that the layout has been changed by the user
 * The possible layout states are Collapsed, Transition, Expanded. Each of these represent that the 
 * said parameter has been changed
 */
public interface DYKExpandingLayoutStateListener
{
    /**
     * This is used to represent the state of the container of the DYK viewpager
     */
    static enum LayoutState
    {
        /**
         * The layout sends TRANSITION when a click starts a change, then COLLAPSED or EXPANDED
         * when the animation ends.
         */
        COLLAPSED, EXPANDED, TRANSITION;
    }
    
    /**
     * Called when the state of the dyk layout changes.
     *
     * @param newState The new state of the DYKExpandableLayout
     */
    public void onStateChange(LayoutState newState);
}
