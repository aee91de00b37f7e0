package vn.ixvania.OnetConnectAnimal;

class MainAdListener extends com.google.android.gms.ads.AdListener {

    final MainActivity activity;
    MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Adds nothing of its own: onAdClosed() defers straight to the superclass.
     */
    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }
}
