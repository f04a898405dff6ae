/*
 * Empty marker interface; it declares no methods, so implementing it adds no behavior.
 */
package com.android.linkboost.multi.socks;

public interface SocksMessage {
}
