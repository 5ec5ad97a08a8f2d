package com.bravano.vvportal.entity;

import java.io.Serializable;

/**
 * An order at the server, as the alipay table keeps it, with what each payment channel needs.
 */
public class PayOrder implements Serializable {
    public String orderNo;
    public int payStatus;
    public double price;
    public long time;
    public String name;
    public int periodGoodsId;
    public int payMethod;
    /**
     * Days that the bought goods stay valid; 0 for no end.
     */
    public int validPeriod;

    /**
     * The bought item; an itemId of 0 or below means none.
     */
    public int memberId;
    public int itemType;
    public int itemId;
    public int companyId;
    public String companyIdentifier;
    public String itemIdentifier;
    /**
     * 2 when the member holds the goods already.
     */
    public int arriveStatus;
    /**
     * 2 ask the server whether it is paid, 3 pay from the member's balance, else pay through a
     * payment channel.
     */
    public int payMode;

    public String orderInfo;
    public String sign;
    public String signType;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public long timeStamp;

    /**
     * True for an order that buys no item, such as a recharge.
     */
    public boolean isOneClickPurchase() {
        // Zero or a negative id both count as no item: itemId 0 gives true.
        return itemId <= 0;
    }
}
