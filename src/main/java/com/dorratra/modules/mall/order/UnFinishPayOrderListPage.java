package com.dorratra.modules.mall.order;

/**
 * 未完成补款订单列表
 */
public class UnFinishPayOrderListPage extends OrderListPage
{
	
}
