// Stand-in for the device's eye-care (blue-light filter) dialog: this machine has no eye-care mode, so it is never open.
package come.xh.eye.converter;

public class BFYEyeDialogManager {

    public static boolean isOpen() {
        return false;
    }
}
