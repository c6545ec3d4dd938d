package cn.weltanor.base.yybl.bean.entity;

/**
 * 群组信息，即群组信息表(GroupDetail)的一行
 */
public class GroupInfo extends GroupDetail {
}
