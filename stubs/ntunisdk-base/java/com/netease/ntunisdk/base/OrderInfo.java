// Stand-in for the channel framework base (com.netease.ntunisdk.base), which the game links and no
// registry serves: only the members this project calls.
package com.netease.ntunisdk.base;

/** One order the game asks the channel to pay: the product, its price and the result. */
public class OrderInfo {
    private final String orderId;
    private final String productName;
    private final int count;
    private final float productCurrentPrice;
    private final int productExchangeRatio;
    private int orderStatus;
    private String orderErrReason = "";

    public OrderInfo(String orderId, String productName, int count, float productCurrentPrice,
            int productExchangeRatio) {
        this.orderId = orderId;
        this.productName = productName;
        this.count = count;
        this.productCurrentPrice = productCurrentPrice;
        this.productExchangeRatio = productExchangeRatio;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public int getCount() {
        return count;
    }

    public float getProductCurrentPrice() {
        return productCurrentPrice;
    }

    public int getProductExchangeRatio() {
        return productExchangeRatio;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderErrReason() {
        return orderErrReason;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }
}
