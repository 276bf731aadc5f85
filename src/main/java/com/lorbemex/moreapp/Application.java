package com.lorbemex.moreapp;

/**
 * An app promoted by the in-house ads: its package name and the URL of its feature graphic.
 */
public class Application {

	private String pkgname;
	private String featuregraphicUrl;

	public Application(String pkgname, String featuregraphicUrl) {
		this.pkgname = pkgname;
		this.featuregraphicUrl = featuregraphicUrl;
	}

	public String getPkgname() {
		return pkgname;
	}

	public String getFeaturegraphicUrl() {
		return featuregraphicUrl;
	}
}
