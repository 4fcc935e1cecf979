package com.obvirio.common.modulecall;

/**
 * 主模块 跳转入口类
 */
public class MainModule {

}
