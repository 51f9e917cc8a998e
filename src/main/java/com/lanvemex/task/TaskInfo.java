/*
 * Collects a user's tasks from a JSON result whose "item" array fastjson places into taskInfos,
 * then indexes them by task id in taskMap through setTaskInfos and addTaskInfo. Every query below
 * reads taskMap rather than taskInfos, so filtered-out entries never count. Queries either sum
 * durations or count unfinished items over fixed sets of TaskType ids, and getShareTaskList builds
 * an ordered list of the share tasks.
 */
package com.lanvemex.task;

import com.lanvemex.model.TaskType;
import com.alibaba.fastjson.annotation.JSONField;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.http.result.BaseResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskInfo extends BaseResult {

	/**
	 * Raw list as parsed; only getTaskInfos and toString read it, while lookups use taskMap.
	 */
	@JSONField(name = "item")
	private List<TaskItem> taskInfos;
	/**
	 * Keyed by task id; a later item with the same id replaces the earlier one.
	 */
	private Map<Integer, TaskItem> taskMap = new HashMap<>();
	private ArrayList<TaskItem> taskItems = new ArrayList<>();

	public List<TaskItem> getTaskInfos() {
		return taskInfos;
	}

	/**
	 * The list must not be null, since the for-each loop over it would throw a
	 * NullPointerException; each element then goes through the same filtering as addTaskInfo.
	 */
	public void setTaskInfos(List<TaskItem> taskInfos) {
		this.taskInfos = taskInfos;

		for (TaskItem taskInfo : taskInfos) {
			addTaskInfo(taskInfo);
		}
	}

	public void addTaskInfo(TaskItem taskInfo) {
		if (taskInfo != null) {
			// WX_INVITE and HUNG_SMS are dropped here and never reach taskMap.
			if (taskInfo.getTaskId() == TaskType.WX_INVITE.getValue()
					|| taskInfo.getTaskId() == TaskType.HUNG_SMS.getValue()) {
				return;
			}

			TaskType[] types = TaskType.values();
			// Ids that match no TaskType value are discarded, so the map only holds known task
			// types.
			for (TaskType type : types) {
				if (type.getValue() == taskInfo.getTaskId()) {
					taskMap.put(taskInfo.getTaskId(), taskInfo);
				}
			}
		}
	}

	/**
	 * Returns null for a null type, and also when that type's item was never added or was filtered
	 * out.
	 */
	public TaskItem getTaskItem(TaskType taskType) {
		if (taskType != null) {
			return taskMap.get(taskType.getValue());
		}
		return null;
	}

	/**
	 * Hands out the live map, so changes a caller makes to it show up in every query here.
	 */
	public Map<Integer, TaskItem> getTasks() {
		return taskMap;
	}

	/**
	 * Sums durations of items whose parent id is the COMPlETE_INFO group; for example items of 5
	 * and 10 in that group give 15.
	 */
	public int getInfoTaskDuration() {
		int duration = 0;

		for (TaskItem taskInfo : taskMap.values()) {
			if (taskInfo.getParentTaskId() == TaskGroup.COMPlETE_INFO.getValue()) {
				duration += taskInfo.getDuration();
			}
		}
		return duration;
	}

	public int getSignDuration() {
		// A missing sign task yields 0 rather than null.
		TaskItem signTaskInfo = taskMap.get(TaskType.SIGN.getValue());
		if (signTaskInfo != null) {
			return signTaskInfo.getDuration();
		}
		return 0;
	}

	/**
	 * Covers seven share-like ids and adds durations whether or not the task is finished.
	 */
	public int getShareTaskDuration() {
		int duration = 0;

		for (TaskItem taskInfo : taskMap.values()) {
			if (CommonUtil.containsInt(taskInfo.getTaskId(), new int[] {
					TaskType.NOTICE.getValue(),
					TaskType.SMS_INVITE.getValue(),
					TaskType.WX_CIRCLE.getValue(),
					TaskType.WX_SESSION_SHARE.getValue(),
					TaskType.SINA_SHARE.getValue(),
					TaskType.T_WB_SHAHE.getValue(),
					TaskType.QQ_SHARE.getValue() })) {
				duration += taskInfo.getDuration();
			}
		}
		return duration;
	}

	/**
	 * Uses the same seven ids as getShareTaskDuration but counts only items not yet finished.
	 */
	public int getShareTaskCount() {
		int count = 0;

		for (TaskItem taskInfo : taskMap.values()) {
			if (CommonUtil.containsInt(taskInfo.getTaskId(), new int[] {
					TaskType.NOTICE.getValue(),
					TaskType.SMS_INVITE.getValue(),
					TaskType.WX_CIRCLE.getValue(),
					TaskType.WX_SESSION_SHARE.getValue(),
					TaskType.SINA_SHARE.getValue(),
					TaskType.T_WB_SHAHE.getValue(),
					TaskType.QQ_SHARE.getValue() })) {
				if (!taskInfo.isFinished()) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * A narrower set of five ids, leaving out NOTICE and SMS_INVITE.
	 */
	public int getUnFinishedShareTaskCount() {
		int count = 0;
		for (TaskItem taskInfo : taskMap.values()) {
			if (CommonUtil.containsInt(taskInfo.getTaskId(), new int[] {
					TaskType.WX_CIRCLE.getValue(),
					TaskType.WX_SESSION_SHARE.getValue(),
					TaskType.SINA_SHARE.getValue(),
					TaskType.T_WB_SHAHE.getValue(),
					TaskType.QQ_SHARE.getValue() })) {
				if (!taskInfo.isFinished()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Unfinished share tasks come first and finished ones after, each group ordered by
	 * TaskComparators.sortComparator; for example an unfinished QQ_SHARE item and a finished
	 * WX_CIRCLE item give [QQ_SHARE, WX_CIRCLE].
	 */
	public ArrayList<TaskItem> getShareTaskList() {
		ArrayList<TaskItem> unFinishTaskItems = new ArrayList<>();
		ArrayList<TaskItem> FinishTaskItems = new ArrayList<>();
		for (TaskItem taskInfo : taskMap.values()) {
			if (CommonUtil.containsInt(taskInfo.getTaskId(), new int[] {
					TaskType.WX_CIRCLE.getValue(),
					TaskType.WX_SESSION_SHARE.getValue(),
					TaskType.SINA_SHARE.getValue(),
					TaskType.T_WB_SHAHE.getValue(),
					TaskType.QQ_SHARE.getValue() })) {
				if (!taskInfo.isFinished()) {
					unFinishTaskItems.add(taskInfo);
				} else {
					FinishTaskItems.add(taskInfo);
				}
			}
		}
		Collections.sort(unFinishTaskItems, TaskComparators.sortComparator);
		Collections.sort(FinishTaskItems, TaskComparators.sortComparator);
		// Fills a fresh list held in the taskItems field, and that same field is returned.
		taskItems = new ArrayList<>();
		taskItems.addAll(unFinishTaskItems);
		taskItems.addAll(FinishTaskItems);
		return taskItems;
	}

	// Unfinished tasks, not counting the profile-completion tasks
	public int getTotalTaskCount() {
		int unFinishedCount = 0;
		int unFinishedEmailTask = 0;
		for (TaskItem taskInfo : taskMap.values()) {
			if (!taskInfo.isFinished()) {
				unFinishedCount++;
				if (taskInfo.getParentTaskId() == TaskGroup.COMPlETE_INFO
						.getValue()) {
					unFinishedEmailTask++;
				}
			}
		}
		// For example four unfinished items, one of them in COMPlETE_INFO, return 3.
		return unFinishedCount - unFinishedEmailTask;
	}

	/**
	 * Prints null for taskInfos until setTaskInfos has run.
	 */
	@Override
	public String toString() {
		// taskMap prints in HashMap iteration order, not in the order items arrived.
		return "TaskInfo [taskInfos=" + taskInfos + ", taskMap="
				+ taskMap + "]";
	}
}
