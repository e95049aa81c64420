// Stand-in for the Facebook Audience Network SDK (not the real SDK): an ad object passed to listeners.
package com.facebook.ads;

public interface Ad {
}
