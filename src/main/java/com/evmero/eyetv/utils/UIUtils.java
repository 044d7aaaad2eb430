/*
 * Builds a filter that accepts only edits leaving a partial dotted address of at most four groups,
 * with each group at most 255.
 */
package com.evmero.eyetv.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class UIUtils {

	public static InputFilter[] getIpAddressInputFilter() {
		return new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Deletions are accepted by returning null, and "" rejects the insertion.
				// "192.168." passes, while "192.256" fails the limit; split drops the trailing
				// empty group.
				if (end > start) {
					String destTxt = dest.toString();
					String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
					if (!resultingTxt.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {

						return "";

					} else {
						String[] splits = resultingTxt.split("\\.");
						for (int i = 0; i < splits.length; i++) {
							if (Integer.valueOf(splits[i]) > 255) {
								return "";
							}
						}
					}
				}
				return null;
			}
		} };
	}

}
