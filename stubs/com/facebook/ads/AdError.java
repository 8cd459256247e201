// Stand-in for Facebook Audience Network's AdError (the stand-in ads never fail).
package com.facebook.ads;

/**
 * Empty here; the library's AdError carries an error code and message.
 */
public class AdError {
}
