/*
 * Marker interface that extends ApiPacket and adds no members, so the response classes share one
 * type.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;

public interface ResponseBody extends ApiPacket{

}
