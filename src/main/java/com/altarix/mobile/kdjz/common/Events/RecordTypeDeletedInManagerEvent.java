/*
 * Holds one RecordType in a public field set by the constructor, with the same contents as
 * RecordTypeDeletedEvent but a separate type.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.event.BaseEvent;

public class RecordTypeDeletedInManagerEvent extends BaseEvent {
    public RecordType recordType;

    public RecordTypeDeletedInManagerEvent(RecordType recordType) {
        this.recordType = recordType;
    }
}
