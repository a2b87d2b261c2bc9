/*
 * Wraps one RecordType in a BaseEvent subclass; the constructor stores the given reference, null
 * included, in a public field.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.event.BaseEvent;

public class RecordTypeDeletedEvent extends BaseEvent {
    public RecordType recordType;

    public RecordTypeDeletedEvent(RecordType recordType) {
        this.recordType = recordType;
    }
}
