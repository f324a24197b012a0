/*
 * Static one-line helpers, each doing a single Android framework operation: building
 * touch-delegate or remote-user info objects, testing for, casting to or reading the message of
 * the foreground-service start exception, and setting an editor's accepted content MIME types.
 * They share no state and need no call order.
 */
package androidx.tracing;

import android.app.ForegroundServiceStartNotAllowedException;
import android.media.session.MediaSessionManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static ForegroundServiceStartNotAllowedException m(Object obj) {
        // Throws ClassCastException unless obj is null or m_2 returns true for it.
        return (ForegroundServiceStartNotAllowedException) obj;
    }

    public static boolean m_2(Object obj) {
        return obj instanceof ForegroundServiceStartNotAllowedException;
    }

    public static void m(EditorInfo editorInfo, String[] strArr) {
        // Stores the array reference itself, so later writes into strArr show through the field.
        editorInfo.contentMimeTypes = strArr;
    }

    /**
     * Does nothing when called.
     */
    public static void m() {
    }

    public static MediaSessionManager.RemoteUserInfo m(String str, int i, int i2) {
        return new MediaSessionManager.RemoteUserInfo(str, i, i2);
    }

    public static String m(ForegroundServiceStartNotAllowedException foregroundServiceStartNotAllowedException) {
        return foregroundServiceStartNotAllowedException.getMessage();
    }
}
