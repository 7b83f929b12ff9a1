/*
 * Holds a language's display name and short name, set once by the constructor and exposed only
 * through getters, so an instance cannot change afterwards.
 */
package com.zalvelor.networkbooster.domain;

/**
 * 语言
 */
public final class LanguageInfo {

	/**
	 * 语言名称
	 */
	private String languageName;
	/**
	 * 语言简写
	 */
	private String shortName;

	public LanguageInfo(String languageName, String shortName) {
		this.languageName = languageName;
		this.shortName = shortName;
	}

	public final String getLanguageName() {
		return languageName;
	}

	public final String getShortName() {
		return shortName;
	}

}
