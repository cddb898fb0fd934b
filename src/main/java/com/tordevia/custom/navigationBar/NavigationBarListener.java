package com.tordevia.custom.navigationBar;

/**
 * 
 * The interface listener of two navigation bar buttons left and right.
 * 
 */
public interface NavigationBarListener {

	/** The left button was clicked */
	public void onClickButtonLeft();
	
	/** The right button was clicked */
	public void onClickButtonRight();
	
}
