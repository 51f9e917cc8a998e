/*
 * Names the parent task id for the profile-completion task group.
 */
package com.lanvemex.task;

/**
 * 任务分组：完善资料类任务的父任务 id（TaskType 的值跳过了 11）
 */
public enum TaskGroup {
	COMPlETE_INFO(11);

	private final int value;

	TaskGroup(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
