/*
 * Pairs a success flag with one OrderInfo, set either through the two-argument constructor or
 * through the setters.
 */
package cn.weltanor.base.yybl.domain;

public class ItemOrderDetailResult {
	/**
	 * 检验检测订单详情
	 */
		private boolean success;//成功标志
		private OrderInfo obj;
		
		
		public boolean isSuccess() {
			return success;
		}
		public void setSuccess(boolean success) {
			this.success = success;
		}
		
		/**
		 * The field is named obj, but these accessors expose it as the orderInfo property.
		 */
		public OrderInfo getOrderInfo() {
			return obj;
		}
		public void setOrderInfo(OrderInfo obj) {
			this.obj = obj;
		}
		
		public ItemOrderDetailResult(boolean success, OrderInfo obj) {
			super();
			this.success = success;
			this.obj = obj;
		}
		
		/**
		 * Leaves success false and the order null.
		 */
		public ItemOrderDetailResult() {
			
		}
		

}
