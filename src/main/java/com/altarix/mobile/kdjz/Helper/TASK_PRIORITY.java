package com.altarix.mobile.kdjz.Helper;

/**
 * 任务优先级
 */
public enum TASK_PRIORITY {
    //低优级
    LOW_PRIORITY,
    //默认级
    DEFAULT_PRIORITY,
    //中优级
    MIDDLE_PRIORITY,
    //高优级
    HIGH_PRIORITY,
    //顶优先级
    TOP_PRIORITY
}
