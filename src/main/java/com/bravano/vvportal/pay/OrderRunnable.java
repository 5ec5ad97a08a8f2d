/*
 * Carries one order response body, its response headers and every parameter of the original order
 * request, so the whole set can be handed to an executor as one task.
 * PayManager.dispatchOrderResponse builds it and runs it on the network executor. When run, it
 * passes all fourteen values unchanged to PayManager.parseOrderResponse.
 */
package com.bravano.vvportal.pay;

import com.bravano.vvportal.entity.BookItem;

import java.util.Map;

final class OrderRunnable implements Runnable {

    private final String jsonBody;
    private final int productType;
    private final String productName;
    private final int contentId;
    private final int pricingId;
    private final String couponCode;
    private final int amount;
    private final BookItem book;
    private final String bookOrderId;
    private final String bookOrderName;
    private final String bookCityId;
    private final String bookPriceId;
    private final int flag;
    /**
     * Response headers from the order callback, kept as a raw Map because parseOrderResponse takes
     * a raw Map.
     */
    private final Map netSyncHeader;

    OrderRunnable(String jsonBody, int productType, String productName, int contentId, int pricingId, String couponCode, int amount, BookItem
            book, String bookOrderId, String bookOrderName, String bookCityId, String bookPriceId, int flag, Map netSyncHeader) {
        this.jsonBody = jsonBody;
        this.productType = productType;
        this.productName = productName;
        this.contentId = contentId;
        this.pricingId = pricingId;
        this.couponCode = couponCode;
        this.amount = amount;
        this.book = book;
        this.bookOrderId = bookOrderId;
        this.bookOrderName = bookOrderName;
        this.bookCityId = bookCityId;
        this.bookPriceId = bookPriceId;
        this.flag = flag;
        this.netSyncHeader = netSyncHeader;
    }

    @Override
    public void run() {
        // Parsing, database writes and result broadcasts all happen inside this call, on the
        // executor's thread.
        PayManager.parseOrderResponse(jsonBody, productType, productName, contentId, pricingId, couponCode, amount, book, bookOrderId,
                bookOrderName, bookCityId, bookPriceId, flag, netSyncHeader);
    }
}
