/*
 * Response body for a committed task, holding three strings, mohurl, mohtips and task_type, each
 * null until set.
 */
package com.lanravio.alliance.api.response;

public class CommitTaskResponse implements ResponseBody {

    private String mohurl;

    private String mohtips;

    /**
     * Kept as a string, so any comparison with a task type needs equals rather than ==.
     */
    private String task_type;

    public String getMohurl() {
        return mohurl;
    }

    public void setMohurl(String mohurl) {
        this.mohurl = mohurl;
    }

    public String getMohtips() {
        return mohtips;
    }

    public void setMohtips(String mohtips) {
        this.mohtips = mohtips;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }
}
