/*
 * Stand-in for the offer-wall ad SDK's points callback, which no registry serves (see README).
 * Only the members this app calls.
 */
package com.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
