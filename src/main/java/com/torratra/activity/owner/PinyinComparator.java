/*
 * Orders OwnerUserModel rows by sort key, pinning marker keys to the ends.
 */
package com.torratra.activity.owner;

import java.util.Comparator;

/**
 * 字母比较器
 */
public class PinyinComparator implements Comparator<OwnerUserModel> {

    /**
     * "我" sorts first and "$" last; among the rest "@" leads and "#" trails, otherwise String
     * order applies, so "#" against "A" gives 1.
     */
    public int compare(OwnerUserModel o1, OwnerUserModel o2) {  
    	
    	if("我".equals(o1.getSortLetters())){
    		return -1;
    	}else if("我".equals(o2.getSortLetters())){
    		return 1;
    	}else if("$".equals(o1.getSortLetters())){
			return 1; 
		}else if ("$".equals(o2.getSortLetters())) {
			return -1;
		}else if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		}else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
    		return -1;
    	}else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
    		return 1;
    	}else {
    		return o1.getSortLetters().compareTo(o2.getSortLetters());
    	}
    }
}
