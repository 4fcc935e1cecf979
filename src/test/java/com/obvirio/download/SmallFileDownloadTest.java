/*
 * Runs the small-file download screen end to end. It signs in and uploads a 300 KiB file, then
 * lists it beside a URL that was never uploaded. It registers the PDF type and a viewer activity,
 * and opens SmallFileDownloadActivity with both files. Tapping download on the missing row must
 * show the failure state. Tapping it on the uploaded row must reach 100%, save identical bytes and
 * open a PDF view. The row's open button must then start the same view again.
 */
package com.obvirio.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.obvirio.common.utils.UserStorage;
import com.obvirio.download.entity.DownloadFileEntity;
import com.obvirio.palmteacher.teacher.AppHost;
import com.obvirio.palmteacher.teacher.user.InstitutionTest;
import com.obvirio.palmteacher.teacher.user.api.UserRequestModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallFileDownloadTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    /**
     * A list entry carrying only the URL and the display name the screen shows and saves under.
     */
    private static DownloadFileEntity file(String url, String name) {
        DownloadFileEntity file = new DownloadFileEntity();
        file.url = url;
        file.name = name;
        return file;
    }

    /**
     * Reads the state text of a row. It throws NullPointerException while the row is not bound,
     * which runUntil treats as not yet.
     */
    private static String state(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.tv_item_file_download_state)).getText().toString();
    }

    @Test
    public void listedFilesAreDownloadedWithProgressOrMarkedFailedAndOpened() throws Exception {
        // The upload below needs the user token that signing in stores.
        InstitutionTest.signIn(AppHost.backend(), "teacher27", "13800000027");
        // 300 × 1024 = 307 200 bytes, all set to 7, so the byte compare after the download checks
        // the whole transfer.
        byte[] content = new byte[300 * 1024];
        Arrays.fill(content, (byte) 7);
        File notes = new File(AppHost.app().getCacheDir(), "notes.pdf");
        Files.write(notes.toPath(), content);
        // blockingFirst waits for the upload. Its data is the server path that is appended to the
        // resource URL.
        String path = UserRequestModel.getInstance().uploadFile(UserStorage.getUserToken(), notes).blockingFirst().data;
        String server = AppHost.backend().resourceUrl();
        // Row 0 is the uploaded file. Row 1 points at a path that was never uploaded, so its
        // download must fail.
        ArrayList<DownloadFileEntity> files = new ArrayList<>(Arrays.asList(
                file(server + path, "讲义.pdf"), file(server + "upload/missing.pdf", "缺失.pdf")));
        // a phone knows PDF and has a viewer for it
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        // Registering an activity with an ACTION_VIEW filter for application/pdf lets the opening
        // intent resolve.
        ComponentName viewer = new ComponentName("example.viewer", "example.viewer.ViewActivity");
        shadowOf(AppHost.app().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(AppHost.app().getPackageManager()).addIntentFilterForActivity(viewer, pdf);

        // The files reach the screen as a list extra under "_file_list".
        SmallFileDownloadActivity screen = Robolectric.buildActivity(SmallFileDownloadActivity.class,
                new Intent().putExtra("_file_list", files)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_small_file_download);
        // Waits up to 5 s for row 1 to be bound, then checks that it shows the missing file's
        // name.
        assertTrue(AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(1) != null, 5000));
        assertEquals("缺失.pdf", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_item_file_download_name)).getText().toString());

        // The missing file goes first, so its failure is seen before any successful download.
        AppHost.tapRow(list, 1, R.id.btn_item_file_download_down);
        assertTrue(AppHost.runUntil(() -> "下载失败".equals(state(list, 1)), 5000));

        AppHost.tapRow(list, 0, R.id.btn_item_file_download_down);
        assertTrue(AppHost.runUntil(() -> "100%".equals(state(list, 0)), 5000));
        // Downloads are saved under palmTeacher/download in the storage dir, keeping the entry's
        // name.
        File saved = new File(com.obvirio.common.utils.FileUtil.getStorageDir(), "palmTeacher/download/讲义.pdf");
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
        // After the download finishes, the app starts the viewer by itself.
        assertTrue(AppHost.runUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null, 5000));
        Intent open = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // opened again from its row
        assertTrue(AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.btn_item_file_download_open).getVisibility() == View.VISIBLE, 5000));
        // The open button, visible once the file is on disk, starts the same PDF view again.
        AppHost.tapRow(list, 0, R.id.btn_item_file_download_open);
        assertEquals("application/pdf", shadowOf(AppHost.app()).getNextStartedActivity().getType());
    }
}
