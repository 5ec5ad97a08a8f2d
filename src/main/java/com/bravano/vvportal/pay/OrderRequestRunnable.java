/*
 * Captures every order parameter in final fields so the request can be handed to a network thread
 * as one Runnable. When run, it forwards them unchanged to PayManager.requestOrder.
 */
package com.bravano.vvportal.pay;

import com.bravano.vvportal.entity.BookItem;

/**
 * Asks the server for an order on a network thread.
 */
final class OrderRequestRunnable implements Runnable {

    private final String netToken;
    private final int payType;
    private final int productType;
    private final int contentId;
    private final BookItem book;
    private final int flag;
    private final String productName;
    private final int pricingId;
    private final String couponCode;
    private final int amount;
    private final String bookOrderId;
    private final String bookOrderName;
    private final String bookCityId;
    private final String bookPriceId;

    /**
     * The arguments are stored as given, and book is kept by reference, so changes made to it
     * before run are seen by the request.
     */
    OrderRequestRunnable(String netToken, int payType, int productType, int contentId, BookItem book, int flag,
                         String productName, int pricingId, String couponCode, int amount, String bookOrderId,
                         String bookOrderName, String bookCityId, String bookPriceId) {
        this.netToken = netToken;
        this.payType = payType;
        this.productType = productType;
        this.contentId = contentId;
        this.book = book;
        this.flag = flag;
        this.productName = productName;
        this.pricingId = pricingId;
        this.couponCode = couponCode;
        this.amount = amount;
        this.bookOrderId = bookOrderId;
        this.bookOrderName = bookOrderName;
        this.bookCityId = bookCityId;
        this.bookPriceId = bookPriceId;
    }

    @Override
    public void run() {
        // The values are passed in the constructor's order. A new order parameter must be added to
        // the fields, the constructor and this call together.
        PayManager.requestOrder(netToken, payType, productType, contentId, book, flag, productName, pricingId, couponCode,
                amount, bookOrderId, bookOrderName, bookCityId, bookPriceId);
    }
}
