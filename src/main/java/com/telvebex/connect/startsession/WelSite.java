package com.telvebex.connect.startsession;

/**
 * A site of the site list: the three IDs that picking it fills in; the first is its spinner label.
 */
public class WelSite {
    private final String idOne;
    private final String idTwo;
    private final String idThree;

    public WelSite(String idOne, String idTwo, String idThree) {
        this.idOne = idOne;
        this.idTwo = idTwo;
        this.idThree = idThree;
    }

    public String getIdOne() {
        return idOne;
    }

    public String getIdTwo() {
        return idTwo;
    }

    public String getIdThree() {
        return idThree;
    }

    @Override
    public String toString() {
        return idOne;
    }
}
