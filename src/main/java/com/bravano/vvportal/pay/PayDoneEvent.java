/*
 * EventBus message for a finished payment; its order may be null.
 */
package com.bravano.vvportal.pay;

import com.bravano.vvportal.entity.PayOrder;

public class PayDoneEvent {

    public PayOrder order;

    public PayDoneEvent(PayOrder order) {
        this.order = order;
    }
}
