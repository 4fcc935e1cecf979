/*
 * Nothing runs until subscription, and each subscription makes a new request on the subscribing
 * thread. The body streams into saveName with a .part suffix; a status is emitted at the start,
 * about every 64 KiB and once at the end, and then the part file is renamed to the final name.
 * Exceptions thrown in subscribe reach the subscriber as onError. The finally block deletes the
 * part file on every path; after a successful rename it is already gone, so only failures leave
 * anything to delete.
 */
package com.obvirio.download.model;

import android.content.Context;
import android.os.Environment;

import com.obvirio.download.model.entity.DownloadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file into the shared Downloads folder (or a folder given) under the name given,
 * reporting its progress as it goes. An unanswered or refused request, or a short body, ends the
 * download with an error and leaves no partial file.
 */
public class RxDownload {

    private static final long REPORT_EVERY = 64 * 1024;
    /**
     * Created lazily under the class lock, so every caller shares one instance and its
     * OkHttpClient.
     */
    private static RxDownload instance;
    private final OkHttpClient client = new OkHttpClient();

    private RxDownload() {
    }

    /**
     * The context is not used.
     */
    public static synchronized RxDownload getInstance(Context context) {
        if (instance == null) {
            instance = new RxDownload();
        }
        return instance;
    }

    public Observable<DownloadStatus> download(final String url, final String saveName) {
        return download(url, saveName, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
    }

    /** The same, into the folder savePath. */
    public Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        return Observable.create(new ObservableOnSubscribe<DownloadStatus>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadStatus> emitter) throws Exception {
                File dir = new File(savePath);
                // The exists check comes first because mkdirs returns false for a folder that is
                // already there.
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("Cannot create " + dir);
                }
                File target = new File(dir, saveName);
                File part = new File(dir, saveName + ".part");
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx answer or a missing body ends the stream with an IOException;
                    // try-with-resources closes the response on every path.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("Download refused: HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; the statuses then carry
                    // -1, which DownloadStatus reports as 0%, and the length check below is
                    // skipped.
                    long total = response.body().contentLength();
                    long done = 0;
                    long reported = 0;
                    emitter.onNext(new DownloadStatus(0, total));
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int read; (read = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Throttles the updates: 200 KiB arriving in 8 KiB reads reports at
                            // 64, 128 and 192 KiB, then once more at the end.
                            if (done - reported >= REPORT_EVERY) {
                                reported = done;
                                emitter.onNext(new DownloadStatus(done, total));
                            }
                        }
                    }
                    // Refuses a body whose size differs from the declared length in either
                    // direction.
                    if (total > 0 && done != total) {
                        throw new IOException("Download cut short at " + done + " of " + total);
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("Cannot write " + target);
                    }
                    // Passes done as the total so the last status reads 100% even when the length
                    // was unknown: 5000 bytes with total -1 becomes 5000 of 5000.
                    emitter.onNext(new DownloadStatus(done, done));
                    emitter.onComplete();
                } finally {
                    part.delete();
                }
            }
        });
    }
}
