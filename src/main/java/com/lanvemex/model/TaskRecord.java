/*
 * Holds one task's type code, category code, done flag and score; TaskBoard keys records by type,
 * sums scores by category or type, and counts those not done.
 */
package com.lanvemex.model;

public class TaskRecord {

    private int type;
    private int category;
    private boolean done;
    private int score;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setScore(int score) {

        this.score = score;
    }

    public boolean isDone() {
        return done;
    }

    public int getScore() {
        return score;
    }

}
