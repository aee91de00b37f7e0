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
    public void onClick(DialogInterface dialog, int which) {
        activity.interstitialAd.show();
        activity.finish();
    }
}
