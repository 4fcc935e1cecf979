/*
 * Static helpers for a download module: logging gated by a debug flag, null-tolerant closing and
 * disposing, reading HTTP headers from Retrofit responses to decide whether byte ranges can be
 * resumed and what to name the file, building target, temp and lmf paths, formatting sizes and
 * HTTP dates, and RxJava retry operators. The header readers feed notSupportRange and fileName,
 * getFiles wraps getPaths, and retry and retry2 both delegate their decision to the four-argument
 * retry. The only shared state is the static DEBUG flag, which setDebug changes for every caller.
 */
package com.obvirio.download.model.function;

import android.text.TextUtils;
import android.util.Log;

import com.obvirio.download.model.entity.DownloadEvent;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiPredicate;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.internal.http.HttpHeaders;

import org.reactivestreams.Publisher;

import retrofit2.HttpException;
import retrofit2.Response;

public class Utils {

    /**
     * Gates only the info-level output of log(String); log(Throwable) writes its warning
     * regardless. It starts false, so info logs stay silent until setDebug(true) is called.
     */
    private static boolean DEBUG = false;

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void log(Throwable throwable) {
        Log.w("RxDownload", throwable);
    }

    public static void log(String log) {
        // Null or empty messages are dropped before the debug flag is even checked.
        if (Utils.empty(log)) {
            return;
        }
        if (DEBUG) {
            Log.i("RxDownload", log);
        }
    }

    public static void log(String log, Object... args) {
        // The message is formatted with the device locale before log(String) checks DEBUG, so the
        // formatting work happens, and a bad pattern throws, even when debug logging is off.
        Utils.log(String.format(Locale.getDefault(), log, args));
    }

    public static void closeQuietly(Closeable closeable) {
        // Runtime exceptions propagate to the caller; only checked exceptions, such as the
        // IOException from close, are swallowed.
        try {
            close(closeable);
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) { // Ignored.
        }
    }

    public static void close(Closeable closeable) throws IOException {
        if (closeable != null) closeable.close();
    }

    public static void dispose(Disposable disposable) {
        // Null and already-disposed handles are skipped, so calling this twice on the same
        // Disposable does nothing the second time.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static boolean empty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean notSupportRange(Response<?> response) {
        // True when ranged requests cannot be relied on: there is no Content-Range and
        // Accept-Ranges is not exactly "bytes", or the length is reported as -1, or the body is
        // chunked. Example: Accept-Ranges bytes with Content-Length 1000 and no Transfer-Encoding
        // gives false; the same headers plus Transfer-Encoding chunked give true.
        return (empty(contentRange(response)) && !TextUtils.equals(acceptRanges(response), "bytes")) || contentLength(response) == -1 || isChunked(response);
    }

    public static void mkdirs(String... paths) {
        for (String path : paths) {
            File file = new File(path);
            // A path that exists as a regular file falls into the create branch, where mkdirs
            // fails and only a failure message is logged; nothing is thrown.
            if (file.exists() && file.isDirectory()) {
                log("Path [%s] exists.", path);
            } else {
                log("Path [%s] not exists, so create.", path);
                log(file.mkdirs() ? "Path [%s] create success." : "Path [%s] create failed.", path);
            }
        }
    }

    public static void deleteFiles(File... files) {
        for (File file : files) {
            if (file.exists()) {
                // Missing files are skipped, and a failed delete is only logged, never reported to
                // the caller.
                log(file.delete() ? "File [%s] delete success." : "File [%s] delete failed.", file.getName());
            }
        }
    }

    public static boolean isChunked(Response<?> response) {
        // The match is exact, so a header value such as "gzip, chunked" is not counted as chunked.
        return TextUtils.equals(transferEncoding(response), "chunked");
    }

    private static String transferEncoding(Response<?> response) {
        return response.headers().get("Transfer-Encoding");
    }

    private static String acceptRanges(Response<?> response) {
        return response.headers().get("Accept-Ranges");
    }

    public static String contentDisposition(Response<?> response) {
        String contentDisposition = response.headers().get("Content-Disposition");
        if (empty(contentDisposition)) {
            return "";
        }
        // The whole header is lowercased before matching, so the returned name is lowercase as
        // well.
        contentDisposition = contentDisposition.toLowerCase();
        // The greedy leading .* makes the match start at the last "filename=", and group 1 runs to
        // the end of the header, keeping quotes and anything after them. Example: attachment;
        // filename="Report.PDF" yields "report.pdf" with its quotes, which fileName then strips.
        Pattern pattern = Pattern.compile(".*filename=(.*)");
        Matcher matcher = pattern.matcher(contentDisposition);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * Without BehaviorProcessor disposition, the text after the URL's last '/' is used, query included. At most
     * one quote is stripped from each end, then any directory part is removed.
     */
    public static String fileName(String url, Response<?> response) {
        String disposition = contentDisposition(response);
        String fileName;
        if (empty(disposition)) {
            // With no '/' in the url, lastIndexOf returns -1 and the whole url is kept.
            fileName = url.substring(url.lastIndexOf('/') + 1);
        } else {
            fileName = disposition;
        }

        //检查fileName头部是否带引号
        if (fileName.startsWith("\"")) {
            fileName = fileName.substring(1);
        }
        //检查fileName尾部是否带引号
        if (fileName.endsWith("\"")) {
            fileName = fileName.substring(0, fileName.length() - 1);
        }

        // Example: a disposition of "dir/a.txt" with quotes becomes dir/a.txt after quote
        // stripping and a.txt after baseName.
        return baseName(fileName);
    }

    private static String baseName(String name) {
        // Whichever separator style appears last wins; with neither, index is -1 and the name
        // comes back unchanged. Example: a/b\c.txt gives index 3 and returns c.txt.
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(index + 1);
    }

    private static String contentRange(Response<?> response) {
        return response.headers().get("Content-Range");
    }

    public static long contentLength(Response<?> response) {
        return HttpHeaders.contentLength(response.headers());
    }

    public static FlowableProcessor<DownloadEvent> createProcessor(String url, Map<String, FlowableProcessor<DownloadEvent>> map) {
        // Get-or-create keyed by url: repeated calls with the same url return the same processor.
        // A BehaviorProcessor hands its latest event to each new subscriber, and toSerialized
        // serializes onNext calls that arrive from several threads.
        if (map.get(url) == null) {
            map.put(url, BehaviorProcessor.create().toSerialized());
        }
        return map.get(url);
    }

    public static String formatSize(long size) {
        // Each unit divides the previous one by 1024, and a unit is chosen only when its value is
        // strictly above 1. So 1536 gives 1.50 KB, while exactly 1024 gives 1024.00 B.
        double kiloByte = size / 1024.0;
        double megaByte = kiloByte / 1024.0;
        double gigaByte = megaByte / 1024.0;
        double teraBytes = gigaByte / 1024.0;

        DecimalFormat df = new DecimalFormat("0.00");
        String resultSize;
        if (teraBytes > 1) {
            resultSize = df.format(teraBytes).concat(" TB");
        } else if (gigaByte > 1) {
            resultSize = df.format(gigaByte).concat(" GB");
        } else if (megaByte > 1) {
            resultSize = df.format(megaByte).concat(" MB");
        } else if (kiloByte > 1) {
            resultSize = df.format(kiloByte).concat(" KB");
        } else {
            resultSize = df.format(size).concat(" B");
        }
        return resultSize;
    }

    public static String longToGMT(long longTime) {
        Date date = new Date(longTime);
        // The US locale and GMT zone fix the day and month names and the zone regardless of device
        // settings, producing the HTTP date layout used by headers such as Last-Modified.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    public static long GMTToLong(String str) throws ParseException {
        Date date;
        // Null or empty input returns the current time instead of failing; any other text that
        // does not fit the pattern throws ParseException.
        if (str == null || "".equals(str)) {
            date = new Date();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = sdf.parse(str);
        }
        return date.getTime();
    }

    public static String lastModify(Response<?> response) {
        return response.headers().get("Last-Modified");
    }

    public static String[] getPaths(String url, String saveName) {
        // Example: url a.apk and saveName /data/dl give /data/dl/a.apk, /data/dl/.cache/a.apk.tmp
        // and /data/dl/.cache/a.apk.lmf, joined with the platform separator.
        String cacheFolder = TextUtils.concat(saveName, File.separator, ".cache").toString();
        String path = TextUtils.concat(saveName, File.separator, url).toString();
        String tempPath = TextUtils.concat(cacheFolder, File.separator, url, ".tmp").toString();
        String lmfPath = TextUtils.concat(cacheFolder, File.separator, url, ".lmf").toString();
        // The order is fixed: index 0 is the target file, 1 the temp file and 2 the lmf file, and
        // getFiles depends on it.
        return new String[]{path, tempPath, lmfPath};
    }

    public static File[] getFiles(String url, String saveName) {
        String[] paths = getPaths(url, saveName);
        File file = new File(paths[0]);
        File tempFile = new File(paths[1]);
        File lmfFile = new File(paths[2]);
        return new File[]{file, tempFile, lmfFile};
    }

    public static String formatStr(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    public static <U> ObservableTransformer<U, U> retry(final String method, final int count) {
        return new ObservableTransformer<U, U>() {
            @Override
            public ObservableSource<U> apply(Observable<U> upstream) {
                // RxJava passes the running failure count, starting at 1, together with the error,
                // and it resubscribes only while the shared predicate returns true.
                return upstream.retry(new BiPredicate<Integer, Throwable>() {
                    @Override
                    public boolean test(Integer integer, Throwable throwable) throws Exception {
                        return retry(method, count, integer, throwable);
                    }
                });
            }
        };
    }

    public static <U> FlowableTransformer<U, U> retry2(final String method, final int count) {
        return new FlowableTransformer<U, U>() {
            @Override
            public Publisher<U> apply(Flowable<U> upstream) {
                // The decision is the same one retry uses, applied to a Flowable.
                return upstream.retry(new BiPredicate<Integer, Throwable>() {
                    @Override
                    public boolean test(Integer retryCount, Throwable throwable) throws Exception {
                        return retry(method, count, retryCount, throwable);
                    }
                });
            }
        };
    }

    /**
     * Six network and HTTP exception types are retried while retryCount < count + 1, which allows
     * at most count retries. With count 3, failures 1 to 3 resubscribe and the fourth failure is
     * passed downstream. Any other throwable ends the stream at once. ConnectException is a
     * subclass of SocketException, so its earlier branch only changes the logged label.
     */
    public static Boolean retry(String method, int count, Integer retryCount, Throwable throwable) {
        if (throwable instanceof ProtocolException) {
            if (retryCount < count + 1) {
                Utils.log("%s get [%s] error, now retry [%d] times", method, "ProtocolException", retryCount);
                return true;
            } else {
                return false;
            }
        } else if (throwable instanceof UnknownHostException) {
            if (retryCount < count + 1) {
                Utils.log("%s get [%s] error, now retry [%d] times", method, "UnknownHostException", retryCount);
                return true;
            } else {
                return false;
            }
        } else if (throwable instanceof HttpException) {
            if (retryCount < count + 1) {
                Utils.log("%s get [%s] error, now retry [%d] times", method, "HttpException", retryCount);
                return true;
            } else {
                return false;
            }
        } else if (throwable instanceof SocketTimeoutException) {
            if (retryCount < count + 1) {
                Utils.log("%s get [%s] error, now retry [%d] times", method, "SocketTimeoutException", retryCount);
                return true;
            } else {
                return false;
            }
        } else if (throwable instanceof ConnectException) {
            if (retryCount < count + 1) {
                Utils.log("%s get [%s] error, now retry [%d] times", method, "ConnectException", retryCount);
                return true;
            } else {
                return false;
            }
        } else if (throwable instanceof SocketException) {
            if (retryCount < count + 1) {
                Utils.log("%s get [%s] error, now retry [%d] times", method, "SocketException", retryCount);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
