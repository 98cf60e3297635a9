/*
 * Routes item clicks on a MyListView. A tap on a footer row shows the loading state and posts a
 * delayed load, but only when the footer category is FOOT_CATEGORY_SELECTABLE and a loading
 * listener exists. A tap on any other row goes to the list's item click listener.
 */
package com.netease.eplay.view;

import com.netease.eplay.R;
import android.view.View;
import android.widget.AdapterView;


class MyListItemClickListener implements AdapterView.OnItemClickListener {

    final MyListView listView;

    MyListItemClickListener(MyListView listView) {
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // Positions from count minus footer count upward are footers. With 8 rows and one footer,
        // only position 7 is one.
        if (pos >= parent.getCount() - listView.getFooterViewsCount()) {
            if (listView.toFootCategory(listView.footerType) == MyListView.FOOT_CATEGORY_SELECTABLE
                    && listView.loadingListener != null) {
                listView.footProgressBar.setVisibility(View.VISIBLE);
                listView.footText.setText(listView.context
                        .getString(R.string.etext_loading));
                // The runnable wraps this listener and runs MIN_LOADDING_TIME milliseconds after
                // the footer switches to the loading text.
                listView.postDelayed(new MyListLoadRunnable(this), MyListView.MIN_LOADDING_TIME);
            }
        } else {
            if (listView.itemClickListener != null)
                listView.itemClickListener
                        .onItemClick(parent, v, pos, id);
        }
    }


}
