package com.netease.eplay;

/**
 * Forwards every state change to the host view's layout, passing both arguments through unchanged.
 */
class ProgressListenerAdapter implements ImageLayoutCallback
{
    final NewReplyView view;

    ProgressListenerAdapter(final NewReplyView view)
    {
        this.view = view;
    }

    @Override public void onKeyboardChanged(final boolean shown,
                                         final int keyboardHeight)
    {
        view.layoutAfterDivider(shown, keyboardHeight);
    }
}
