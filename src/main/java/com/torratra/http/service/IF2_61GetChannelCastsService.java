/*
 * Supplies fixed routing values to CommonHttpService; among the services shown, only the data
 * type, 61, differs.
 */
package com.torratra.http.service;

public class IF2_61GetChannelCastsService extends CommonHttpService {

	@Override
	protected int getInterfaceType() {
		return 2;
	}

	@Override
	protected int getDestComptType() {
		return 2;
	}

	@Override
	protected String getDestComptCode() {
		return "020000101";
	}

	@Override
	protected int getDataType() {
		return 61;
	}

}
