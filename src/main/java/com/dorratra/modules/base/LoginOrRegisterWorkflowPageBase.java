package com.dorratra.modules.base;

/**
 * 用来按照某种跳转情况关闭
 * 方式为：
 * 1、在自己（用作标识）的 Class Name 使用 EventParameter 传递到 ClosePageSeries
 * 2、关闭自身
 */
public abstract class LoginOrRegisterWorkflowPageBase extends MCActivityBase {
}
