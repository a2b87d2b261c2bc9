package com.altarix.mobile.kdjz.Helper.UserOperationTrack;

/**
 * TalkingData 统计。这个平台的 SDK 不在应用中，事件不转发。
 */
public class TalkingDataSet extends BasePlatformSetUnit {
}
