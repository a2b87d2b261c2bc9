/*
 * Contract letting a grid adapter move items, veto moves and report its column count.
 */
package com.altarix.mobile.kdjz.UIComponents.DynmaicGridView;

public interface DynamicGridAdapterInterface
{
	public void reorderItems(int newPosition, int oldPosition);
	
	public boolean canReorder(int position);
	
	public int getColumnCount();
}
