package com.lanvemex.common;

import com.lanvemex.model.TaskType;

/**
 * The task an invite SMS is sent for, set by the screen before it sends.
 */
public class CallRequestConfig {
	public static TaskType taskType;
}
