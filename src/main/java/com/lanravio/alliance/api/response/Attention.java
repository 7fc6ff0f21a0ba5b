package com.lanravio.alliance.api.response;

/**
 * Entry of AttentionList: the same user row as Follower, under the name AttentionList uses.
 */
public class Attention extends Follower {

}
