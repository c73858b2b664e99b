/*
 * A serializable holder for four public, mutable strings, with no behavior.
 */
package com.calderen.gz.model;

import java.io.Serializable;

public class Content implements Serializable {
    /**
     * Unassigned fields stay null, since nothing sets them by default.
     */
    public String time, title, color, href;
}
