package com.amazon.csapp;

import amazon.widget.SidePanel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Implement SidePanl. PanelListener and makes sure the keyboard is dismissed at the beginning of opening
 */
public class SidePanelListener implements SidePanel.PanelListener
{
    /**
     * When side panel starts to open, it dismisses the keyboard
     * @param sidePanel Instance of SidePanel
     */
    @Override
    public void onOpening(SidePanel sidePanel)
    {
        // The keyboard is hidden as soon as the panel starts to open, not after it has finished
        // opening.
        dismissKeyBoard(sidePanel);
    }

    @Override
    public void onOpened(SidePanel sidePanel)
    {
        // No operation
    }

    @Override
    public void onClosing(SidePanel sidePanel)
    {
        // No operation
    }

    @Override
    public void onClosed(SidePanel sidePanel)
    {
        // No operation
    }

    @Override
    public void onPeeking(SidePanel sidePanel)
    {
        // No operation
    }

    @Override
    public void onPeeked(SidePanel sidePanel)
    {
        // No operation
    }

    /**
     * Dismiss keyboard when side panel starts to open
     * @param sidePanel Instance of SidePanel
     */
    private void dismissKeyBoard(SidePanel sidePanel)
    {
        View view = sidePanel.getContent();
        // The token comes from the panel's content view. Only a keyboard shown for that window is
        // hidden.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 request no special hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
