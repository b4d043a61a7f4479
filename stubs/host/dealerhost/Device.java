package dealerhost;

/**
 * Part of the stand-in for the device (Robolectric hosts the app here). On a device Retrofit sees the
 * Dalvik VM and hands its callbacks to the main looper; a JVM host reports another VM name, so
 * Retrofit would call back on its network threads. The host names the VM as a device does while
 * Retrofit picks its platform, then restores it.
 */
public final class Device {
    private Device() {
    }

    public static void useAndroidPlatform(Class<?> inSandbox) {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, inSandbox.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
