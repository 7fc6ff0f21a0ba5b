package com.lanravio.alliance.api.response;

/**
 * Reply of fans404; no field is read.
 */
public class LablesPostResponse implements ResponseBody {

}
