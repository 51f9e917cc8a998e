package com.lanvemex.http.result;

import java.io.Serializable;

/** One task done before sign-in: its task id and the minutes it is worth. */
public class InfoBeforeLogin implements Serializable {

    private String taskId;
    private int duration;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
