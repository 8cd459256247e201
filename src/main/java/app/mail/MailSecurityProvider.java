/*
 * A named java.security.Provider that puts no services, so any algorithm lookup falls through to
 * the other installed providers.
 */
package app.mail;

import java.security.Provider;

/**
 * The security provider MailSender registers before it builds its mail session. It adds no
 * algorithms of its own: the SSL connection uses the platform's providers.
 */
public final class MailSecurityProvider extends Provider {

	public MailSecurityProvider() {
		// Name, version 1.0 and description only; registering it twice under the same name is left
		// to the Security API's rules.
		super("MailSecurityProvider", 1.0, "Security provider registered by MailSender");
	}
}
