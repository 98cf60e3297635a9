/*
 * KeyboardListener for NewReplyView: each change calls relayoutForInput, so the reply page is laid
 * out again whenever the keyboard opens or closes.
 */
package com.netease.eplay;

/**
 * Forwards every state change to the host view's layout, passing both arguments through unchanged.
 */
class NewReplyKeyboardListener implements KeyboardListener
{
    final NewReplyView view;

    NewReplyKeyboardListener(final NewReplyView view)
    {
        this.view = view;
    }

    @Override public void onKeyboardChanged(final boolean shown,
                                         final int keyboardHeight)
    {
        view.relayoutForInput(shown, keyboardHeight);
    }
}
