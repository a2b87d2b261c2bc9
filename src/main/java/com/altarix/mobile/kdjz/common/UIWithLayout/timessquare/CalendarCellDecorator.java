/*
 * Contract for a callback that adjusts one calendar cell view, given the date that cell shows.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout.timessquare;

import java.util.Date;

/**
 * Decorates individual calendar cells.
 */
public interface CalendarCellDecorator {
  void decorate(CalendarCellView cellView, Date date);
}
