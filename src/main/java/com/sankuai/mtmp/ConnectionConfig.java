package com.sankuai.mtmp;

import java.io.File;

import javax.net.SocketFactory;
import javax.security.auth.callback.CallbackHandler;

import com.sankuai.mtmp.proxy.ProxyInfo;
import com.sankuai.mtmp.util.HostParser;

/**
 * Settings for one connection, with defaults set both in the field initializers and in
 * initialize().
 */
public class ConnectionConfig implements Cloneable {

	public enum SecurityMode {
		/**
		 * 表示SSL必须开启
		 */
		required,
		/**
		 * 表示SSL如果有条件，默认开启。
		 */
		enabled,
		/**
		 * 表示SSL关闭
		 */
		disabled
	}

	protected ProxyInfo proxyInfo;
	// 服务域名
	private String serviceName;
	// 服务器地址(ip or hostname)
	private String host;

	private int port;
	private String trustStorePath;
	private String trustStoreType;
	private String trustStorePassword;
	private String keyStorePath;
	private String keyStoreType;
	private String pkcs11Config;
	private CallbackHandler callbackHandler;
	private SocketFactory socketFactory;
	// 登陆信息
	private String loginUser;
	private String loginPassword;
	private String loginRealm;

	private boolean debugEnabled = false;
	private boolean saslEnabled = false;

	private boolean compressionEnabled = false;
	private boolean tlsEnabled = false;
	private boolean selfSignedAllowed = false;
	private boolean legacyEnabled = false;
	private String resource = null;
	private boolean offlineAllowed = false;

	/**
	 * Compression defaults to supported but not enabled.
	 */
	private boolean compressionSupported = true;

	/**
	 * Reconnection, certificate checks and hostname checks all default to true.
	 */
	private boolean reconnectionEnabled = true;
    private boolean verifyCertificates = true;
    private boolean verifyHostnames = true;

	private SecurityMode securityMode = SecurityMode.enabled;

	/**
	 * host is split into host and port by HostParser, and the unparsed string is kept as the
	 * service name.
	 */
	public ConnectionConfig(String host) {
		HostParser.HostAddress address = HostParser.parse(host);

		initialize(address.getHost(),
				address.getPort(),
				host,
				ProxyInfo.getDefault());
	}

	/**
	 * The service name defaults to the host.
	 */
	public ConnectionConfig(String host, int port) {
		initialize(host, port, host, ProxyInfo.getDefault());
	}

	public ConnectionConfig(String host, int port, ProxyInfo proxy) {
		initialize(host, port, host, proxy);
	}

	public ConnectionConfig(String host, int port, String service) {
		initialize(host, port, service, ProxyInfo.getDefault());
	}

	public ConnectionConfig(String host, int port, String service, ProxyInfo proxy) {
		initialize(host, port, service, proxy);
	}

	/**
	 * serviceName is parsed for host and port and is also kept whole as the service name.
	 */
	public ConnectionConfig(String serviceName, ProxyInfo proxy) {
		HostParser.HostAddress address = HostParser.parse(serviceName);

		initialize(address.getHost(),
				address.getPort(),
				serviceName,
				proxy);
	}

	/**
	 * Every constructor ends here, so each instance gets the same store defaults. proxy must not
	 * be null, because its socket factory is read below.
	 */
	private void initialize(String host, int port, String serviceName,
							ProxyInfo proxy) {
		this.host = host;
		this.port = port;
		this.serviceName = serviceName;
		this.proxyInfo = proxy;

		// The default trust store is cacerts under java.home. If java.home is unset, the path
		// starts with the text "null".
		this.trustStorePath = System.getProperty("java.home") + File.separator + "lib" + File.separator
				+ "security" + File.separator + "cacerts";
		this.trustStoreType = "jks";
		this.trustStorePassword = "changeit";
		// null when the javax.net.ssl.keyStore property is not set.
		this.keyStorePath = System.getProperty("javax.net.ssl.keyStore");
		this.keyStoreType = "jks";
		this.pkcs11Config = "pkcs11.config";
		// Create the socket factory.
		socketFactory = proxy.getSocketFactory();
	}

	/**
	 * Changing the service name leaves host and port as they are.
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public SecurityMode getSecurityMode() {
		return securityMode;
	}

	/**
	 * Sets the policy with regards to security and encryption. The default security mode is
	 * <tt>enabled</tt>.
	 *
	 * @param securityMode the new security mode.
	 */
	public void setSecurityMode(SecurityMode securityMode) {
		this.securityMode = securityMode;
	}

	public String getTrustStorePath() {
		return trustStorePath;
	}

	/**
	 * Sets the path to the trust store file.
	 *
	 * @param trustStorePath the path to the trust store file.
	 */
	public void setTrustStorePath(String trustStorePath) {
		this.trustStorePath = trustStorePath;
	}

	public String getTrustStoreType() {
		return trustStoreType;
	}

	/**
	 * Sets the type of trust store. The default value is <tt>jks</tt>.
	 *
	 * @param trustStoreType the type of TrustStore.
	 */
	public void setTrustStoreType(String trustStoreType) {
		this.trustStoreType = trustStoreType;
	}

	public String getTrustStorePassword() {
		return trustStorePassword;
	}

	/**
	 * Sets the password of the trust store.
	 *
	 * @param trustStorePassword the password for the trust store file.
	 */
	public void setTrustStorePassword(String trustStorePassword) {
		this.trustStorePassword = trustStorePassword;
	}

	public String getKeyStorePath() {
		return keyStorePath;
	}

	/**
	 * Sets the path to the key store file.
	 *
	 * @param keyStorePath the path to the keystore file.
	 */
	public void setKeyStorePath(String keyStorePath) {
		this.keyStorePath = keyStorePath;
	}

	public String getKeyStoreType() {
		return keyStoreType;
	}

	/**
	 * Sets the type of key store. The default value is <tt>jks</tt>.
	 *
	 * @param keyStoreType the type of KeyStore.
	 */
	public void setKeyStoreType(String keyStoreType) {
		this.keyStoreType = keyStoreType;
	}

	public String getPkcs11Config() {
		return pkcs11Config;
	}

	/**
	 * Sets the PKCS11 configuration. The default value is <tt>pkcs11.config</tt>.
	 *
	 * @param config the PKCS11 configuration value.
	 */
	public void setPkcs11Config(String config) {
		pkcs11Config = config;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	public boolean isSaslEnabled() {
		return saslEnabled;
	}

	/**
	 * Sets whether SASL is enabled.
	 *
	 * @param saslEnabled the enabled flag.
	 */
	public void setSaslEnabled(boolean saslEnabled) {
		this.saslEnabled = saslEnabled;
	}

	public boolean isCompressionEnabled() {
		return compressionEnabled;
	}

	public void setCompressionEnabled(boolean compressionEnabled) {
		this.compressionEnabled = compressionEnabled;
	}

	public boolean isTlsEnabled() {
		return tlsEnabled;
	}

	public void setTlsEnabled(boolean tlsEnabled) {
		this.tlsEnabled = tlsEnabled;
	}

	public boolean isSelfSignedAllowed() {
		return selfSignedAllowed;
	}

	public void setSelfSignedAllowed(boolean selfSignedAllowed) {
		this.selfSignedAllowed = selfSignedAllowed;
	}

	public boolean isOfflineAllowed() {
		return offlineAllowed;
	}

	public void setOfflineAllowed(boolean offlineAllowed) {
		this.offlineAllowed = offlineAllowed;
	}

	/**
	 * Sets whether stream compression is supported. By default this value is <tt>true</tt>.
	 *
	 * @param compressionSupported whether stream compression is supported.
	 */
	public void setCompressionSupported(boolean compressionSupported) {
		this.compressionSupported = compressionSupported;
	}

	public boolean isCompressionSupported() {
		return compressionSupported;
	}

	/**
	 * Sets whether the server uses the old-style SSL. The default is <tt>false</tt>.
	 *
	 * @param legacyEnabled whether old-style SSL should be used by the client.
	 */
	void setLegacyEnabled(boolean legacyEnabled) {
		this.legacyEnabled = legacyEnabled;
	}

	boolean isLegacyEnabled() {
		return legacyEnabled;
	}

	/**
	 * Sets the resource which will be used for this connection.
	 *
	 * @param resource the resource to use.
	 */
	void setResource(String resource) {
		this.resource = resource;
	}

	String getResource() {
		return resource;
	}

	/**
	 * Sets whether the system should try to reconnect if the connection gets closed
	 * unintentionally. The default is <tt>true</tt>.
	 *
	 * @param reconnectionEnabled if the system should try to reconnect automatically.
	 */
	public void setReconnectionEnabled(boolean reconnectionEnabled) {
		this.reconnectionEnabled = reconnectionEnabled;
	}

	public boolean isReconnectionEnabled() {
		return reconnectionEnabled;
	}

	/**
	 * Overrides the factory taken from the proxy in initialize().
	 */
	public void setSocketFactory(SocketFactory socketFactory) {
		this.socketFactory = socketFactory;
	}

	public void setVerifyCertificates(boolean verifyCertificates) {
		this.verifyCertificates = verifyCertificates;
	}

	/**
	 * Package-private, but Connection.isVerifyCertificates exposes it publicly.
	 */
	boolean isVerifyCertificates() {
		return verifyCertificates;
	}

	public boolean isVerifyHostnames() {
		return verifyHostnames;
	}

	public void setVerifyHostnames(boolean verifyHostnames) {
		this.verifyHostnames = verifyHostnames;
	}

	public CallbackHandler getCallbackHandler() {
		return callbackHandler;
	}

	public void setCallbackHandler(CallbackHandler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	public SocketFactory getSocketFactory() {
		return socketFactory;
	}

	/**
	 * The login getters are package-private, while setLogin is public.
	 */
	String getLoginUser() {
		return loginUser;
	}

	String getLoginPassword() {
		return loginPassword;
	}

	String getLoginRealm() {
		return loginRealm;
	}

	/**
	 *
	 * @param loginUser 用户名
	 * @param loginPassword 密码
	 * @param loginRealm 域名
	 */
	public void setLogin(String loginUser, String loginPassword, String loginRealm) {
		// All three values are replaced together, and passing null clears one.
		this.loginUser = loginUser;
		this.loginPassword = loginPassword;
		this.loginRealm = loginRealm;
	}
}
