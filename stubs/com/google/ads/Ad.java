// Stand-in for the ad SDK's ad marker interface: the game only names it, so it has no members.
package com.google.ads;

public interface Ad {
}
