/*
 * Callback that the rocket view fires after its boost animation has finished.
 */
package com.ucweb.master.memboost.onetapboost;

public interface OneTapBoostListener {
	void onAnimationEnd();
}
