/*
 * Collects task durations gathered before login, keyed by task id: addTaskInfo fills a map and
 * skips some ids, and the getters read values or totals from it. Share and profile task durations
 * are summed over fixed groups of task ids, while the sign-in duration is read directly. A task id
 * added twice keeps only its last duration.
 */
package com.lanvemex.http.result;

import android.text.TextUtils;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.model.TaskType;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录前的任务时长信息
 */
public class TaskBeforeLoginResult extends BaseResult {
    private static final String TAG = "TaskBeforeLoginResult";

    private Map<String, Integer> taskInfo = new HashMap<String, Integer>();


    public void addTaskInfo(InfoBeforeLogin infoBeforeLogin) {
        // Recreates the map if it is null, so adding never fails on a missing map.
        if (taskInfo == null) {
            taskInfo = new HashMap<String, Integer>();
        }
        // 部分任务类型不计入
        if (infoBeforeLogin == null
                || TextUtils.isEmpty(infoBeforeLogin.getTaskId())
                || infoBeforeLogin.getTaskId().equals(TaskType.WX_INVITE.getTaskId())
                || infoBeforeLogin.getTaskId().equals(TaskType.HUNG_SMS.getTaskId())
                || "taskduration".equals(infoBeforeLogin.getTaskId())) return;
        // Reached only for a non-empty id other than the WX invite, hung SMS and taskduration ids;
        // an existing entry for the id is overwritten.
        taskInfo.put(infoBeforeLogin.getTaskId(), infoBeforeLogin.getDuration());
    }


    public int getTaskInfoDuration(String type) {
        if (taskInfo != null && taskInfo.containsKey(type)) {
            return taskInfo.get(type);
        }
        // An absent type, or a null map, reports 0 rather than null.
        return 0;
    }

    public int getShareTaskDuration() {
        int shareDuration = 0;
        for (Map.Entry<String, Integer> entry : taskInfo.entrySet()) {
            // An entry counts when CommonUtil.containsString matches its key against the seven
            // share task ids; e.g. two matching entries of 5 and 15 give 20.
            if (CommonUtil.containsString(entry.getKey(), new String[]{TaskType.NOTICE.getTaskId(), TaskType.SMS_INVITE.getTaskId()
                    , TaskType.WX_CIRCLE.getTaskId(), TaskType.WX_SESSION_SHARE.getTaskId()
                    , TaskType.SINA_SHARE.getTaskId(), TaskType.T_WB_SHAHE.getTaskId()
                    , TaskType.QQ_SHARE.getTaskId()})) {// 分享类任务
                shareDuration += entry.getValue();
            }
        }
        return shareDuration;
    }

    public int getInfoTaskDuration() {
        int infoTaskDuration = 0;
        for (Map.Entry<String, Integer> entry : taskInfo.entrySet()) {
            if (CommonUtil.containsString(entry.getKey(), new String[]{TaskType.SET_PHOTO_NICKNAME.getTaskId(), TaskType.SET_SEX_BIRH.getTaskId()
                    , TaskType.SINA_QQ_AUTH.getTaskId()})) {// 完善资料类任务
                infoTaskDuration += entry.getValue();
            }
        }
        return infoTaskDuration;
    }

    public int getSignDuration() {
        return taskInfo.containsKey(TaskType.SIGN.getTaskId()) ? taskInfo.get(TaskType.SIGN.getTaskId()) : 0;
    }

    public int getTotalTaskCount() {
        int total = taskInfo.size();
        // A size is never negative, so this is simply the entry count, and 0 for an empty map.
        return total > 0 ? total : 0;
    }

}
