package com.dorlarix.ryxb.view.refreshview;

/**
 * 此接口表示拖动视图是否可以下拉和上拉
 */
public interface Pullable
{
	/**
	 * 判断是否可以再向下拉
	 * 
	 * @return true:可以再向下拉
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以再向上拉
	 * 
	 * @return true:可以再向上拉
	 */
	boolean canPullUp();
}
