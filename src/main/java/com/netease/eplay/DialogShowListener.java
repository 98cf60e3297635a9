/*
 * Forwards a dialog show event to an SDK listener as a success response with empty content and op
 * code 10, registered per key by setDialogShowListener. If the JSON cannot be built, the error is
 * only logged.
 */
package com.netease.eplay;

import android.content.DialogInterface;

import com.netease.eplay.open.EPlaySDKListener;

class DialogShowListener implements DialogInterface.OnShowListener {

    private EPlaySDKListener showListener;
    final EPlayController owner;

    DialogShowListener(EPlayController controller, EPlaySDKListener callback) {

        owner = controller;
        showListener = callback;
    }

    @Override
    public void onShow(DialogInterface dialog) {

        try
        {
            String result = owner.buildEmptyResponse(10);
            if(showListener != null) {
                showListener.onGetMessage(result);
            }
        }
        catch(Exception e)
        {
            EPlayLog.logException(e);
        }
    }
}
