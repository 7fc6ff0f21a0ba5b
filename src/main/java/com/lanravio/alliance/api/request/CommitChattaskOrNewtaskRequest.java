/*
 * Request body holding one int task_type; the field note says which codes mean sign-in and which
 * mean other tasks.
 */
package com.lanravio.alliance.api.request;

/**
 * 签到/任务
 */
public class CommitChattaskOrNewtaskRequest implements RequestBody {
	private int task_type;// task_type 1，2，为是签到
							// 其他的为NEW任务默认1是完善信息。6是出道舞台，7是脸部认证任务,2用户签到

	public int getTask_type() {
		return task_type;
	}

	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}
	
}
