// Stand-in for the maker's commons3 library, which cannot be had: the bean that carries a user's session on to other services.
// No session is carried here: the service answers without authentication.
package net.telvito.commons3.client;

public class SessionPropagator {
}
