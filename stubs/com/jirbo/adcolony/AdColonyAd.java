// Stand-in for the AdColony SDK, which no registry here serves: only the members this SDK calls.
package com.jirbo.adcolony;

public class AdColonyAd {

    boolean shown;

    public boolean noFill() {
        return !shown;
    }
}
