/*
 * Mutable name, value and label record whose toString shows only the name.
 */
package com.brivelia.live.bean;

public class RootBean {
	public String name;
	public String value;
	public String label;
	@Override
	public String toString() {
		return "RootBean[name=" + name + "]";
	}
}
