package com.zalmelin.app.base;

/**
 * <p>
 * Description：Model层协议接口 Model层负责数据的组织，这个过程包括：1、读取数据，2、显示数据，3、编辑数据，4、保存数据 。
 * View层负责客户交互以及显示数据，表现程序当前的状态和结果 View不应该处理数据，所有数据由Presenter来处理,View负责和客户交互并显示数据。
 * Presenter层负责处理所有逻辑，主要是处理数据。 1、对Model下载数据 2、管理View3、更新View
 * 4、View向Presenter请求数据  Presenter通过Model和View两个接口与外部交互。
 * </p>
 */
public interface IBaseModel {
}
