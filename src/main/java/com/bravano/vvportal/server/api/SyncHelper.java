package com.bravano.vvportal.server.api;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.entity.Member;
import com.bravano.vvportal.entity.QrEntity;
import com.bravano.vvportal.logs.AppLog;
import com.bravano.vvportal.network.ManagerClient;

/**
 * Keeps the server's copy of the member's shelf and items in step with the device.
 */
public class SyncHelper {

    /**
     * Tells the server that the logged-in member put the item on the shelf; false when nobody is
     * logged in or the server does not take it.
     */
    public static boolean syncRecord(DbSession session, int itemType, int itemId, int companyId, String companyIdentifier,
                                     String itemIdentifier, QrEntity qrEntity, boolean isLogin) {
        Member user = VVPApplication.instance.user;
        if (user == null) {
            return false;
        }
        try {
            return ManagerClient.call("/shelf/add", "member_id", user.id, "item_type", itemType, "item_id", itemId,
                    "company_id", companyId, "company_identifier", companyIdentifier, "item_identifier", itemIdentifier,
                    "web_id", qrEntity == null ? 0 : qrEntity.webId).optInt("code") == 1;
        } catch (Exception e) {
            AppLog.log(e);
            return false;
        }
    }
}
