/*
 * Response for the new task info call; its single taskInfo field has no accessors in this class.
 */
package com.lanvemex.http.result;

import com.lanvemex.task.TaskInfo;

/**
 * 新增获取新任务信息接口返回信息
 *
 */
public class TaskInfoResult extends BaseResult {
    private TaskInfo taskInfo;
}
