// Stand-in for the emojicon library (not served): lets the app's code run.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Grid of the emoji of Emojicon.DATA; a tap reports the emoji to the parent fragment or the
 * activity, whichever implements OnEmojiconClickedListener.
 */
public class EmojiconGridFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    /**
     * This stub's fragment has no onCreateView of its own, so it shows nothing and the grid exists
     * only through this helper, unlike the real fragment, which shows its emoji grid itself.
     */
    static GridView grid(Context context, final Fragment owner) {
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Emojicon.DATA) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(24);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object listener = owner.getParentFragment() instanceof OnEmojiconClickedListener
                        ? owner.getParentFragment() : owner.getActivity();
                if (listener instanceof OnEmojiconClickedListener) {
                    ((OnEmojiconClickedListener) listener).onEmojiconClicked(new Emojicon(Emojicon.DATA[position]));
                }
            }
        });
        return grid;
    }
}
