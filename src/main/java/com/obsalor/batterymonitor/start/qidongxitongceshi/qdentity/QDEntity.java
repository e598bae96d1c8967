package com.obsalor.batterymonitor.start.qidongxitongceshi.qdentity;

/**
 * 启动测试记录的元素类型（CmdUtils.qdEntities）；调用方没有用到任何成员。
 */
public class QDEntity {
}
