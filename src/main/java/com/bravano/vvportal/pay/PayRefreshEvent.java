/*
 * Empty EventBus marker posted after payment confirmations, failures and recharge outcomes.
 */
package com.bravano.vvportal.pay;

public class PayRefreshEvent {
}
