// Stand-in for the maker's commons3 library, which cannot be had: the answer of /healthcheck.
package net.telvito.commons3.web;

public interface HealthCheck {

	String getComponentName();
}
