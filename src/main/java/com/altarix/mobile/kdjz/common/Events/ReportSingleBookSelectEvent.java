/*
 * Carries one ListBook set by the constructor; the field is public, and the getter and setter only
 * read and write that reference with no checks.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.event.BaseEvent;

public class ReportSingleBookSelectEvent extends BaseEvent {

    public ListBook selectBook;

    public ListBook getSelectBook() {
        return selectBook;
    }

    public ReportSingleBookSelectEvent(ListBook book) {
        this.selectBook = book;
    }

    public void setSelectBook(ListBook selectBook) {

        this.selectBook = selectBook;
    }
}
