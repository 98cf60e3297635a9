package com.netease.eplay;

/**
 * Forwards every state change to the host view's layout, passing both arguments through unchanged.
 */
class ProgressListenerAdapter implements ProgressListener
{
    final ProgressHostView view;

    ProgressListenerAdapter(final ProgressHostView view)
    {
        this.view = view;
    }

    @Override public void onStateChanged(final boolean transited,
                                         final int transitionType)
    {
        view.layoutAfterDivider(transited, transitionType);
    }
}
