/*
 * Tracks soft keyboard visibility for the manager: on each global layout it compares the screen
 * height with the window's visible frame and, only when visibility flips, stores the new state in
 * the manager and notifies each keyboard listener with the hidden height.
 */
package com.netease.eplay;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.netease.eplay.util.ScreenSizes;
import com.netease.eplay.util.Size;

class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener
{

    final EPlayManager manager;

    SoftKeyboardListener(EPlayManager eplay)
    {
        this.manager = eplay;
    }

    @Override
    public void onGlobalLayout()
    {
        if(!manager.enabled)
            return;
        Size size = ScreenSizes.getScreenSize();
        if(size == null)
            return;
        int height = size.getHeight();
        // the keyboard counts as visible once it hides more than a third of the screen
        int sensibleThreshold = height / 3;
        Rect rect = new Rect();
        manager.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom - rect.top;
        // For example, a 1920-pixel screen with a 1100-pixel visible frame gives 820, above the
        // threshold of 640, so the keyboard counts as shown.
        int keyboardHeight = height - visibleHeight;
        boolean keyboardVisible = keyboardHeight > sensibleThreshold;
        boolean isChanged = manager.keyboardVisible != keyboardVisible;
        if(isChanged)
        {
            manager.keyboardVisible = keyboardVisible;
            if(manager.keyboardListeners != null)
            {
                for(int i = 0; i < manager.keyboardListeners.size(); i++)
                    ((KeyboardListener)manager.keyboardListeners.get(i)).onKeyboardChanged(manager.keyboardVisible, keyboardHeight);

            }
        }
    }
}
