package com.google.ads;

/** Stand-in for the old AdMob SDK, which no registry serves: an ad that reports to an AdListener. */
public interface Ad
{
}
