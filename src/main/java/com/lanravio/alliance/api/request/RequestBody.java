package com.lanravio.alliance.api.request;

/**
 * API request body tag interface
 */
public interface RequestBody {
}
