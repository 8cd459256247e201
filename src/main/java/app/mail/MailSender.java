/*
 * Sends plain-text mail through an SMTP server over SSL. It acts as its own JavaMail
 * Authenticator, so the stored username and password answer the server's login. The constructor
 * sets up the session. sendMail builds a MimeMessage whose content is one text part, addresses it
 * and sends it, returning whether that worked. ByteArrayDataSource wraps bytes as a read-only
 * DataSource.
 */
package app.mail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Security;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender extends Authenticator {
	public Session session;
	public String username;
	public String password;
	/**
	 * Replaced with a fresh multipart on every sendMail call.
	 */
	public Multipart parts ;
	// The system properties "app.mail.smtp.host" and "app.mail.smtp.port" point the mail at another
	// SMTPS server (e.g. a test server on loopback); unset, smtp.gmail.com on port 465 is used.
	public String host = System.getProperty("app.mail.smtp.host", "smtp.gmail.com");
	public String port = System.getProperty("app.mail.smtp.port", "465");

	static {
		// Runs once when the class loads, before any constructor.
		Security.addProvider(new MailSecurityProvider());
	}

	public MailSender(final String userName, final String password) {
		this.parts = new MimeMultipart();
		this.username = userName;
		this.password = password;
		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.host", host);
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.socketFactory.port", port);
		// With SSLSocketFactory on the same port, the connection is SSL from its first byte.
		// Fallback false stops a retry on a plain socket.
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		props.put("mail.smtp.socketFactory.fallback", "false");
		// The sender does not wait for the server's reply to QUIT.
		props.setProperty("mail.smtp.quitwait", "false");
		// getDefaultInstance returns the shared default session once one exists. The first
		// properties and authenticator set in the process are the ones kept.
		session = Session.getDefaultInstance(props, this);
	}

	/**
	 * Synchronized because every call puts a new multipart in the shared parts field before
	 * sending. Returns false when the mail could not be sent.
	 */
	public synchronized boolean sendMail(final String subject, final String body, final String sender, final String recipients) {
		try {
			MimeMessage message = new MimeMessage(this.session);
			DataHandler handler = new DataHandler(new ByteArrayDataSource(body.getBytes(), "text/plain"));
			message.setSender(new InternetAddress(sender));
			message.setSubject(subject);
			message.setDataHandler(handler);
			final MimeBodyPart messageBodyPart = new MimeBodyPart();
			messageBodyPart.setText(body);
			this.parts = new MimeMultipart();
			this.parts.addBodyPart(messageBodyPart);
			message.setContent(this.parts);
			// several comma-separated recipients
			if (recipients.indexOf(',') > 0) {
				message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
			} else {
				message.setRecipient(Message.RecipientType.TO, new InternetAddress(recipients));
			}
			// A blocking network call that connects, logs in through getPasswordAuthentication and
			// sends. Any exception makes the method return false.
			Transport.send(message);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(this.username, this.password);
	}

	/**
	 * Each getInputStream opens a new stream over the same array, so every read starts at byte 0;
	 * writing is refused with IOException.
	 */
	public class ByteArrayDataSource implements DataSource {
		public byte[] data;
		public String contentType;

		public ByteArrayDataSource(final byte[] data, final String contentType) {
			this.data = data;
			this.contentType = contentType;
		}

		@Override
		public String getContentType() {
			// A null type falls back to the generic binary type.
			if (this.contentType == null) {
				return "application/octet-stream";
			}
			return this.contentType;
		}

		@Override
		public InputStream getInputStream() {
			return new ByteArrayInputStream(this.data);
		}

		@Override
		public String getName() {
			return "ByteArrayDataSource";
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			throw new IOException("Not Supported");
		}
	}
}
