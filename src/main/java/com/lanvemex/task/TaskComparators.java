/*
 * Supplies a shared comparator that puts share tasks in ascending order of their sort value.
 */
package com.lanvemex.task;

import java.util.Comparator;

/**
 * 分享任务的显示顺序：按 TaskItem.getSort()（微信好友、朋友圈、新浪、腾讯微博、QQ）
 */
public class TaskComparators {

	public static final Comparator<TaskItem> sortComparator = new Comparator<TaskItem>() {
		@Override
		public int compare(TaskItem a, TaskItem b) {
			// Sorts 2 and 5 give -3, so a comes before b.
			return a.getSort() - b.getSort();
		}
	};
}
