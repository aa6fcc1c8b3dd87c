package cn.lm.sdk.entry;

/**
 * 游戏上报的角色数据
 */
public class RoleData {
}
