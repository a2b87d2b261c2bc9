package com.emilsjolander.components.stickylistheaders;

/**
 * Stand-in for the old com.emilsjolander.components.stickylistheaders adapter type, which an adapter
 * for StickyListHeadersListView implements: the served se.emilsjolander:stickylistheaders 2.7.0
 * adapter (getHeaderView, getHeaderId).
 */
public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
}
