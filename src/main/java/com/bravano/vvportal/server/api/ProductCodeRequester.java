/*
 * Sends a product code redemption to the server and reports the result through QrCodeHelper: an
 * answer code of 1 resumes QR processing, and any other outcome reports a QR failure.
 */
package com.bravano.vvportal.server.api;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.QrEntity;
import com.bravano.vvportal.helper.QrCodeHelper;
import com.bravano.vvportal.logs.AppLog;
import com.bravano.vvportal.network.ManagerClient;

import org.json.JSONObject;

/**
 * Redeems a product code from a QR link at the server.
 */
public class ProductCodeRequester {

    public static void request(String code, int userId, int itemId, int itemType, int companyId, String companyIdentifier,
                               String itemIdentifier, QrEntity qrEntity) {
        // request returns at once; the server call and both callbacks run on the network executor
        // thread.
        VVPApplication.instance.networkExecutor.execute(() -> {
            try {
                JSONObject answer = ManagerClient.call("/code/redeem", "code", code, "member_id", userId, "item_id", itemId,
                        "item_type", itemType, "company_id", companyId, "company_identifier", companyIdentifier,
                        "item_identifier", itemIdentifier);
                if (answer.optInt("code") == 1) {
                    QrCodeHelper.processQrAsync(qrEntity, true);
                } else {
                    // optInt gives 0 when the answer has no numeric code, so such an answer fails
                    // with code 0.
                    QrCodeHelper.sendQrFail(qrEntity, answer.optInt("code"));
                }
            } catch (Exception e) {
                AppLog.log(e);
                // Integer.MIN_VALUE is passed in place of a server code when the call itself
                // threw.
                QrCodeHelper.sendQrFail(qrEntity, Integer.MIN_VALUE);
            }
        });
    }
}
