/*
 * Bare holder of a uid, a type code, a byte count and a package name in public mutable fields.
 */
package com.zalvelor.networkbooster.domain;

@SuppressWarnings("all")
/** 联网item */
public final class NetworkItem {

	public int uid;

	public int type;

	public long bytes;

	public String pname;

}
