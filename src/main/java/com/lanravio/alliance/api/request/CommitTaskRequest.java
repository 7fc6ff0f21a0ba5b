/*
 * Request body holding a single int task_type, which stays 0 until setTask_type is called.
 */
package com.lanravio.alliance.api.request;

public class CommitTaskRequest implements RequestBody{
	private int task_type;

	public int getTask_type() {
		return task_type;
	}

	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}
	
	
}
