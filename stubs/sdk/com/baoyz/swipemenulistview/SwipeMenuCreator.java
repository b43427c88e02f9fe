package com.baoyz.swipemenulistview;

/**
 * Stand-in for SwipeMenuListView's menu creator (the library is not served by any registry): the
 * app fills the menu of each row type.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
