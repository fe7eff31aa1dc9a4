/*
 * Carries no data; it is the argument type of init.
 */
package com.tormetra.android.pos.payment;

public class PSPInitParams {
}
