// Stand-in for the maker's commons3 library, which cannot be had: where failed requests are reported.
package net.telvito.commons3.notifier;

import javax.annotation.Nullable;

public interface ErrorNotifier {

	void notifyError(String message, @Nullable Throwable error);
}
