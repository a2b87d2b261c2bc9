package com.altarix.mobile.kdjz.Helper.UserOperationTrack;

/**
 * dplus 统计。应用中只有这个 SDK 的内部事件缓存，没有可以调用的公开入口，事件不转发。
 */
public class DplusSet extends BasePlatformSetUnit {
}
