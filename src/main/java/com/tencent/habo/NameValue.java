/*
 * Plain holder for one name and value string pair.
 */
package com.tencent.habo;

public class NameValue {
	public String name;
	public String value;

}
