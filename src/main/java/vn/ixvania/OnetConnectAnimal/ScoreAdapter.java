/*
 * List adapter that renders each ScoreEntry as a row showing its name and its score.
 */
package vn.ixvania.OnetConnectAnimal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ScoreAdapter extends ArrayAdapter<ScoreEntry> {

    Activity activity;
    ArrayList<ScoreEntry> items;

    //Layout resource inflated for each row
    int layoutId;

    public ScoreAdapter(Activity activity, int layoutId, ArrayList<ScoreEntry> items) {
        super(activity, layoutId, items);
        this.activity = activity;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the recycled view passed in is discarded, so
        // rows never reuse earlier views.
        view = activity.getLayoutInflater().inflate(layoutId, null);
        TextView name = view.findViewById(R.id.name);
        TextView score = view.findViewById(R.id.score);
        ScoreEntry item = items.get(position);

        name.setText(item.getName());
        // The score is shown followed by a fixed text suffix.
        score.setText(item.getScore()
                + " điểm");
        return view;
    }
}
