// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseReq (not served).
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here, unlike the SDK class, which declares request fields and abstract checks.
 */
public abstract class BaseReq {
}
