// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves.
package org.fans.http.frame.toolbox;

import java.util.Collection;

import org.fans.http.frame.packet.ApiResponse;

/** Picks the rows of one page out of its answer. */
public interface CollectionFetcher {
	Collection<?> fetch(ApiResponse<?> response);
}
