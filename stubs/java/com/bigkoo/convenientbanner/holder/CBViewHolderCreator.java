/*
 * Stand-in for the ConvenientBanner library's holder factory (no registry serves it): one new
 * Holder for each banner page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
	Holder createHolder();
}
