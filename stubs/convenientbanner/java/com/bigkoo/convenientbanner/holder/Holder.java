// Stands in for ConvenientBanner's page holder (com.bigkoo:convenientbanner), which no registry
// here serves: only what the ePlay home page uses.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * One page of a ConvenientBanner: makes the page's view, then shows an item of the data in it.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
