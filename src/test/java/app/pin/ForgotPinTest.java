/*
 * Exercises the forgot-PIN page of LoginActivity. setUp stores a code and an address, opens the
 * login screen and moves the pager to the reset page, whose tv_done button reads "send". One test
 * starts a local SMTPS server on a free port, points the send at it through system properties and
 * reads back the delivered mail. The other removes the network and follows the failure path. The
 * mail goes out on a background task, so waitForText polls the button label while draining the
 * main looper. Global state (the default SSLContext, the two properties and the static canSend
 * flag) is restored or reset around each use.
 */
package app.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.fragment.PasswordResetFragment;

import com.alrilia.lovecounter.view.activity.LoginActivity;
import com.alrilia.lovecounter2.R;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import java.net.ServerSocket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** From the login screen, mail the stored PIN to the stored address, then return. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPinTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity screen;
    private ViewPager pages;
    /**
     * The reset page's button, whose label shows progress: send, then sending, then return after a
     * successful send.
     */
    private TextView send;

    @Before
    public void openResetPage() {
        // Stored before the screen is built, so the reset page sends this code to this address.
        app.getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit()
                .putString("login_code", "482916").putString("login_email", "we@couple.example").apply();
        // Static: a send in an earlier test of this process would leave it false.
        PasswordResetFragment.canSend = true;
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pages = screen.findViewById(R.id.view_pager);
        // The forgot link moves the pager from the code page to page 1.
        screen.findViewById(R.id.tv_pass_forgot).performClick();
        assertEquals(1, pages.getCurrentItem());
        send = screen.findViewById(R.id.tv_done);
        // Every test starts from a button that reads "send".
        assertEquals(app.getString(R.string.send), send.getText().toString());
    }

    // GreenMail's SMTPS socket asks for a cipher suite Conscrypt lacks: the platform's TLS serves both ends.
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void sendsStoredPinToStoredAddressOverSmtps() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket is closed at once so the mail server
        // can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Authentication is off, so the send is accepted without a login.
        GreenMail server = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        // Kept so finally can put the platform's context back for later tests.
        SSLContext platformDefault = SSLContext.getDefault();
        server.start();
        try {
            // A TLS context whose only trust manager is TrustAll, installed as the default for the
            // length of the send.
            SSLContext trustAll = SSLContext.getInstance("TLS");
            trustAll.init(null, new TrustManager[] {new TrustAll()}, null);
            SSLContext.setDefault(trustAll);
            // These properties point the send at the local server; finally clears both of them.
            System.setProperty("app.mail.smtp.host", "127.0.0.1");
            System.setProperty("app.mail.smtp.port", String.valueOf(port));

            send.performClick();
            // The label already reads "sending" right after the click, so the send did not finish
            // inside the click itself.
            assertEquals(app.getString(R.string.sending), send.getText().toString());
            // Waits up to 10 seconds for exactly one message to arrive.
            assertTrue(server.waitForIncomingEmail(10000, 1));
            MimeMessage mail = server.getReceivedMessages()[0];
            // The first recipient must be the stored address, and the body must contain the stored
            // code.
            assertEquals("we@couple.example", mail.getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(mail).contains("482916"));
            // The server stays up until the sender has finished its conversation and reported.
            waitForText(R.string._return);
        } finally {
            server.stop();
            SSLContext.setDefault(platformDefault);
            System.clearProperty("app.mail.smtp.host");
            System.clearProperty("app.mail.smtp.port");
        }
        // After a successful send, the guide text asks the user to check the inbox. The same
        // button, now labelled return, takes the pager back to page 0.
        assertEquals(app.getString(R.string.check_email_inbox),
                ((TextView) screen.findViewById(R.id.tv_guide)).getText().toString());
        send.performClick();
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void withoutNetworkSaysSoAndOffersToSendAgain() throws Exception {
        // With no active network info, the screen's connectivity check finds no network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        send.performClick();
        // The failure path restores the "send" label, shows the no-internet toast and leaves the
        // guide text as it was.
        waitForText(R.string.send);
        assertEquals(app.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.new_password_sent),
                ((TextView) screen.findViewById(R.id.tv_guide)).getText().toString());
        // A second tap starts a new send, so a failed attempt leaves the button usable.
        send.performClick();
        assertEquals(app.getString(R.string.sending), send.getText().toString());
        waitForText(R.string.send);
    }

    /** The mail goes out on a background task; its result comes back through the main looper. */
    private void waitForText(int text) throws InterruptedException {
        String expected = app.getString(text);
        // Waits at most 10 seconds. Each round drains the main looper, then sleeps 20 ms so the
        // background task has time to post its result.
        long deadline = System.currentTimeMillis() + 10000;
        while (!expected.equals(send.getText().toString()) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Fails with both texts if the deadline passed before the label changed.
        assertEquals(expected, send.getText().toString());
    }

    /**
     * Both checks return without throwing, so any certificate chain passes, and no issuers are
     * listed as accepted.
     */
    private static final class TrustAll implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
