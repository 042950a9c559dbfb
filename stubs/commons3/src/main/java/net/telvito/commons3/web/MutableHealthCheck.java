// Stand-in for the maker's commons3 library, which cannot be had: the answer of /healthcheck, as it is built.
package net.telvito.commons3.web;

public interface MutableHealthCheck extends HealthCheck {

	MutableHealthCheck setComponentName(String componentName);
}
