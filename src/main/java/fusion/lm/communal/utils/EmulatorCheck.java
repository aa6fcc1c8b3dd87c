package fusion.lm.communal.utils;

import android.os.Build;

import java.io.File;
import java.util.Locale;

/**
 * Guesses whether the app runs in an emulator.
 */
public class EmulatorCheck {
    /** Files that the common emulators (the SDK's qemu images, Genymotion/VirtualBox, Nox, MEmu) ship. */
    private static final String[] EMULATOR_FILES = {
            "/dev/qemu_pipe",
            "/dev/socket/qemud",
            "/system/bin/qemu-props",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/dev/vboxguest",
            "/system/bin/nox-prop",
            "/system/bin/microvirt-prop",
    };

    /** True when one of those files exists or the build properties name an emulator's hardware or image. */
    public static boolean checkStaticBin() {
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase(Locale.US);
        String fingerprint = String.valueOf(Build.FINGERPRINT).toLowerCase(Locale.US);
        String product = String.valueOf(Build.PRODUCT).toLowerCase(Locale.US);
        return hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || product.startsWith("sdk") || product.contains("emulator");
    }
}
