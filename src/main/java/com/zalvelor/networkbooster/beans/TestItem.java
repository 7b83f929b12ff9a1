/*
 * Tracks one test entry's name, whether it is running, and an integer completion status.
 */
package com.zalvelor.networkbooster.beans;

public final class TestItem {
	private String name;
	/** 测试完成状态 */
	private int finish = 99;

	private boolean testing;

	public boolean isTesting() {
		return testing;
	}

	public void setIsTesting(boolean testing) {
		this.testing = testing;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Despite its name, this returns an int status code, which starts at 99 until setIsFinish
	 * changes it.
	 */
	public int isFinish() {
		return finish;
	}

	public void setIsFinish(int finish) {
		this.finish = finish;
	}

}
