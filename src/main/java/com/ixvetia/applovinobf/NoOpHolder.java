/*
 * Declares no fields or methods; it can only be instantiated.
 */
package com.ixvetia.applovinobf;

public final class NoOpHolder {}
