package com.altarix.mobile.kdjz.Models.DataStructure;

/**
 * Holds one category's summed amount, id, description, income flag, image and colour values.
 */
public class ReduceByTypeData {
	public Long typeId;
	public String typeDesc;
	public double sum;
	public boolean isIncome;
	public int image;
	public int color;
}
