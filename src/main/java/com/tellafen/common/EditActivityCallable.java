package com.tellafen.common;

import android.app.Activity;

/**
 * Interface to call an Edit activity.
 */
public interface EditActivityCallable {

    /**
     * Setup data subject for the Edit activity.
     *
     * @param subject the data subject
     */
    void populateSubject(Subject subject);

    /**
     * @return the activity.
     */
    Activity getActivity();
}
