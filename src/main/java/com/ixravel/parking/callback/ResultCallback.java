/*
 * Declares an interface with no methods, so implementing it adds no members or behavior.
 */
package com.ixravel.parking.callback;

public interface ResultCallback {
}
