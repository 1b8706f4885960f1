/*
 * Reads the label of each permission-tree row through DoorTab.row, which builds every row again
 * from the adapter, so texts reflects the tree as it stands after each expand or collapse.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen;

import android.widget.ListView;
import android.widget.TextView;

import com.selnono.yunnanuc.R;

import java.util.ArrayList;
import java.util.List;

/** Reads the rows of the permission tree as they show. */
final class Tree {

    private Tree() {
    }

    static String text(ListView rows, int position) {
        return ((TextView) DoorTab.row(rows, position).findViewById(R.id.main_label)).getText().toString();
    }

    static List<String> texts(ListView rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            texts.add(text(rows, i));
        }
        return texts;
    }
}
