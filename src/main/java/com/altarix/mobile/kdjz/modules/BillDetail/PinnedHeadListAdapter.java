/*
 * Base adapter for a swipe list whose section headers stay pinned at the top. mSections holds the
 * header objects, and mPositions holds the list position where each section starts, in ascending
 * order. While the list scrolls, getPinnedHeaderState maps the first visible position to its
 * section and compares it with that section's start and the next one to choose the header state.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.widget.AbsListView;
import android.widget.SectionIndexer;

import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.BaseSwipeAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 可以为每个section头部添加提示的List。
 */
public abstract class PinnedHeadListAdapter extends BaseSwipeAdapter implements
		SectionIndexer, PinnedHeadListContainer.PinnedHeaderListAdapter, AbsListView.OnScrollListener {

	/** 分割条的列表 */
	protected List mSections;
	/** 分割标题所在位置的Posotion */
	protected List mPositions;
	/** 当前分割所在的位置 */
	protected int mLocationPosition = -1;

	/**
	 * @param aSections
	 *            分割的标题用Object传入可以根据自己的需求自己定制
	 * @param aPositions
	 *            每个分割标题所在的位置一定要按照升序
	 * */
	public PinnedHeadListAdapter(List aSections, List aPositions) {
		mSections = aSections;
		mPositions = aPositions;
	}

	/**
	 * 根据当前ListView显示第一个Item的Position自动计算是否要显示头部的分割线
	 * */
	@Override
	public int getPinnedHeaderState(int realPosition) {
		// A negative position, or the same position as mLocationPosition when that is set, hides
		// the header; otherwise the marker is cleared before the lookup.
		if (realPosition < 0
				|| (mLocationPosition != -1 && mLocationPosition == realPosition)) {
			return PINNED_HEADER_GONE;
		}
		mLocationPosition = -1;
		int section = getSectionForPosition(realPosition);
		if (section == -1)
			return PINNED_HEADER_GONE;
		int curSectionPosition = getPositionForSection(section);
		int nextSectionPosition = getPositionForSection(section + 1);
		// With starts [0, 5, 9], position 6 gives OVER, position 5 gives PUSHED_UP and position 7
		// gives VISIBLE. Position 10 in the last section gives VISIBLE, because no next section
		// exists there.
		if (nextSectionPosition != -1
				&& realPosition == curSectionPosition + 1) {
			return PINNED_HEADER_OVER;
		} else if (curSectionPosition != -1 && realPosition == curSectionPosition) {
			return PINNED_HEADER_PUSHED_UP;
		} else {
			return PINNED_HEADER_VISIBLE;
		}
	}

	/**
	 * 以下方法都是根据有section头的list才需要处理的函数
	 * */
	@Override
	public Object[] getSections() {
		return mSections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mSections.size()) {
			return -1;
		}
		// Entries of mPositions must be Integers, or this cast throws.
		return (Integer) mPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		// A miss returns -(insertion point) - 1, so -index - 2 picks the section starting just
		// before the position: with starts [0, 5, 9], position 7 gives -3 and then 1. A position
		// before the first start gives -1.
		int index = Arrays.binarySearch(mPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

}
