/*
 * Routes item clicks on a BottomRefreshListView. A tap on a footer row starts a delayed load, but
 * only when the mapped footer type is FOOT_TYPE_NO_MORE and a loading listener is set. A tap on an
 * ordinary row goes to the list's own item click listener.
 */
package com.netease.eplay.view;

import com.netease.eplay.R;
import android.view.View;
import android.widget.AdapterView;


class BottomRefreshItemClickListener implements AdapterView.OnItemClickListener {

    final BottomRefreshListView listView;

    BottomRefreshItemClickListener(BottomRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Footers fill the last positions of the adapter. With 12 rows and one footer, only
        // position 11 counts as a footer.
        if (position >= parent.getCount() - listView.getFooterViewsCount()) {
            if (listView.mapFooterType(listView.footerType) == BottomRefreshListView.FOOT_TYPE_NO_MORE && listView.loadingListener != null) {
                listView.footerProgressBar.setVisibility(View.VISIBLE);
                listView.footerText.setText(listView.context.getString(R.string.etext_loading));
                // The footer shows the loading text at once, and the load runnable runs
                // MIN_LOADDING_TIME milliseconds later.
                listView.postDelayed(new BottomRefreshLoadRunnable(this), BottomRefreshListView.MIN_LOADDING_TIME);
            }
        } else if (listView.itemClickListener != null) {
            listView.itemClickListener.onItemClick(parent, view, position, id);
        }
    }


}
