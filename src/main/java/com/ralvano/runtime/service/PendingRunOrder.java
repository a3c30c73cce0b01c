package com.ralvano.runtime.service;

import java.util.Comparator;

/**
 * Orders pending runs so that those with a checked flow come first.
 */
final class PendingRunOrder implements Comparator {

    PendingRunOrder() {
    }

    @Override
    public final int compare(Object a, Object b) {
        PendingRun aPending = (PendingRun) a;
        PendingRun bPending = (PendingRun) b;
        // A checked flow orders first; two checked or two unchecked flows compare equal.
        if (aPending.flow.isChecked()) {
            return bPending.flow.isChecked() ? 0 : -1;
        } else if (bPending.flow.isChecked()) {
            return 1;
        } else {
            return 0;
        }
    }

}
