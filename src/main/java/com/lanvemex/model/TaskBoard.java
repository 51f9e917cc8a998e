/*
 * Indexes task records by type value and derives totals from them: the complete-info score, the
 * sign score, the score of seven listed types, and a count of open tasks. addTask skips WX_INVITE
 * and HUNG_SMS, so no total sees those types unless they are put in through getTasks, which
 * returns the board's own map.
 */
package com.lanvemex.model;

import com.lanvemex.common.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TaskBoard extends BaseModel {

    private Map tasks;

    public TaskBoard() {

        tasks = new HashMap();
    }

    /**
     * Returns null for a null type or for a type with no record.
     */
    public TaskRecord getTask(TaskType type) {

        return type != null ? (TaskRecord) tasks.get(type.getValue()) : null;
    }


    public Map getTasks() {
        return tasks;
    }

    public void addTask(TaskRecord task) {

        // Null tasks and the two excluded types are dropped, and a repeated type replaces the
        // earlier record.
        if (task != null && task.getType() != TaskType.WX_INVITE.getValue() && task.getType() != TaskType.HUNG_SMS.getValue()) {
            tasks.put(task.getType(), task);
        }
    }


    /**
     * Sums the scores of all tasks in the complete-info category.
     */
    public int getCompletedScore() {

        int score = 0;
        TaskRecord task;
        for (Iterator iter = tasks.values().iterator(); iter.hasNext(); ) {

            task = (TaskRecord) iter.next();
            // Example: complete-info tasks scoring 5 and 10, plus a sign task scoring 3, give 15.
            score = task.getCategory() == TaskCategory.COMPlETE_INFO.getValue() ? task.getScore() + score : score;
        }

        return score;
    }


    public int getSignScore() {

        TaskRecord task = (TaskRecord) tasks.get(TaskType.SIGN.getValue());
        return task != null ? task.getScore() : 0;
    }

    public int getShareScore() {

        int score = 0;
        TaskRecord task;
        for (Iterator iter = tasks.values().iterator(); iter.hasNext(); ) {

            task = (TaskRecord) iter.next();
            // Adds a task's score only when containsInt finds its type among the seven values
            // listed; the array is rebuilt on each pass.
            score = CommonUtil.containsInt(task.getType(), new int[]{TaskType.NOTICE.getValue(), TaskType.SMS_INVITE.getValue(),
                    TaskType.WX_CIRCLE.getValue(), TaskType.WX_SESSION_SHARE.getValue(), TaskType.SINA_SHARE.getValue(),
                    TaskType.T_WB_SHAHE.getValue(), TaskType.QQ_SHARE.getValue()}) ? (task.getScore() + score) : score;
        }

        return score;
    }

    public int getIncompleteCount() {

        int count = 0;
        int all = 0;
        TaskRecord task;
        for (Iterator iter = tasks.values().iterator(); iter.hasNext(); ) {

            task = (TaskRecord) iter.next();
            if (!task.isDone()) {

                ++count;

                // Example: five open tasks with four complete-info return 5 - 2 = 3, while five
                // open tasks with one complete-info return 5 - 1 = 4, because fewer than three
                // complete-info tasks all drop out.
                if (task.getCategory() == TaskCategory.COMPlETE_INFO.getValue()) {
                    ++all;
                }
            }
        }

        // open complete-info tasks count at most twice
        return all < 3 ? count - all : count - 2;
    }
}
