/*
 * The pending request waits until the implementation calls resume() or cancel() on the Rationale
 * it is given.
 */
package com.cyrenix.project_base.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
