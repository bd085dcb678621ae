// Google Pay stand-in.
package com.google.android.gms.identity.intents.model;

/**
 * Empty, unlike the real class with its address getters.
 */
public final class UserAddress {
}
