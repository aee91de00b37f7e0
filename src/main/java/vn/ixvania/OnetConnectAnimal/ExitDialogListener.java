package vn.ixvania.OnetConnectAnimal;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs for any button of the exit dialog; the ad is always shown before finish().
     */
    public void onClick(DialogInterface arg0, int arg1) {
        activity.interstitialAd.show();
        activity.finish();
    }
}
