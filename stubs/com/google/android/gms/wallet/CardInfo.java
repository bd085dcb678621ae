// Google Pay stand-in.
package com.google.android.gms.wallet;

/**
 * Empty, unlike the real class with its card details.
 */
public final class CardInfo {
}
