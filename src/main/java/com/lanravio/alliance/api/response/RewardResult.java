package com.lanravio.alliance.api.response;

import com.lanravio.alliance.api.request.RequestBody;

/**
 * Implements RequestBody, not ResponseBody, though it sits in the response package (like
 * ChannelIdVerification): it asks for the reward of a finished task (fans403).
 */
public class RewardResult implements RequestBody {
	private String task_id;

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

}
