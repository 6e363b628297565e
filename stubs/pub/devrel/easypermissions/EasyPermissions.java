// Stand-in for EasyPermissions: a permission result with every permission granted runs the receivers'
// methods marked @AfterPermissionGranted(requestCode).
package pub.devrel.easypermissions;

import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public final class EasyPermissions {
    /**
     * Runs only the marked methods; unlike the library, it calls no PermissionCallbacks on the
     * receivers for grants or denials.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        if (grantResults.length == 0) return;
        for (int result : grantResults) if (result != PackageManager.PERMISSION_GRANTED) return;
        for (Object receiver : receivers)
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                if (annotation == null || annotation.value() != requestCode) continue;
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
    }
}
