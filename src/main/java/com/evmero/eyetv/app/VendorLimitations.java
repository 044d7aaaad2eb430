package com.evmero.eyetv.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Manufacturer/model pairs a build is limited to. With no pair added every vendor is allowed; an
 * empty manufacturer adds nothing and an empty model allows every model of its manufacturer.
 */
public class VendorLimitations {

	private List<String[]> mAllowedVendors = new ArrayList<String[]>();

	public void addAllowedVendor(String manufacturer, String model) {
		if (manufacturer != null && manufacturer.length() > 0) {
			mAllowedVendors.add(new String[] { manufacturer, model == null ? "" : model });
		}
	}

	public boolean isAllowedVendor(String manufacturer, String model) {
		if (mAllowedVendors.isEmpty()) {
			return true;
		}
		for (String[] vendor : mAllowedVendors) {
			if (vendor[0].equalsIgnoreCase(manufacturer) && (vendor[1].length() == 0 || vendor[1].equalsIgnoreCase(model))) {
				return true;
			}
		}
		return false;
	}
}
