// Stands in for ConvenientBanner's holder creator (com.bigkoo:convenientbanner), which no registry
// here serves: only what the ePlay home page uses.
package com.bigkoo.convenientbanner.holder;

/**
 * Makes one Holder for each page of a ConvenientBanner.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
