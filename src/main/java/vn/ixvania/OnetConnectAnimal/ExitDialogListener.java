package vn.ixvania.OnetConnectAnimal;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs for any button of the exit dialog; the ad's a() always runs before finish().
     */
    public void onClick(DialogInterface arg0, int arg1) {
        activity.interstitialAd.a();
        activity.finish();
    }
}
