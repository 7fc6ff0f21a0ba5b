// Stand-in for the app maker's HTTP library (org.fans.http.frame), which no registry serves: marker of wire objects.
package org.fans.http.frame.packet;

public interface ApiPacket {
}
