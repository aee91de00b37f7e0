/*
 * ResultListener that ignores every result; the held activity is never used here.
 */
package vn.ixvania.OnetConnectAnimal;

class NoOpResultListener implements ResultListener {
    final MainActivity activity;

    NoOpResultListener(MainActivity activity){
        this.activity = activity;
    }

    public void onResult(final int result) {
    }
}
