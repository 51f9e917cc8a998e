/*
 * Summary model of progress counts, rank, score, two long time values, a title and two untyped
 * lists; several of its fields can be set but have no getter here.
 */
package com.lanvemex.model;

import java.util.ArrayList;

public class TaskSummary extends BaseModel {

    private int done;
    private int total;
    private int rank;
    private int score;
    /**
     * Both longs are stored raw; unlike UserLicense.setExpireDate, nothing here multiplies them by
     * 1000 or formats them.
     */
    private long timestamp;
    private long deadline;
    private String title;
    private ArrayList rewards;
    private ArrayList tasks;


    /**
     * Returns the stored list itself, since setTasks keeps the reference it is given.
     */
    public ArrayList getTasks() {
        return tasks;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setRewards(ArrayList rewards) {
        this.rewards = rewards;
    }


    public void setDone(int done) {
        this.done = done;
    }


    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }


    public void setTasks(ArrayList tasks) {
        this.tasks = tasks;
    }


    public void setScore(int score) {
        this.score = score;
    }

    public ArrayList getRewards() {
        return rewards;
    }


    public void setRank(int rank) {
        this.rank = rank;
    }


    public int getDone() {
        return done;
    }

    public void setTotal(int total) {
        this.total = total;

    }

    public int getScore() {
        return score;
    }
}
