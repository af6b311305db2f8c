/*
 * Stand-in for the billing service (not rebuilt here). It answers unpaid; only a test's own call
 * to setPaid can make it answer paid.
 */
package com.alvoria.crazyemoji.pay;

public class Billing {

	private static boolean sPaid = false;

	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/**
	 * Asks to be paid the price; true when the payment went through.
	 */
	public static boolean pay(String price) {
		return sPaid;
	}
}
