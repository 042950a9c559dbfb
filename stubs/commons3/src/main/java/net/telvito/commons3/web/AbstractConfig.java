// Stand-in for the maker's commons3 library, which cannot be had: the mode chosen by the options: in memory, or on the
// database that --rds names.
package net.telvito.commons3.web;

import javax.annotation.Nullable;

public abstract class AbstractConfig {

	public final boolean inMemory;

	@Nullable
	public final AbstractApplication.Rds rds;

	protected AbstractConfig(final AbstractApplicationArgs args) {

		this.inMemory = args.rds == null;
		this.rds = inMemory ? null : new AbstractApplication.Rds(args.rds);
	}
}
