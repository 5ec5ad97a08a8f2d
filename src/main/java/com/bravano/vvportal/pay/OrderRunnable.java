package com.bravano.vvportal.pay;

import com.bravano.vvportal.entity.BookItem;

import java.util.Map;

final class OrderRunnable implements Runnable {

    private final String token;
    private final int sourceId;
    private final String name;
    private final int flag;
    private final int subType;
    private final String mode;
    private final int code;
    private final BookItem item;
    private final String bookOrderId;
    private final String bookOrderName;
    private final String bookCityId;
    private final String bookPriceId;
    private final int amount;
    private final Map params;

    OrderRunnable(String token, int sourceId, String name, int flag, int subType, String mode, int code, BookItem
            item, String bookOrderId, String bookOrderName, String bookCityId, String bookPriceId, int amount, Map params) {
        this.token = token;
        this.sourceId = sourceId;
        this.name = name;
        this.flag = flag;
        this.subType = subType;
        this.mode = mode;
        this.code = code;
        this.item = item;
        this.bookOrderId = bookOrderId;
        this.bookOrderName = bookOrderName;
        this.bookCityId = bookCityId;
        this.bookPriceId = bookPriceId;
        this.amount = amount;
        this.params = params;
    }

    @Override
    public void run() {
        PayManager.parseOrderResponse(token, sourceId, name, flag, subType, mode, code, item, bookOrderId,
                bookOrderName, bookCityId, bookPriceId, amount, params);
    }
}
