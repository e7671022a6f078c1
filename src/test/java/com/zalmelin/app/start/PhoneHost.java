/*
 * Stands in for what a phone gives the app around it: its shared storage, mounted; its media store, which keeps
 * the pictures that apps save to the gallery (MediaStore.Images.Media.insertImage from a file); its download manager
 * with the downloads provider (package com.android.providers.downloads), which fetches a file into the public
 * Downloads folder and announces it finished; the services that the app binds, which the system creates and
 * runs; its view animators (a flipper), which turn from the last child to the first, and with none do nothing; and
 * its HTTP client (HttpURLConnection, which Volley uses), which sends an address's characters beyond ASCII
 * percent-encoded as UTF-8, where the host's JVM client sends their raw bytes, which the stand-in's server refuses.
 * Robolectric keeps the media store's records (its FakeMediaProvider) and the downloads' (ShadowDownloadManager);
 * the shadows here add what those leave out: reading the saved file (the host's legacy graphics decode no file with
 * ImageDecoder) and the fetch itself; and an animator's turn with no children, which the host's divides by zero.
 * install() mounts the storage, sets up the provider's package and the running services and, once for the JVM, the
 * HTTP client; robolectric.properties names the shadows.
 */
package com.zalmelin.app.start;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowViewAnimator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

public class PhoneHost {

    /**
     * The phone around the app: its shared storage is mounted, the downloads provider's package is installed,
     * bound services run and http addresses go out encoded (the JVM takes one factory: a later test finds it set).
     */
    public static void install(Application app) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        downloads.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(downloads);
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            // an address made before the factory keeps the JVM's own http handler, which opens the encoded address
            final URL jvm = new URL("http://127.0.0.1/");
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    StringBuilder encoded = new StringBuilder();
                    for (byte b : url.toString().getBytes(StandardCharsets.UTF_8)) {
                        encoded.append(b > ' ' && b < 127 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
                    }
                    return new URL(jvm, encoded.toString()).openConnection();
                }
            });
        } catch (Error setByAnEarlierTest) {
        }
    }

    /** The media store's insertImage from a file: the file's picture goes into the store. */
    @Implements(MediaStore.Images.Media.class)
    public static class Media extends ShadowMediaStore.ShadowImages.ShadowMedia {

        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description)
                throws FileNotFoundException {
            Bitmap picture = BitmapFactory.decodeFile(imagePath);
            if (picture == null) {
                throw new FileNotFoundException(imagePath);
            }
            return MediaStore.Images.Media.insertImage(cr, picture, name, description);
        }
    }

    /**
     * The download manager: each enqueued request is fetched into its destination on a thread of its own; then
     * the downloads' content changes and ACTION_DOWNLOAD_COMPLETE is sent with the request's id, as the downloads
     * provider does.
     */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {

        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            final long id = super.enqueue(request);
            final ShadowRequest shadow = Shadow.extract(request);
            final Application app = RuntimeEnvironment.getApplication();
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                File file = new File(shadow.getDestination().getPath());
                int status = DownloadManager.STATUS_SUCCESSFUL;
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(shadow.getUri().toString()).openStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    status = DownloadManager.STATUS_FAILED;
                }
                final int done = status;
                main.post(() -> {
                    shadow.setTotalSize(file.length());
                    shadow.setBytesSoFar(file.length());
                    shadow.setStatus(done);
                    app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
                    app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(app.getPackageName()));
                });
            }, "download " + id).start();
            return id;
        }
    }

    /** A view animator's next child, as a phone's: past the last the first, and none while it has no children. */
    @Implements(ViewAnimator.class)
    public static class Animator extends ShadowViewAnimator {

        @Implementation
        @Override
        protected void showNext() {
            int next = getDisplayedChild() + 1;
            setDisplayedChild(next < ((ViewGroup) realView).getChildCount() ? next : 0);
        }
    }
}
