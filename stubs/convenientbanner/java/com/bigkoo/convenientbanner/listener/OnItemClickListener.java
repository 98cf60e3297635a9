// Stands in for ConvenientBanner's item click listener (com.bigkoo:convenientbanner), which no
// registry here serves: only what the ePlay home page uses.
package com.bigkoo.convenientbanner.listener;

/**
 * Told the position of the banner page that was clicked.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
