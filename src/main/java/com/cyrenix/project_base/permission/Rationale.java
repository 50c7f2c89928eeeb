package com.cyrenix.project_base.permission;

/** Handed to a RationaleListener: resume() asks the system, cancel() reports the permissions denied. */
public interface Rationale {
    void resume();

    void cancel();
}
