package net.ralphpina.permissionsmanager;

/** Stand-in for the permissionsmanager library's PermissionsResult (not served here): the outcome of one request. */
public class PermissionsResult {
    private final boolean granted;
    private final boolean askedForPermissions;

    PermissionsResult(boolean granted, boolean askedForPermissions) {
        this.granted = granted;
        this.askedForPermissions = askedForPermissions;
    }

    public boolean isGranted() {
        return granted;
    }

    public boolean hasAskedForPermissions() {
        return askedForPermissions;
    }
}
