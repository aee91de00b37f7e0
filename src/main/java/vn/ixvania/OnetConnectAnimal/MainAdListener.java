package vn.ixvania.OnetConnectAnimal;

class MainAdListener extends com.google.android.gms.ads.a_2 {

    final MainActivity activity;
    MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Adds nothing of its own: a() defers straight to the superclass.
     */
    @Override
    public void a() {
        super.a();
    }
}
