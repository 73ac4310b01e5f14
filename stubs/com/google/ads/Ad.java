/* Stand-in for the old AdMob SDK, which no registry serves: an ad that reports to an AdListener. */
package com.google.ads;

public interface Ad
{
}
