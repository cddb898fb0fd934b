/*
 * Base fragment with an empty public onBackPressed hook that subclasses can override.
 */
package com.tordevia.custom;

import android.support.v4.app.Fragment;

public class ABFragment extends Fragment{

	
	public ABFragment(){
		
	}
	
	public void onBackPressed(){		
	}	
}
