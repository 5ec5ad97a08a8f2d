package com.bravano.vvportal.recharge;

/**
 * A recharge of the member's balance, by one of the server's recharge offers.
 */
public class RechargeRequest {
    /**
     * The server's offer id. No range check is made here.
     */
    public int rechargeId;

    public RechargeRequest(int rechargeId) {
        this.rechargeId = rechargeId;
    }
}
