/*
 * Inserts a synthetic group, named from the home_group_all string resource with id home_group_all,
 * at the front of an InitObject's groups. It replaces the array on that same object and returns
 * it.
 */
package com.galnorel.twisohu.utils;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.HomePopupGroup;
import com.galnorel.twisohu.model.pojo.InitObject;
import com.galnorel.twisohu.system.Application;

public class GroupUtil {
	public static InitObject addAll2Group(InitObject tempInitObject){
		HomePopupGroup[] groups = tempInitObject.getGroups();
		
		HomePopupGroup groupAll = new HomePopupGroup();
		groupAll.setGroupName(Application.getInstance().getString(R.string.home_group_all));
		groupAll.setGroupId("home_group_all");
		
		if(groups!=null){
			int length = groups.length;
			// Copies the existing groups one slot up, so [A, B] becomes [all, A, B]; a null array
			// becomes just [all].
			HomePopupGroup[] newGroups = new HomePopupGroup[length+1];
			
			newGroups[0] = groupAll;
			
			for(int i=1;i<length+1;i++){
				newGroups[i] = groups[i-1];
			}
			
			tempInitObject.setGroups(newGroups);
			
		}else{
			groups = new HomePopupGroup[1];
			groups[0] = groupAll;
			tempInitObject.setGroups(groups);
		}
		
		return tempInitObject;
	}
}
