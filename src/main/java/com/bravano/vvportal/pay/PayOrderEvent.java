/*
 * EventBus message carrying a recharge order just inserted into storage.
 */
package com.bravano.vvportal.pay;

import com.bravano.vvportal.entity.PayOrder;

public class PayOrderEvent {

    public final PayOrder order;

    public PayOrderEvent(PayOrder order) {
        this.order = order;
    }
}
