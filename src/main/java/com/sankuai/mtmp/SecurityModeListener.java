package com.sankuai.mtmp;

/**
 * Listener registered globally on {@link Connection}; it receives a connection.
 */
public interface SecurityModeListener {
	/**
	 * @param connection the connection concerned
	 */
	void onSecurityModeChanged(Connection connection);
}
