/*
 * Holds one task entry whose fields fastjson fills from the keys subtype, type, isfinish and
 * duration, and maps the five share task ids to a display label and a fixed position.
 */
package com.lanvemex.task;

import com.lanvemex.model.TaskType;
import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.lanvemex.R;

public class TaskItem {
	@JSONField(name = "subtype")
	private int taskId;
	@JSONField(name = "type")
	private int parentTaskId;
	@JSONField(name = "isfinish")
	private boolean isFinished;
	@JSONField(name = "duration")
	private int duration;
	/**
	 * Not bound to a JSON key; only getSort writes it.
	 */
	private int sort;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getParentTaskId() {
		return parentTaskId;
	}

	public void setParentTaskId(int parentTaskId) {
		this.parentTaskId = parentTaskId;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Works on the taskId argument, not the field, and returns null for any id outside the five
	 * share types.
	 */
	public String getName(Context context, int taskId) {
		String name = null;
		if (taskId == TaskType.WX_SESSION_SHARE.getValue()) {
			name = context.getString(R.string.more_share_wechat_friend);
		} else if (taskId == TaskType.WX_CIRCLE.getValue()) {
			name = context.getString(R.string.share_firends);
		} else if (taskId == TaskType.SINA_SHARE.getValue()) {
			name = context.getString(R.string.share_sina_weibo);
		} else if (taskId == TaskType.T_WB_SHAHE.getValue()) {
			name = context.getString(R.string.share_qqzone);
		} else if (taskId == TaskType.QQ_SHARE.getValue()) {
			name = context.getString(R.string.share_qq);
		}
		return name;
	}

	/**
	 * Assigns 1 to 5 in the order WX_SESSION_SHARE, WX_CIRCLE, SINA_SHARE, T_WB_SHAHE, QQ_SHARE;
	 * any other id returns the field's current value, which stays 0 until a share id has set it.
	 */
	public int getSort() {
		if (taskId == TaskType.WX_SESSION_SHARE.getValue()) {
			sort = 1;
		} else if (taskId == TaskType.WX_CIRCLE.getValue()) {
			sort = 2;
		} else if (taskId == TaskType.SINA_SHARE.getValue()) {
			sort = 3;
		} else if (taskId == TaskType.T_WB_SHAHE.getValue()) {
			sort = 4;
		} else if (taskId == TaskType.QQ_SHARE.getValue()) {
			sort = 5;
		}
		return sort;
	}

	@Override
	public String toString() {
		return "TaskItem [taskId=" + taskId + ", parentTaskId="
				+ parentTaskId + ", isFinished=" + isFinished + ", duration="
				+ duration + "]";
	}

}
