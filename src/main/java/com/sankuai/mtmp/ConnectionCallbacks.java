/*
 * Receives connection, authentication, reconnection and disconnect events, including failures with
 * their exceptions.
 */
package com.sankuai.mtmp;

public interface ConnectionCallbacks {
	void onConnected();

	void onConnectionFailed(Exception e);

	void onReconnecting(String authz, int attempt);

	void onAuthenticated();

	void onAuthenticationFailed(Exception e);

	void onReconnectionFailed(final String session, final int status);

	void onDisconnected();
}
