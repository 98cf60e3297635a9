/*
 * Forwards a dialog dismissal to an SDK listener as a success response with empty content and op
 * code 11. setDialogDismissListener registers it per key. If the JSON cannot be built, the error
 * is only logged and the listener hears nothing.
 */
package com.netease.eplay;

import android.content.DialogInterface;

import com.netease.eplay.open.EPlaySDKListener;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    private EPlaySDKListener dismissListener;
    final EPlayController owner;

    DialogDismissListener(EPlayController controller, EPlaySDKListener callback) {

        owner = controller;
        dismissListener = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        try
        {
            String result = owner.buildEmptyResponse(11);

            // With a null listener the response is still built but sent nowhere.
            if(dismissListener != null) {
                dismissListener.onGetMessage(result);
            }
        }
        catch(Exception e)
        {
            EPlayLog.logException(e);
        }
    }
}
