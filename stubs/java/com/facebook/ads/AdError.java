// Stand-in for the Facebook Audience Network SDK (not served / ad services are not rebuilt).
package com.facebook.ads;

/**
 * Carries no error code or message, unlike the SDK's AdError.
 */
public class AdError {
}
