package com.amazon.csapp.core.kindleconnect;

/**
 * Base checker object that holds the check it performs.
 */
public abstract class AbstractKindleConnectChecker implements KindleConnectChecker {

    /**
     * Fixed at construction; each subclass passes the one KindleConnectCheck it stands for.
     */
    private final KindleConnectCheck check;

    public AbstractKindleConnectChecker(final KindleConnectCheck newCheck) {
        this.check = newCheck;
    }

    @Override
    public KindleConnectCheck getCheck() {
        return check;
    }
}
