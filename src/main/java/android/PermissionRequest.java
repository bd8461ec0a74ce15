package android;

/**
 * A runtime permission the app asks for, with why and the request code.
 */
public class PermissionRequest {
    public String permission;
    public String explanation;
    public int requestCode;

    public PermissionRequest(String permission, String explanation, int requestCode) {
        this.permission = permission;
        this.explanation = explanation;
        this.requestCode = requestCode;
    }
}
