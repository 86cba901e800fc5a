/*
 * Hands out list elements in round-robin order, keeping the next position in index.
 */
package com.torratra.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮询
 */
public class CycleListUtil {

	 private List<Object> tList = new ArrayList<Object>();
	 
	 int index = 0;
	 
	 public CycleListUtil() {
		 
	 }
	 
	 public CycleListUtil(List<Object> tList) {
		 this.tList = tList;
	 }
	 
	 public <T> void add(T t) {
		 tList.add(t);
	 }
	 
	 public <T> void remove(T t) {
		 if(!CollectionUtil.isEmpty(tList)){
			 if(tList.contains(t)){
				 tList.remove(t);
			 }
		 }
	 }
	 
	 public <T>T get() {
		 Object o = null;
		 if(tList != null && !tList.isEmpty()){
			 // The position is wrapped both before and after the read, so a list that shrank
			 // through remove still gives a valid index. For example, with index 2 and the size
			 // cut to 2, the read starts over at 0.
			 index %= tList.size();
			 o = tList.get(index);
			 index++;
			 index %=tList.size();
		 }
	     return (T) o;
	 }
    
}
