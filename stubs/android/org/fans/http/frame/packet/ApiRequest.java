// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves.
package org.fans.http.frame.packet;

/** A request sent to the one API endpoint; the method code says which call it is. */
public interface ApiRequest {
	String getMethod();
}
