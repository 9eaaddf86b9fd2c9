/*
 * Mutable data holder for an order outcome: a message, billing id and name, a redirect URI, a
 * receipt, a transaction id and a trade type. It only stores and returns values, with no
 * validation, so null strings and zero numbers pass through unchanged.
 */
package com.cmcm.game.center.bean;

public class OrderResult {
    private String msg;
    private String billingId;
    private String billingName;
    private String redirectUri;
    private String receipt;
    /**
     * Held as a long, the same type DBAction uses for the transaction_id key of stored orders.
     */
    private long transactionId;
    private int tradeType;
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getReceipt() {
        return receipt;
    }
    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
    public String getBillingId() {
        return billingId;
    }
    public void setBillingId(String billingId) {
        this.billingId = billingId;
    }
    public String getBillingName() {
        return billingName;
    }
    public void setBillingName(String billingName) {
        this.billingName = billingName;
    }
    public String getRedirectUri() {
        return redirectUri;
    }
    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }
    public long getTransactionId() {
        return transactionId;
    }
   public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }
   public int getTradeType() {
       return tradeType;
   }
   public void setTradeType(int tradeType) {
       this.tradeType = tradeType;
   }
}
