// Stand-in for the maker's commons3 library, which cannot be had: the command-line options of the applications.
package net.telvito.commons3.web;

import com.beust.jcommander.Parameter;

public abstract class AbstractApplicationArgs {

	@Parameter(names = "--unsecure", description = "Allow HTTP cookies on non-SSL connections")
	public boolean unsecure;

	@Parameter(names = "--rds", description = "JDBC URL of the database; without it, data is kept in memory")
	public String rds;
}
