/*
 * Contract for objects that render themselves as a JSON string.
 */
package com.torratra.util;

public interface JSONString {

    public String toJSONString();
}
