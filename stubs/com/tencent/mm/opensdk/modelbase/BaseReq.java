/*
 * Stand-in for the WeChat SDK's BaseReq: a billing service that cannot be had here.
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * Empty, unlike the SDK's BaseReq.
 */
public abstract class BaseReq {
}
