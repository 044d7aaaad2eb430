/*
 * Vector whose add refuses an element already present, returning false.
 */
package com.evmero.eyetv.service.util;

import java.util.Vector;

public class ListenerList extends Vector {
	@Override
	public boolean add(Object e) {
		if (indexOf(e)>=0) return false;
		return super.add(e);
	}
}
