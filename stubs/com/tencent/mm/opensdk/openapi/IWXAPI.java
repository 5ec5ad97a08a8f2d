/*
 * Stand-in for the WeChat SDK's IWXAPI: a billing service that cannot be had here. The caller
 * hands in the implementation.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean sendReq(BaseReq req);
}
